/*
 * Confirmation step of the refund flow: shows the breakdown built by startRefundFlow and holds the
 * activity, amount and order for the next step. When the user goes on, onNegative opens
 * RefundExecuteDialog with this object as its source of those values.
 */
package com.pl.getaway.component.Activity.vip;

import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

public class RefundConfirmDialog extends DialogUtil.EmptyDialogCallback {
    public final MemberPaymentActivity activity;
    public final String message;
    public final int refundAmount;
    public final WePayPaymentSaver saver;

    public RefundConfirmDialog(MemberPaymentActivity activity, String message, int refundAmount,
                        WePayPaymentSaver saver) {
        this.activity = activity;
        this.message = message;
        this.refundAmount = refundAmount;
        this.saver = saver;
    }

    @Override
    public String getPositiveText() {
        return this.activity.getString(R.string.confirm_refund);
    }

    @Override
    public String getNegativeText() {
        return this.activity.getString(R.string.cancel);
    }

    @Override
    public void onNegative() {
        super.onNegative();
        // An amount of 0 comes from startRefundFlow when the used cost reaches the paid total; in
        // that case nothing is sent and only a notice is shown.
        if (this.refundAmount <= 0) {
            MemberPaymentActivity.showActivityMessage(this.activity, this.activity.getString(R.string.refund_zero_amount_notice));
            return;
        }
        DialogUtil.showFreeModeDialog(this.activity, new RefundExecuteDialog(this));
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
