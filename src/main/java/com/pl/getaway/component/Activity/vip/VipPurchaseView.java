/*
 * Declares a purchase panel. createView builds its root view, the other setters fill the title,
 * coupon row, price-option callbacks and purchase-type listener, and release handles teardown.
 */
package com.pl.getaway.component.Activity.vip;

import android.view.View;
import android.view.ViewGroup;

import com.pl.getaway.db.CouponSaver;

import app.core.Callback2;
import app.core.ResultCallback3;

public interface VipPurchaseView {
    View createView(ViewGroup content, boolean innerVip);

    void setTitle(CharSequence title);

    void bindCoupon(PurchaseSectionState state, CouponSaver current);

    void bindPriceOptions(ResultCallback3<Integer> onBuy, Callback2 onSelected, Callback2 onSelectedDefault);

    void setPurchaseTypeListener(ResultCallback3<VipDialogHelper.VipEntryType> purchaseTypeListener);

    void release();
}
