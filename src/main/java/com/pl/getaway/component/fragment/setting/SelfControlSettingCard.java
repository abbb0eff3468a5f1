/*
 * Settings card that shows the current self-control modify mode from LockStatus and lets the user
 * choose one of three modes (0, 1, 2) from a list dialog. A lock tap on the modify-mode row runs
 * the close-condition guard. A toggle request opens showModeDialog, whose positive action maps the
 * chosen index to a mode, then checks the VIP privilege and isLockedByCondition. It then applies
 * mode 0 at once, or sends modes 1 and 2 through confirmModeChange before applyMode stores them.
 * refresh re-reads LockStatus to redraw the row, so the row shows stored state rather than the
 * user's tap. The card needs a BaseActivity host: attaching registers a listener that refreshes on
 * each resume, and detaching removes it.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.DialogHost;
import com.pl.getaway.view.SimpleDialog;

import app.core.SituationStatus;
import app.core.CloseConditionMapper;
import app.core.VipManager;
import de.greenrobot.event.EventBus;
import app.core.FeatureFlags;
import app.core.LockStatus;
import app.core.AlarmHelper;
import app.core.ReservedBase;
import app.core.SelfControlGlobalSettingFragment;
import app.core.SelfControlSettingBinding;
import app.core.SituationStrickCompareSettingFragment;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class SelfControlSettingCard extends AbsSettingCard {
    /**
     * Inflated and attached to this card in initView, which the constructor calls, so every other
     * method can read views through it.
     */
    public SelfControlSettingBinding binding;

    /**
     * Only onResume does work: it re-reads mode and lock state so changes made in screens opened
     * from this card show when the user comes back. It is added in onAttachedToWindow and removed
     * in onDetachedFromWindow.
     */
    public BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {
            refresh();
        }

        @Override
        public void onStop() {

        }
    };

    public SelfControlSettingCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * With the feature flag off, the modify-mode row is hidden and none of its lock or toggle
     * listeners are set. With it on, the row becomes a navigation-style row with no switch and a
     * go icon, tied to the same close-condition key that verifyCloseCondition and
     * openCloseConditionSetting pass on.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = SelfControlSettingBinding.inflate(inflater, this, true);
        if (FeatureFlags.isErrorParsingEnabled(context)) {
            binding.modifyModeSwitch.setUseHint(false);
            binding.modifyModeSwitch.setSwitchVisibility(false);
            binding.modifyModeSwitch.setGoIconVisibility(true);
            binding.modifyModeSwitch.setCloseConditionTargetKey("close_condition:switch:main_tag_show_close_condition_in_simple_mode");
            binding.modifyModeSwitch.setOnLockClickListener(this::onLockClick);
            binding.modifyModeSwitch.setOnToggleRequestListener(this::onToggleRequest);
        } else {
            binding.modifyModeSwitch.setVisibility(View.GONE);
        }
        binding.globalPreventModifySwitch.setOnClickListener(this::onGlobalSettingClick);
        binding.situationCompareSwitch.setOnClickListener(this::onCompareSettingClick);
        // refresh has to run after the binding is assigned because it writes straight into the
        // views.
        refresh();
    }

    private void onLockClick(View view) {
        verifyCloseCondition();
    }

    /**
     * The requested checked value is ignored: any toggle only opens the mode list, and the row's
     * checked state is later set by refresh from LockStatus.
     */
    private void onToggleRequest(boolean checked) {
        showModeDialog();
    }

    private void onGlobalSettingClick(View view) {
        SimpleModeContainerActivity.startContainer(context, getContext().getString(R.string.self_control_global_prevent_modify_setting), SelfControlGlobalSettingFragment.class);
    }

    private void onCompareSettingClick(View view) {
        SimpleModeContainerActivity.startContainer(context, getContext().getString(R.string.situation_strick_compare_setting), SituationStrickCompareSettingFragment.class);
    }

    /**
     * Does nothing unless the context is an AppCompatActivity, because the guard and the settings
     * launch need one. The row's current checked state goes to the guard, with
     * openCloseConditionSetting as the follow-up callback.
     */
    public final void verifyCloseCondition() {
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        CloseConditionGuard.checkCloseConditionIfEnabled(
                (AppCompatActivity) context,
                "close_condition:switch:main_tag_show_close_condition_in_simple_mode",
                binding.modifyModeSwitch.isChecked(),
                CloseConditionVerifyDialog.verifier(),
                this::openCloseConditionSetting
        );
    }

    /**
     * The cast relies on verifyCloseCondition having already checked the context type.
     */
    private void openCloseConditionSetting() {
        CloseConditionSettingActivity.launch((AppCompatActivity) context, "close_condition:switch:main_tag_show_close_condition_in_simple_mode", 1);
    }

    /**
     * Order matters: the mode is stored first, refresh then redraws from it, and last a
     * ReservedBase event goes out on the default EventBus. For mode 2, the delay minutes are set
     * to 0 and the listed keys are removed before the mode changes, followed by a delay-state
     * broadcast. Modes 0 and 1 leave those preferences as they are.
     */
    public final void applyMode(int mode) {
        // Switching to close-condition mode clears the delay and reverse modification settings
        if (mode == 2) {
            PreferenceUtil.putInt("both_tag_delay_setting_min", 0);
            PreferenceUtil.remove("both_tag_reverse_setting_start");
            PreferenceUtil.remove("both_tag_reverse_setting_end");
            PreferenceUtil.remove("both_tag_reverse_setting_weekday");
            PreferenceUtil.remove("both_tag_reverse_setting_holiday");
            PreferenceUtil.remove("both_tag_reverse_setting_workday");
            PreferenceUtil.remove("both_tag_delay_setting_order_start");
            PreferenceUtil.remove("both_tag_delay_setting_last_start_modify");
            PreferenceUtil.remove("both_tag_delay_setting_last_state");
            DelaySettingUtil.broadcastStateChanged();
        }
        LockStatus.setMode(mode);
        refresh();
        EventBus.getDefault().post(new ReservedBase());
    }

    /**
     * Within this card it is called only for modes 1 and 2. Without an AppCompatActivity context,
     * the mode is applied with no confirmation. Otherwise the dialog text comes from the
     * getConfirm*Res helpers, and cancel redraws the row.
     */
    public final void confirmModeChange(int mode) {
        if (!(context instanceof AppCompatActivity)) {
            applyMode(mode);
            return;
        }
        DialogUtil.showFreeModeDialog(
                (DialogHost) context,
                new DialogUtil.IndexDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return context.getString(getConfirmPositiveRes(mode));
                    }

                    @Override
                    public String getNegativeText() {
                        return context.getString(R.string.cancel);
                    }

                    @Override
                    public void onCancel() {
                        refresh();
                    }

                    @Override
                    public String getTitle() {
                        return context.getString(getConfirmTitleRes(mode));
                    }

                    @Override
                    public void onPositive() {
                        // Mode 2 is refused while the deal-break check on
                        // SelfControlGlobalPreventModifySettingCard is active. The user sees a
                        // one-button notice, and the mode stays unchanged.
                        if (mode == 2 && SelfControlGlobalPreventModifySettingCard.isDealBreakActive()) {
                            DialogUtil.showSimpleDialogFromActivity((BaseActivity) context, new DialogUtil.EmptyDialogCallback() {
                                @Override
                                public String getPositiveText() {
                                    return context.getString(R.string.confirm_known);
                                }

                                @Override
                                public String getMessage() {
                                    return context.getString(R.string.deal_bail_in_effect_warning);
                                }
                            });
                            return;
                        }
                        applyMode(mode);
                    }

                    @Override
                    public CharSequence getMessage() {
                        return context.getString(getConfirmMsgRes(mode));
                    }

                    @Override
                    public int getDefaultIndex() {
                        return 5;
                    }
                }
        );
    }

    /**
     * Lists the modes in index order: global (0), combined (1), close condition (2). The current
     * mode is preselected through toDialogIndex.
     */
    public final void showModeDialog() {
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(@NonNull DialogFragmentHelper dialogFragmentHelper) {
                SelfControlSettingCard.this.refresh();
                super.onNegativeActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onPositiveActionClicked(@NonNull DialogFragmentHelper dialogFragmentHelper) {
                // The checks run in order. An unchanged mode just redraws and closes. A non-zero
                // mode without the privilege opens the purchase dialog. A false
                // isLockedByCondition drops the change. Modes 1 and 2 go on to confirmation, and
                // mode 0 is applied at once. Example: picking the third item (index 2) from mode
                // 0, with the privilege and modification allowed, ends in confirmModeChange(2).
                int newMode = toModeValue(getSelectedIndex());
                if (newMode == LockStatus.getMode()) {
                    SelfControlSettingCard.this.refresh();
                    super.onPositiveActionClicked(dialogFragmentHelper);
                    return;
                }
                // Mode 0 never needs the privilege. This path and the next return without calling
                // super.onPositiveActionClicked.
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_close_condition)
                        && newMode != 0) {
                    VipDialogHelper.showPurchaseDialog(
                            (BaseActivity) SelfControlSettingCard.this.context,
                            VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                            VipDialogHelper.VipFunction.setting_close_condition
                    );
                    return;
                }
                if (!isLockedByCondition()) {
                    SelfControlSettingCard.this.refresh();
                    return;
                }
                if (newMode == 2 || newMode == 1) {
                    // super is called before confirmModeChange, so this list's handling finishes
                    // before the confirmation dialog is shown.
                    super.onPositiveActionClicked(dialogFragmentHelper);
                    confirmModeChange(newMode);
                    return;
                }
                applyMode(newMode);
                super.onPositiveActionClicked(dialogFragmentHelper);
            }
        };
        builder.items(
                        new String[]{
                                        context.getString(R.string.self_control_modify_mode_global_item),
                                        context.getString(R.string.self_control_modify_mode_combined_item),
                                        context.getString(R.string.self_control_modify_mode_close_condition_item)
                        },
                        toDialogIndex(LockStatus.getMode())
                )
                .title(context.getString(R.string.self_control_modify_mode_dialog_title))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogUtil.showDialogAsync((AppCompatActivity) context, builder);
    }

    /**
     * Returns true to let a mode change go ahead. In mode 1, a close-condition config for the
     * row's key whose state is locked is enough by itself and skips the delay and monitoring
     * checks. In every other case the result is checkModifyAllowed().
     */
    public final boolean isLockedByCondition() {
        if (LockStatus.getMode() == 1) {
            SituationStatus config = CloseConditionMapper.findConfig(binding.modifyModeSwitch.getCloseConditionTargetKey());
            if (config != null && config.isStateLocked()) {
                return true;
            }
        }
        return checkModifyAllowed();
    }

    /**
     * Two gates in order: checkModifyFull with this card as the view, then the monitoring check,
     * which blocks with a punish-period snackbar.
     */
    public final boolean checkModifyAllowed() {
        if (!DelaySettingUtil.checkModifyFull(
                this,
                null,
                null,
                true
        )) {
            return false;
        }
        if (AlarmHelper.isMonitoringAndActive()) {
            SnackbarUtil.showMessage(this, R.string.detail_set_set_in_punish);
            return false;
        }
        return true;
    }

    /**
     * Index and mode coincide for 1 and 2, and any other index, for example -1 or 3, maps to mode
     * 0.
     */
    public final int toModeValue(int which) {
        switch (which) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Inverse of toModeValue with the same fallback, so an unknown stored mode such as 3
     * preselects the first item.
     */
    public final int toDialogIndex(int mode) {
        switch (mode) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Mode 0 and any unknown mode fall back to the global text, matching the index fallback above;
     * getModeDescRes follows the same rule.
     */
    public final int getModeTitleRes(int mode) {
        switch (mode) {
            case 1:
                return R.string.self_control_modify_mode_combined_title;
            case 2:
                return R.string.self_control_modify_mode_close_condition_title;
            default:
                return R.string.self_control_modify_mode_global_title;
        }
    }

    public final int getModeDescRes(int mode) {
        switch (mode) {
            case 1:
                return R.string.self_control_modify_mode_combined_desc;
            case 2:
                return R.string.self_control_modify_mode_close_condition_desc;
            default:
                return R.string.self_control_modify_mode_global_desc;
        }
    }

    /**
     * Anything other than 1 gets the close-condition text. These three helpers are used only by
     * confirmModeChange, which this card calls with 1 or 2.
     */
    public final int getConfirmTitleRes(int mode) {
        if (mode == 1) {
            return R.string.self_control_modify_mode_combined_confirm_title;
        }
        return R.string.self_control_modify_mode_close_condition_confirm_title;
    }

    public final int getConfirmPositiveRes(int mode) {
        if (mode == 1) {
            return R.string.self_control_modify_mode_combined_confirm_positive;
        }
        return R.string.self_control_modify_mode_close_condition_confirm_positive;
    }

    public final int getConfirmMsgRes(int mode) {
        if (mode == 1) {
            return R.string.self_control_modify_mode_combined_confirm_msg;
        }
        return R.string.self_control_modify_mode_close_condition_confirm_msg;
    }

    /**
     * Casts the context to BaseActivity, so attaching the card under any other context throws
     * ClassCastException. Each attach adds the listener once and each detach removes it.
     */
    @Override
    public void onAttachedToWindow() {
        ((BaseActivity) context).addLifecycleListener(lifecycleListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        ((BaseActivity) context).removeLifecycleListener(lifecycleListener);
        super.onDetachedFromWindow();
    }

    /**
     * Overwrites the row from LockStatus on every call. The mode title is embedded in the "current
     * mode" string, and the checked state animates to the lock state, with the lock icon following
     * it. The row is updated even when initView hid it. The global prevent-modify row shows only
     * while the global lock is enabled.
     */
    @Override
    public void refresh() {
        int mode = LockStatus.getMode();
        boolean locked = LockStatus.isLockActive();
        binding.modifyModeSwitch.setTitleAndDesc(
                context.getString(R.string.self_control_modify_mode_current, context.getString(getModeTitleRes(mode))),
                context.getString(getModeDescRes(mode))
        );
        binding.modifyModeSwitch.setCheckedAnimated(locked, true);
        binding.modifyModeSwitch.setLockIconVisible(locked);
        binding.modifyModeSwitch.refreshLockState();
        binding.globalPreventModifySwitch.setVisibility(LockStatus.isGlobalLockEnabled() ? VISIBLE : GONE);
    }
}
