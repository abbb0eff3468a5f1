/*
 * Central place where PurchaseDialog obtains its four section views, each built directly as a
 * concrete presenter or component from the activity, the purchase type and, for coupon and
 * payment, the bundle. The title reaches only the privilege view; the showcase and payment
 * factories accept it but do not pass it on.
 */
package com.pl.getaway.component.Activity.vip;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.network.bean.PaymentBundel;

import app.core.CouponItem;
import app.core.PaymentViewFactory;
import app.core.VipComponent;

public class PurchaseViewFactory {
    public static CouponItem createCouponView(BaseActivity activity, VipDialogHelper.VipEntryType purchaseType, PaymentBundel bundle) {
        return new CouponPresenter(activity, bundle, purchaseType);
    }

    public static PaymentViewFactory createShowcaseView(BaseActivity activity, VipDialogHelper.VipEntryType purchaseType, CharSequence title) {
        return new ShowcasePresenter(activity, purchaseType);
    }

    public static VipPurchaseView createPaymentView(BaseActivity activity, VipDialogHelper.VipEntryType purchaseType, PaymentBundel bundle, CharSequence title) {
        return new VipPaymentComponent(activity, bundle, purchaseType);
    }

    public static VipComponent createPrivilegeView(BaseActivity activity, VipDialogHelper.VipEntryType purchaseType, CharSequence title) {
        return new VipPrivilegeComponent(activity, purchaseType, title);
    }
}
