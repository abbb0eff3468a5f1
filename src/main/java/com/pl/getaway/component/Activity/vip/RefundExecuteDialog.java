/*
 * Final step of the refund: onPositiveClick sends the refund through
 * MemberPaymentActivity.startRefund, using the amount and order held by the RefundConfirmDialog.
 * On success the order's refunding status is set to 1 in whichever store it came from, and the
 * list is refreshed at once and again one second later. On failure the error message is shown in a
 * toast and the list is refreshed.
 */
package com.pl.getaway.component.Activity.vip;

import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.HandlerUtil;
import app.core.ToastUtil;

public class RefundExecuteDialog extends DialogUtil.IndexDialogCallback {
    public final RefundConfirmDialog confirmDialog;

    public RefundExecuteDialog(RefundConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    @Override
    public String getPositiveText() {
        return this.confirmDialog.activity.getString(R.string.confirm_refund);
    }

    @Override
    public String getNegativeText() {
        return this.confirmDialog.activity.getString(R.string.cancel);
    }

    @Override
    public String getTitle() {
        return this.confirmDialog.activity.getString(R.string.attention_titlex3);
    }

    @Override
    public int getDefaultIndex() {
        return 10;
    }

    @Override
    public boolean onPositiveClick() {
        MemberPaymentActivity activity = this.confirmDialog.activity;
        WePayPaymentSaver localSaver = this.confirmDialog.saver;
        RefundExecuteDialog self = this;
        MemberPaymentActivity.startRefund(activity, localSaver, this.confirmDialog.refundAmount,
                () -> self.onRefundSucceeded(localSaver),
                self::onRefundFailed);
        return true;
    }

    @Override
    public String getMessage() {
        return this.confirmDialog.activity.getString(R.string.refund_confirmation_warning);
    }

    private void onRefundSucceeded(WePayPaymentSaver localSaver) {
        MemberPaymentActivity.showActivityMessage(this.confirmDialog.activity,
                this.confirmDialog.activity.getString(R.string.refund_success_message));
        // Orders merged in from MultiFunPaymentSaver carry that store name and are updated through
        // it by id; all others update themselves. Any non-zero status makes startRefundFlow refuse
        // further refunds for the order.
        if ("MultiFunPaymentSaver".equals(localSaver.sourceSaverName))
            MultiFunPaymentSaver.updateRefundingStatusById(localSaver.get_id(), 1);
        else
            localSaver.updateRefundingStatus(1);
        this.confirmDialog.activity.refreshPayments();
        HandlerUtil.postDelayed(this::reloadAfterRefund, 1000L);
    }

    private void reloadAfterRefund() {
        this.confirmDialog.activity.refreshPayments();
    }

    private void onRefundFailed(Throwable e) {
        // e.getMessage() holds either the server's msg or the HTTP code and body, as thrown in
        // requestRefund.
        ToastUtil.show(this.confirmDialog.activity.getString(R.string.refund_failed_prefix) + e.getMessage());
        this.confirmDialog.activity.refreshPayments();
    }
}
