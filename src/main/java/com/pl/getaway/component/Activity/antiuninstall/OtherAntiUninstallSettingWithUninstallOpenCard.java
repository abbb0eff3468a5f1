/*
 * Builds a settings card where the user picks one of three levels (none, only while monitoring,
 * total) for three protection settings, and toggles a separate ignore-input-method option, all
 * stored as boolean preferences. Construction inflates the layout, wires one shared click listener
 * to the four controls and calls refresh, which reads the preferences back into the status texts,
 * the checkbox and view visibility. A click first passes a blocking check and then opens a level
 * dialog. Confirming writes that setting's two keys, updates SettingsSaver, re-runs refresh, warns
 * when accessibility or the main switch is off, and sends a sync broadcast. Lowering a level must
 * first pass DelaySettingUtil.checkModify.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.AppState;
import app.core.Analytics2;
import app.core.AlarmHelper;
import core.OtherAntiUninstallSettingCardBinding;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

/**
 * Extends AbsSettingCard, so the card is itself the view group that the layout is inflated into,
 * and refresh overrides the base card's hook.
 */
public class OtherAntiUninstallSettingWithUninstallOpenCard extends AbsSettingCard {
    /**
     * Each of the three level settings has a row view, which opens its dialog on click, and a
     * TextView showing the current level; both are taken from the binding in initViews.
     */
    public SwitchTextView xiaoAiSwitch;
    public TextView xiaoAiStatus;
    public SwitchTextView systemUiSwitch;
    public TextView systemUiStatus;
    public SwitchTextView huaweiSwitch;
    public TextView huaweiStatus;
    /**
     * When true, refresh hides all four controls after its other visibility changes, so this flag
     * wins over the per-device visibility logic.
     */
    public boolean hideControls;
    /**
     * Set true by clickListener; the checked-change listener writes preferences only while it is
     * true, so the setChecked call that refresh makes during construction does not store the value
     * it just read.
     */
    public boolean suppressListener = false;
    /**
     * Inflated layout binding; the ignore-input-method control is reached only through it.
     */
    public OtherAntiUninstallSettingCardBinding binding;

    /**
     * Convenience constructor with no page edit gate and the dangerous settings shown.
     */
    public OtherAntiUninstallSettingWithUninstallOpenCard(Context context) {
        this(context, null, false);
    }

    /**
     * hideControls must be assigned before initViews, because initViews ends with refresh, which
     * reads it.
     */
    public OtherAntiUninstallSettingWithUninstallOpenCard(Context context, PageEditGate pageEditGate, boolean hideDangerousSettings) {
        super(context, pageEditGate);
        hideControls = hideDangerousSettings;
        initViews(context);
    }

