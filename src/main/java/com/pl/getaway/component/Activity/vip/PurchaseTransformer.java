package com.pl.getaway.component.Activity.vip;

import android.content.Context;

import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.network.bean.PaymentBundel;

import java.util.List;

/**
 * Turns the payment plans of a bundle into the price sections of the member purchase screen, for
 * one kind of purchase.
 */
public interface PurchaseTransformer {
    List<PurchaseSectionState> transform(Context context,
                                         PaymentBundel bundel,
                                         VipEntryType purchaseType,
                                         List<PaymentBundel.BundelBean.PaymentType> payData,
                                         PaymentBundel.BundelBean.PaymentType selectedType);
}
