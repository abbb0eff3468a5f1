/*
 * Builds the purchase option states for a payment bundle from the entry type, the payment types to
 * display and one chosen payment type.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;

import com.pl.getaway.network.bean.PaymentBundel;

import java.util.List;

public interface PaymentItemFactory {
    List<PurchaseSectionState> createItems(Context context, PaymentBundel paymentBundle, VipDialogHelper.VipEntryType purchaseType, List<PaymentBundel.BundelBean.PaymentType> displayBundleTypes, PaymentBundel.BundelBean.PaymentType bundleType);
}
