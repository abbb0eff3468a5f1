/*
 * Builds the dialog for picking the effect type of one or more rules from checkboxes: always,
 * none, in monitor and in punish, plus the include-rest and pause-punish extras. onBuildDone binds
 * the layout and makes each row click flip its checkbox. It registers checked-change listeners
 * that keep always and none exclusive with the other boxes, then preselects the boxes when exactly
 * one item is given. On confirm the boxes are copied into a new PageUninstallList and passed to
 * the predicate, and the dialog closes only when the predicate returns true.
 */
package com.pl.getaway.component.fragment.labs.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.DialogUninstallCheckTypeSettingBinding;
import app.core.Predicate2;
import app.core.UninstallItemEditor;

import java.util.List;

/**
 * 设置卸载拦截生效方式的 dialog
 */
class CheckTypeDialogBuilder extends SimpleDialog.Builder {

    /**
     * Shown in the dialog header; onBuildDone writes it into binding.title.
     */
    public final String title;
    /**
     * View used to find the host activity for the effect-type hint dialog.
     */
    public final View anchorView;
    /**
     * Holds UninstallItemEditor entries. The boxes are preselected only when the list has exactly
     * one entry; with any other size every box starts clear.
     */
    public final List items;
    public final Predicate2 predicate;
    /**
     * Null until onBuildDone binds the dialog's root view. Every toggle, listener and
     * notifyOptionChanged reads it, so none of them may run before that.
     */
    public DialogUninstallCheckTypeSettingBinding binding;

    /**
     * Hiding a row does not clear its box, so onPositiveActionClicked still reads includeRest and
     * pausePunish after their rows are gone.
     */
    public final void notifyOptionChanged() {
        // 仅勾选惩罚时显示附加选项
        if (!this.binding.useType.isChecked() && !this.binding.first.isChecked() && this.binding.punishType.isChecked()) {
            this.binding.includeRestRow.setVisibility(View.VISIBLE);
            this.binding.pausePunishRow.setVisibility(View.VISIBLE);
            return;
        }
        this.binding.includeRestRow.setVisibility(View.GONE);
        this.binding.pausePunishRow.setVisibility(View.GONE);
    }

    /**
     * A row click flips the checkbox, which fires that box's checked-change listener just as a
     * direct tap would.
     */
    private void toggleUseBox(View v) {
        this.binding.useType.setChecked(!this.binding.useType.isChecked());
    }

    private void toggleNoneBox(View v) {
        this.binding.first.setChecked(!this.binding.first.isChecked());
    }

    private void toggleMonitorBox(View v) {
        this.binding.monitorType.setChecked(!this.binding.monitorType.isChecked());
    }

    private void togglePunishBox(View v) {
        this.binding.punishType.setChecked(!this.binding.punishType.isChecked());
    }

    private void toggleRestBox(View v) {
        this.binding.includeRest.setChecked(!this.binding.includeRest.isChecked());
    }

    private void togglePausePunishBox(View v) {
        this.binding.pausePunish.setChecked(!this.binding.pausePunish.isChecked());
    }

    public CheckTypeDialogBuilder(int i, String str, View view, List list, Predicate2 predicate2) {
        super(i);
        this.title = str;
        this.anchorView = view;
        this.items = list;
        this.predicate = predicate2;
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        super.onNegativeActionClicked(dialogFragmentHelper);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        // Only the five flags are set here; every other field keeps what the PageUninstallList
        // constructor gives it. The none box is not copied, because all three use flags being
        // false already means not in effect.
        PageUninstallList pageUninstallList = new PageUninstallList();
        pageUninstallList.isUse = this.binding.useType.isChecked();
        pageUninstallList.isUseInMonitor = this.binding.monitorType.isChecked();
        pageUninstallList.isUseInPunish = this.binding.punishType.isChecked();
        pageUninstallList.setIncludeRest(this.binding.includeRest.isChecked());
        pageUninstallList.setNotInPausePunish(this.binding.pausePunish.isChecked());
        // The predicate checks and applies the change. On false the super call is skipped, so the
        // dialog stays open for another choice.
        if ((Boolean) this.predicate.apply(pageUninstallList)) {
            super.onPositiveActionClicked(dialogFragmentHelper);
        }
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);
        // The binding must exist before any listener below is attached, since all of them read it.
        this.binding = DialogUninstallCheckTypeSettingBinding.bind(dialog.findViewById(R.id.root_view));
        this.binding.title.setText(this.title);