    /**
     * Runs from the constructor after the field initializers, so clickListener is already non-null
     * when it is attached here.
     */
    public final void initViews(Context context) {
        this.context = context;
        // Inflates with attachToRoot true, so the layout's views become children of this card.
        binding = OtherAntiUninstallSettingCardBinding.inflate(LayoutInflater.from(context), this, true);
        xiaoAiSwitch = binding.antiXiaoAiRl;
        systemUiSwitch = binding.antiSystemUiRl;
        huaweiSwitch = binding.antiHuaweiSuperPowerModeRl;
        xiaoAiStatus = binding.antiXiaoAiText;
        systemUiStatus = binding.antiSystemUiText;
        huaweiStatus = binding.antiHuaweiSuperPowerModeText;
        binding.ignoreInputMethod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // only persist changes that follow a click on one of the card's views
                if (suppressListener) {
                    // Refresh reads this key with a default of true; after the write, the
                    // uninstall sync broadcast and SettingsSaver's JSON refresh pick up the
                    // change.
                    PreferenceUtil.putBoolean("both_tag_ignore_input_method_in_page_uninstall", isChecked);
                    DiyUninstallSaver.sendSyncUninstallBroadcast();
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                }
            }
        });
        xiaoAiSwitch.setOnClickListener(clickListener);
        systemUiSwitch.setOnClickListener(clickListener);
        huaweiSwitch.setOnClickListener(clickListener);
        binding.ignoreInputMethod.setOnClickListener(clickListener);
        // Initial sync of the status texts, checkbox and visibility from stored preferences.
        refresh();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before any early return, so the checked-change listener persists the state
            // changes that follow this click.
            suppressListener = true;
            int viewId = v.getId();
            // Only the input-method checkbox goes through checkModify here; the three level rows
            // apply it later, inside their dialogs, and only when the level is lowered.
            if (viewId == R.id.ignore_input_method && !DelaySettingUtil.checkModify(v)) {
                return;
            }
            // Applies to all four controls; when blocked, a snackbar shows the in-punish message
            // and nothing opens or toggles.
            if (AlarmHelper.isViewBlocked(v)) {
                SnackbarUtil.showToast(v, R.string.detail_set_set_in_punish);
                return;
            }
            switch (viewId) {
                case R.id.anti_xiao_ai_rl:
                    showXiaoAiDialog();
                    break;
                case R.id.anti_system_ui_rl:
                    showSystemUiDialog();
                    break;
                case R.id.anti_huawei_super_power_mode_rl:
                    showHuaweiSuperPowerDialog();
                    break;
                case R.id.ignore_input_method:
                    // Flipping the checked state fires the checked-change listener, which writes
                    // the preference because suppressListener is now true.
                    binding.ignoreInputMethod.setChecked(!binding.ignoreInputMethod.isChecked());
                    break;
            }
        }
    };

    /**
     * The level comes from two keys: if the full key is true the level is 2, whatever the
     * monitor-only key holds; otherwise a true monitor-only key gives 1, else 0. For example, full
     * false and monitor-only true preselects item 1.
     */
    public final void showXiaoAiDialog() {
        int selected = PreferenceUtil.getBoolean("both_tag_anti_xiao_ai", false) ? 2 : (PreferenceUtil.getBoolean("both_tag_anti_xiao_ai_only_in_monitor", false)) ? 1 : 0;
        // Captured when the dialog opens, so the check on confirm compares against the level shown
        // at that moment.
        int savedState = selected;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                //数字越大，限制操作越多
                int thisState = getSelectedIndex();
                // Only a drop in level, such as 2 to 1 or 1 to 0, needs checkModify to pass;
                // keeping the level or raising it, such as 0 to 2, is applied directly. A failed
                // check returns before any write and before the base positive handler runs.
                if (savedState > thisState && !DelaySettingUtil.checkModify(xiaoAiSwitch)) {
                    return;
                }
                // Each branch writes both keys, so at most one of them is true afterwards; level 0
                // clears both.
                if (thisState == 1) {
                    PreferenceUtil.putBoolean("both_tag_anti_xiao_ai_only_in_monitor", true);
                    PreferenceUtil.putBoolean("both_tag_anti_xiao_ai", false);
                } else if (thisState == 2) {
                    PreferenceUtil.putBoolean("both_tag_anti_xiao_ai_only_in_monitor", false);
                    PreferenceUtil.putBoolean("both_tag_anti_xiao_ai", true);
                } else {
                    PreferenceUtil.putBoolean("both_tag_anti_xiao_ai_only_in_monitor", false);
                    PreferenceUtil.putBoolean("both_tag_anti_xiao_ai", false);
                }
                // The event value is the level as a string, for example "2".
                Analytics2.trackEvent("value_anti_xiao_ai", "" + thisState);
                SettingsSaver.getInstance().setAntiXiaoAi(thisState);
                // Refresh runs after the writes so the status text shows the new level.
                refresh();
                // Warnings appear only for levels above 0, and only one of them: missing
                // accessibility takes precedence and also opens the permission guide; otherwise a
                // main anti-uninstall switch that is off (default false) gets its own toast.
                if (thisState > 0 && !MonitorTaskService.isAccessibilitySettingsOn(context)) {
                    ToastUtil.showToast(R.string.other_anti_uninstall_setting_with_uninstall_open_card_permission);
                    SettingGuideHelper.showPermissionGuide(context,null);
                } else if (thisState > 0 && !PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false)) {
                    ToastUtil.showToast(R.string.other_anti_uninstall_setting_with_uninstall_open_card_main_switch);
                }
                // Sent on every confirm that passes the check, including a confirm to level 0.
                DiyUninstallSaver.sendSyncUninstallBroadcast();
                // The base confirm handler runs last, after all writes and notifications.
                super.onPositiveActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNegativeActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        // The item order must match the level numbers (0 none, 1 in monitor, 2 total), because
        // getSelectedIndex is used directly as the level.
        builder.items(new String[]{getResources().getString(R.string.anti_xiao_ai_none), getResources().getString(R.string.anti_xiao_ai_in_monitor), getResources().getString(R.string.anti_xiao_ai_total)}, selected)
                .title(getResources().getString(R.string.anti_xiao_ai))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        // The cast requires the card's context to be an AppCompatActivity; any other context
        // throws ClassCastException here.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity)context).getSupportFragmentManager(), null);
    }

    /**
     * Uses the same level scheme, precedence and checkModify rule as showXiaoAiDialog, with the
     * system UI keys.
     */
    public final void showSystemUiDialog() {
        int selected = PreferenceUtil.getBoolean("both_tag_anti_system_ui", false) ? 2 : (PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_monitor", false)) ? 1 : 0;
        int savedState = selected;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                int thisState = getSelectedIndex();
                if (savedState > thisState && !DelaySettingUtil.checkModify(systemUiSwitch)) {
                    return;
                }
                if (thisState == 1) {
                    PreferenceUtil.putBoolean("both_tag_anti_system_ui_only_in_monitor", true);
                    PreferenceUtil.putBoolean("both_tag_anti_system_ui", false);
                } else if (thisState == 2) {
                    PreferenceUtil.putBoolean("both_tag_anti_system_ui_only_in_monitor", false);
                    PreferenceUtil.putBoolean("both_tag_anti_system_ui", true);
                } else {
                    PreferenceUtil.putBoolean("both_tag_anti_system_ui_only_in_monitor", false);
                    PreferenceUtil.putBoolean("both_tag_anti_system_ui", false);
                }
                Analytics2.trackEvent("value_anti_system_ui", "" + thisState);
                SettingsSaver.getInstance().setAntiSystemUi(thisState);
                refresh();
                if (thisState > 0 && !MonitorTaskService.isAccessibilitySettingsOn(context)) {
                    ToastUtil.showToast(R.string.other_anti_uninstall_setting_with_uninstall_open_card_permission);
                    SettingGuideHelper.showPermissionGuide(context,null);
                } else if (thisState > 0 && !PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false)) {
                    ToastUtil.showToast(R.string.other_anti_uninstall_setting_with_uninstall_open_card_main_switch);
                }
                // These steps are unique to this dialog: the notify-disabled dialog, which needs
                // the context to be a BaseActivity, and a refresh-punish-setting broadcast sent
                // after the sync broadcast.
                DialogUtil.showNotifyDisabledDialog((BaseActivity) context, systemUiSwitch);
                DiyUninstallSaver.sendSyncUninstallBroadcast();
                context.sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
                super.onPositiveActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNegativeActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        // Reuses the three level strings of the first dialog, so only the title differs.
        builder.items(new String[]{getResources().getString(R.string.anti_xiao_ai_none),getResources().getString(R.string.anti_xiao_ai_in_monitor), getResources().getString(R.string.anti_xiao_ai_total)}, selected)
                .title(getResources().getString(R.string.anti_system_ui))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity)context).getSupportFragmentManager(), null);
    }

    /**
     * Uses the same level scheme for the third setting; unlike the other two dialogs, its confirm
     * sends no analytics event.
     */
    public final void showHuaweiSuperPowerDialog() {
        int selected = PreferenceUtil.getBoolean("both_tag_anti_hw_super_save", false) ? 2 : (PreferenceUtil.getBoolean("both_tag_anti_hw_super_save_only_in_monitor", false)) ? 1 : 0;
        int savedState = selected;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                int thisState = getSelectedIndex();//数字越大，限制操作越多
                if (savedState > thisState && !DelaySettingUtil.checkModify(huaweiSwitch)) {
                    return;
                }
                if (thisState == 1) {
                    PreferenceUtil.putBoolean("both_tag_anti_hw_super_save_only_in_monitor", true);
                    PreferenceUtil.putBoolean("both_tag_anti_hw_super_save", false);
                } else if (thisState == 2) {
                    PreferenceUtil.putBoolean("both_tag_anti_hw_super_save_only_in_monitor", false);
                    PreferenceUtil.putBoolean("both_tag_anti_hw_super_save", true);
                } else {
                    PreferenceUtil.putBoolean("both_tag_anti_hw_super_save_only_in_monitor", false);
                    PreferenceUtil.putBoolean("both_tag_anti_hw_super_save", false);
                }
                // Stores the level in SettingsSaver before refresh, as the other dialogs do.
                SettingsSaver.getInstance().setAntiHuaWeiSuperSavePowerState(thisState);
                refresh();
                if (thisState > 0 && !MonitorTaskService.isAccessibilitySettingsOn(context)) {
                    ToastUtil.showToast(R.string.other_anti_uninstall_setting_with_uninstall_open_card_permission);
                    SettingGuideHelper.showPermissionGuide(context,null);


                } else if (thisState > 0 && !PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false)) {
                    ToastUtil.showToast(R.string.other_anti_uninstall_setting_with_uninstall_open_card_main_switch);
                }
                DiyUninstallSaver.sendSyncUninstallBroadcast();
                super.onPositiveActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onNegativeActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.items(new String[]{getResources().getString(R.string.anti_xiao_ai_none), getResources().getString(R.string.anti_xiao_ai_in_monitor), getResources().getString(R.string.anti_xiao_ai_total)}, selected)
                .title(getResources().getString(R.string.anti_huawei_super_power_mode))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity)context).getSupportFragmentManager(), null);
    }

    @Override
    public void refresh() {
        // The first row is made visible only when one of these AppState flags is set; otherwise it
        // keeps the visibility the layout gives it.
        if (AppState.isVivo || AppState.isXiaomi || AppState.isHuawei || AppState.isOppo || AppState.isMeizu || AppState.isOnePlus)
            xiaoAiSwitch.setVisibility(VISIBLE);

        // The third row is made visible unconditionally, while the system UI row's visibility is
        // changed here only by hideControls.
        huaweiSwitch.setVisibility(VISIBLE);

        // Uses the same precedence as the dialogs: the full key is checked before the monitor-only
        // key, so if both were true the status would show total.
        if (PreferenceUtil.getBoolean("both_tag_anti_xiao_ai", false)) {
            xiaoAiStatus.setText(R.string.anti_xiao_ai_total);
        } else if (PreferenceUtil.getBoolean("both_tag_anti_xiao_ai_only_in_monitor", false)) {
            xiaoAiStatus.setText(R.string.anti_xiao_ai_in_monitor);
        } else {
            xiaoAiStatus.setText(R.string.anti_xiao_ai_none);
        }
        if (PreferenceUtil.getBoolean("both_tag_anti_system_ui", false)) {
            // All three status texts use the anti_xiao_ai_* strings, whichever setting they
            // describe.
            systemUiStatus.setText(R.string.anti_xiao_ai_total);
        } else if (PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_monitor", false)) {
            systemUiStatus.setText(R.string.anti_xiao_ai_in_monitor);
        } else {
            systemUiStatus.setText(R.string.anti_xiao_ai_none);
        }
        if (PreferenceUtil.getBoolean("both_tag_anti_hw_super_save", false)) {
            huaweiStatus.setText(R.string.anti_xiao_ai_total);
        } else if (PreferenceUtil.getBoolean("both_tag_anti_hw_super_save_only_in_monitor", false)) {
            huaweiStatus.setText(R.string.anti_xiao_ai_in_monitor);
        } else {
            huaweiStatus.setText(R.string.anti_xiao_ai_none);
        }
        // Defaults to checked when the key has never been written.
        binding.ignoreInputMethod.setChecked(PreferenceUtil.getBoolean("both_tag_ignore_input_method_in_page_uninstall", true));

        // Runs after the visibility changes above, so hiding takes precedence over the device
        // checks.
        if (hideControls) {
            systemUiSwitch.setVisibility(GONE);
            xiaoAiSwitch.setVisibility(GONE);
            huaweiSwitch.setVisibility(GONE);
            binding.ignoreInputMethod.setVisibility(GONE);
        }
    }
}
