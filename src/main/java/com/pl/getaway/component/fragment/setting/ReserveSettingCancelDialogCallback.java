/*
 * Supplies the text and actions of the warning shown when the scheduled-modification dialog's
 * neutral (clear) button is pressed while isDealBreakActive is true. Its cancel action dismisses
 * that dialog and opens the delay dialog with cancelReverse set to true. Saving a delay there
 * removes the stored window keys, reusing the owner's activity, anchor view, save callback and
 * time callback.
 */
package com.pl.getaway.component.fragment.setting;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogFragmentHelper;

class ReserveSettingCancelDialogCallback extends DialogUtil.EmptyDialogCallback {
    private final ReserveSettingDialog owner;
    private final DialogFragmentHelper dialog;

    ReserveSettingCancelDialogCallback(ReserveSettingDialog owner, DialogFragmentHelper dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public String getTitle() {
        return owner.activity.getString(R.string.self_control_setting_card_attention);
    }

    /**
     * 改为预约改变
     */
    @Override
    public String getNeutralText() {
        return owner.activity.getString(R.string.self_control_setting_card_change_to_reserve);
    }

    @Override
    public String getPositiveText() {
        return owner.activity.getString(R.string.confirm_known);
    }

    @Override
    public String getMessage() {
        return owner.activity.getString(R.string.self_control_setting_card_deposit_in_progress);
    }

    /**
     * 更新UI为延时
     */
    @Override
    public void onCancel() {
        // The scheduled-modification dialog is closed first, so only the delay dialog remains on
        // screen.
        dialog.dismiss();
        SelfControlGlobalPreventModifySettingCard.showDelaySettingDialog(owner.activity, owner.anchorView, owner.onSaved, true, owner.timeCallback);
    }
}
