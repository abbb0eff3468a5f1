/*
 * Supplies the text and actions of the warning shown when isDealBreakActive is true and the chosen
 * delay is under 360 minutes. Its cancel action dismisses the delay dialog it was given and opens
 * the scheduled-modification dialog instead. It passes true there, so saving a window also zeroes
 * the delay, and reuses the owner's activity, anchor view, save callback and time callback.
 */
package com.pl.getaway.component.fragment.setting;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogFragmentHelper;

class DelaySettingCancelDialogCallback extends DialogUtil.EmptyDialogCallback {
    private final DelaySettingDialog owner;
    private final DialogFragmentHelper dialog;

    DelaySettingCancelDialogCallback(DelaySettingDialog owner, DialogFragmentHelper dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public String getTitle() {
        return owner.activity.getString(R.string.self_control_setting_card_attention);
    }

    @Override
    public String getPositiveText() {
        return owner.activity.getString(R.string.confirm_known);
    }

    /**
     * 改为预约改变
     */
    @Override
    public String getNeutralText() {
        return owner.activity.getString(R.string.self_control_setting_card_change_to_scheduled_modification);
    }

    @Override
    public String getMessage() {
        return owner.activity.getString(R.string.self_control_setting_card_pledge_in_effect_range);
    }

    /**
     * 更新UI为预约
     */
    @Override
    public void onCancel() {
        // The delay dialog is closed first, so that only the newly opened scheduled-modification
        // dialog stays on screen.
        dialog.dismiss();
        SelfControlGlobalPreventModifySettingCard.showReserveSettingDialog(owner.activity, owner.anchorView, owner.onSaved, true, owner.timeCallback);
    }
}