        this.binding.option5Label.setOnClickListener(v -> showEffectTypeHint(anchorView, v));
        this.binding.useTypeRow.setOnClickListener(this::toggleUseBox);
        this.binding.firstRow.setOnClickListener(this::toggleNoneBox);
        this.binding.monitorTypeRow.setOnClickListener(this::toggleMonitorBox);
        this.binding.punishTypeRow.setOnClickListener(this::togglePunishBox);
        this.binding.includeRestRow.setOnClickListener(this::toggleRestBox);
        this.binding.pausePunishRow.setOnClickListener(this::togglePausePunishBox);
        // Listeners are registered before the preselection below, so each setChecked there runs
        // the same mutual exclusion as a user tap.
        this.binding.first.setOnCheckedChangeListener(new NoneTypeCheckedListener(this));
        this.binding.useType.setOnCheckedChangeListener(new UseTypeCheckedListener(this));
        // Checking monitor clears always and none. It does not refresh the extra rows itself; the
        // always and none listeners do that when their boxes actually change.
        this.binding.monitorType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    CheckTypeDialogBuilder.this.binding.useType.setChecked(false);
                    CheckTypeDialogBuilder.this.binding.first.setChecked(false);
                }
            }
        });
        this.binding.punishType.setOnCheckedChangeListener(new PunishTypeCheckedListener(this));

        // Example: a single item with isUse false, isUseInMonitor false and isUseInPunish true
        // reaches the last branch. Checking punish there shows the extra rows through
        // PunishTypeCheckedListener.
        if (CollectionUtils.size(this.items) == 1) {
            UninstallItemEditor uninstallItem = (UninstallItemEditor) this.items.get(0);
            // isUse takes precedence over the other flags, and checking always clears the
            // remaining boxes through its listener.
            if (uninstallItem.originalItem.isUse) {
                this.binding.useType.setChecked(true);
            } else if (!uninstallItem.originalItem.isUseInMonitor &&
                    !uninstallItem.originalItem.isUseInPunish) {
                this.binding.first.setChecked(true);
            } else {
                this.binding.monitorType.setChecked(uninstallItem.originalItem.isUseInMonitor);
                this.binding.punishType.setChecked(uninstallItem.originalItem.isUseInPunish);
                this.binding.includeRest.setChecked(uninstallItem.originalItem.isIncludeRest());
                this.binding.pausePunish.setChecked(uninstallItem.originalItem.isNotInPausePunish());
            }
        } else {
            this.binding.useType.setChecked(false);
            this.binding.monitorType.setChecked(false);
            this.binding.punishType.setChecked(false);
            this.binding.includeRest.setChecked(false);
            this.binding.pausePunish.setChecked(false);
            this.binding.first.setChecked(false);
        }
        // This call is needed because setChecked(false) on a box that is already clear fires no
        // listener. Without it the extra rows would keep their layout-default visibility.
        notifyOptionChanged();
    }

    public static void notifyOptionChangedOf(CheckTypeDialogBuilder builder) {
        builder.notifyOptionChanged();
    }

    /**
     * The hint is shown from the activity that hosts anchor, cast to BaseActivity; the clicked
     * view v is not used.
     */
    public static void showEffectTypeHint(View anchor, View v) {
        GuideUtil.showGuideDialog((BaseActivity) DensityUtil.findActivityFromView(anchor),
                GetAwayApplication.getInstance().getString(R.string.diy_uninstall_adapter_effect_type_hint));
    }
}
