/*
 * Adapts a one-value result callback into a call to DealDialogHelper$1.startPayment. The
 * constructor captures the helper, three check boxes, the context, the dialog, three callbacks, a
 * view host, a time limit and the activity. onResult later replays all of them together with the
 * delivered payment method. The object holds no other state, so each time it fires it reuses the
 * same captured values.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.widget.CheckBox;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogHost;

import app.core.Callback2;
import app.core.ResultCallback3;
import app.core.PaymentMethod;

// 将选中的支付方式连同对话框状态转交给 DealDialogHelper$1.startPayment 处理
public final class DealDialogCallback implements ResultCallback3 {
    public final DealDialogHelper$1 helper;
    public final CheckBox firstCheckBox;
    public final Context context;
    public final CheckBox secondCheckBox;
    public final CheckBox thirdCheckBox;
    public final Dialog dialog;
    public final Callback2 callback;
    public final Callback2 confirmCallback;
    public final DialogHost viewHelper;
    public final Callback2 cancelCallback;
    public final long limitMillis;
    public final BaseActivity activityHost;

    public DealDialogCallback(DealDialogHelper$1 helper, CheckBox firstCheckBox, Context context, CheckBox secondCheckBox,
                       CheckBox thirdCheckBox, Dialog dialog, Callback2 callback, Callback2 confirmCallback,
                       DialogHost viewHelper, Callback2 cancelCallback, long limitMillis, BaseActivity activityHost) {
        this.helper = helper;
        this.firstCheckBox = firstCheckBox;
        this.context = context;
        this.secondCheckBox = secondCheckBox;
        this.thirdCheckBox = thirdCheckBox;
        this.dialog = dialog;
        this.callback = callback;
        this.confirmCallback = confirmCallback;
        this.viewHelper = viewHelper;
        this.cancelCallback = cancelCallback;
        this.limitMillis = limitMillis;
        this.activityHost = activityHost;
    }

    @Override
    public final void onResult(Object value) {
        // The incoming value is cast to PaymentMethod before being forwarded. A non-null value of
        // another type throws ClassCastException here, while null passes the cast and reaches
        // startPayment as a null method.
        DealDialogHelper$1.startPayment(helper, firstCheckBox, context, secondCheckBox, thirdCheckBox, dialog,
                callback, confirmCallback, viewHelper, cancelCallback, limitMillis, activityHost,
                (PaymentMethod) value);
    }
}
