/*
 * Turns a list of payment plans into the display sections of the VIP purchase dialog.
 * DefaultSectionProvider.createItems removes hidden plans from the caller's list in place and
 * sorts what is left with compareTypes. It then calls buildSectionInfo on each plan to format
 * prices and labels, and wraps each result in a PurchaseSectionState with one section marked
 * selected. The two static NumberFormat fields are shared and reconfigured on every
 * buildSectionInfo call. Only the TYPE_GET_VIP scene is handled: createProvider returns null for
 * any other scene, and buildSectionInfo throws.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.core.AppConfig;
import app.core.BillingManager;

import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentBundel.BundelBean.PaymentType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PurchaseHelper {
    /**
     * Shared by every call of buildSectionInfo, which sets it to at most three fraction digits
     * before formatting the total, original and per-day prices.
     */
    public static NumberFormat unitPriceFormat = NumberFormat.getNumberInstance();
    /**
     * Shared formatter for the saved amount, set to at most one fraction digit on each
     * buildSectionInfo call.
     */
    public static NumberFormat savingsFormat = NumberFormat.getNumberInstance();

    /**
     * Sorts the list in place, and only for TYPE_GET_VIP. For any other scene the order is left as
     * given.
     */
    public static void sortProducts(VipDialogHelper.VipEntryType scene, List<PaymentBundel.BundelBean.PaymentType> productTypes) {
        sortPaymentTypes(scene, productTypes);
    }

    /**
     * Returns null for every scene except TYPE_GET_VIP, so callers must handle a null provider. A
     * null scene throws when the switch unboxes it.
     */
    public static PaymentItemFactory createProvider(VipDialogHelper.VipEntryType scene) {
        switch (scene) {
            case TYPE_GET_VIP:
                return new DefaultSectionProvider();
        }
        return null;
    }

    // 自动续费方案在前，其余按时长从长到短排列
    public static int compareTypes(PaymentBundel.BundelBean.PaymentType o1, PaymentBundel.BundelBean.PaymentType o2) {
        boolean o1Auto = o1.isAuto;
        boolean o2Auto = o2.isAuto;
        // A plan whose type contains "dayly" counts timeCount in days. Any other plan counts as
        // months of 30 days, so 12 becomes 360.
        int factor1 = o1.type.contains("dayly") ? 1 : 30;
        int factor2 = o2.type.contains("dayly") ? 1 : 30;
        // The auto-renew difference is weighted by 10000, so it outweighs any length gap under
        // 10000 days. Example: o1 is auto with 1 month (30) and o2 is not auto with 12 months
        // (360): -10000 - 30 + 360 = -9670, so o1 sorts first. Two non-auto plans, o1 at 3 months
        // (90) and o2 at 7 days (7): 0 - 90 + 7 = -83, so the longer plan comes first.
        return ((o2Auto ? 1 : 0) - (o1Auto ? 1 : 0)) * 10000 - o1.timeCount * factor1 + o2.timeCount * factor2;
    }

    /**
     * Returns null for a null plan. Fees are stored in hundredths and divided by 100 for display.
     * Outside Google Play the currency comes from a string resource with "￥". On Google Play it
     * comes from BillingManager when productDetails is present, and falls back to "USD" and "$"
     * when it is not.
     */
    public static PurchaseSectionState.SectionInfo buildSectionInfo(Context context,
                                                                       int index,
                                                                       VipDialogHelper.VipEntryType scene,
                                                                       PaymentType pProduct) {
        if (pProduct == null) {
            return null;
        }
        String priceSymbol = context.getString(R.string.purchase_transformer_helper_yuan);
        String priceText = "￥";
        if (AppConfig.isGooglePlay) {
            priceSymbol = pProduct.productDetails != null ? BillingManager.getPriceCurrency(pProduct) : "USD";
            priceText = pProduct.productDetails != null ? BillingManager.getPriceSymbol(pProduct) : "$";
        }
        // The formats are static and shared, so they are reconfigured here before each use.
        unitPriceFormat.setMaximumFractionDigits(3);
        savingsFormat.setMaximumFractionDigits(1);
        // This is really a per-day price, since the fee is divided by timeCount and then by 30.
        // Example: totalFee 9000 and timeCount 3 give 90 / 3 / 30 = "1". A timeCount of 0 divides
        // a double by zero, which gives infinity instead of throwing.
        String unitMonthPrice = unitPriceFormat.format(((double) pProduct.totalFee / 100d) / ((double) pProduct.timeCount) / 30.0d);
        String totalPrice = unitPriceFormat.format((double) pProduct.totalFee / 100d);
        unitPriceFormat.format((double) pProduct.totalFee / 100d);
        String orignPrice = unitPriceFormat.format((double) pProduct.originFee / 100d);
        unitPriceFormat.format((double) pProduct.totalFee / 100d);
        Resources resources = context.getResources();
        switch (scene) {
            case TYPE_GET_VIP: {
                boolean isDay = pProduct.type.contains("dayly");
                String duration = "" + pProduct.timeCount;
                String periodLabel = isDay ? resources.getString(R.string.VIP_ALERT_TOTAL_DAY) : resources.getString(R.string.VIP_ALERT_TOTAL_MONTH);
                String promotion = resources.getString(AppConfig.isGooglePlay ? R.string.VIP_SEE_WHO_LIKES_ME_PRICE_PREFERENCE_GP : R.string.VIP_SEE_WHO_LIKES_ME_PRICE_PREFERENCE, priceText, totalPrice);
                String unitPrice = resources.getString(R.string.VIP_ALERT_UNIT_PRICE_DAY, priceText, unitMonthPrice);
                String extraInfo = context.getString(R.string.purchase_transformer_helper_original_price) + resources.getString(AppConfig.isGooglePlay ? R.string.VIP_ALERT_UNIT_ORIGIN_GP : R.string.VIP_ALERT_UNIT_ORIGIN, priceText, orignPrice) + "  ";
                float priceTextSize = 0;
                // Daily plans show no unit price. The "yearly_200" plan shows the member_forever
                // text with no period label and a price size of 21.
                if (isDay) {
                    unitPrice = "";
                }else if(!isDay && pProduct.type.equals("yearly_200")) {
                    duration = context.getString(R.string.member_forever);
                    periodLabel = "";
                    priceTextSize = 21;
                }
                // Example: originFee 12800 and totalFee 9000 give 3800 / 100 = "38" followed by
                // the currency symbol. This string is passed as the section title, while
                // savingsText is set to "".
                String savingsText = context.getString(R.string.purchase_transformer_helper_save) + savingsFormat.format((double) (pProduct.originFee - pProduct.totalFee) / 100d) + priceSymbol;
                // Inside this case the scene is always TYPE_GET_VIP, so this resolves to the
                // bottom drawable.
                int indicatorRes = scene == VipDialogHelper.VipEntryType.TYPE_GET_VIP ? R.drawable.vip_alert_dialog_price_section_bottom : 0;
                // obtain() resets a single shared builder. build() then copies its fields into a
                // new SectionInfo, so reusing the builder later does not alter the section
                // returned here. The explicit 0 sizes override the 28 and 12 that reset() sets.
                return PurchaseSectionState.SectionBuilder.obtain()
                        .setPaymentType(pProduct)
                        .setPriceText(null)
                        .setUnitLabel(null)
                        .setDurationText(duration)
                        .setPeriodLabel(periodLabel)
                        .setCurrencySymbol(priceSymbol)
                        .setPromotion(promotion)
                        .setExtraInfo(extraInfo)
                        .setUnitPriceText(unitPrice)
                        .setSavingsText("")
                        .setPriceTextSize(priceTextSize)
                        .setNoteTextSize(0)
                        .setHighlighted(false).setSectionBackground(R.drawable.vip_alert_dialog_price_section_bg_select)
                        .setTagBackground(R.drawable.vip_alert_dialog_price_tag_bg)
                        .setSecondaryIconRes(0)
                        .setIconRes(0)
                        .setIndicatorRes(indicatorRes)
                        .setHighlightColor(R.color.vip_alert_price_highlight)
                        .setCenterHighlightColor(R.color.vip_alert_center_price_highlight)
                        .setTitle(savingsText).build();
            }
        }
        // Reached for any scene other than TYPE_GET_VIP.
        throw new IllegalArgumentException(
                "you should add your purchase type in parseProductBundle（） in PurchaseTransformerHelper");
    }

    /**
     * Collections.sort is stable, so plans that compare as equal keep their relative order.
     */
    public static void sortPaymentTypes(VipDialogHelper.VipEntryType pScene, List<PaymentType> pPaymentTypes) {
        if (pScene == VipDialogHelper.VipEntryType.TYPE_GET_VIP) {
            Collections.sort(pPaymentTypes, (o1, o2) -> compareTypes(o1, o2));
        }
    }

    public static class DefaultSectionProvider implements PaymentItemFactory {

        @Override
        public List<PurchaseSectionState> createItems(Context context,
                                                      PaymentBundel bundle,
                                                      VipDialogHelper.VipEntryType scene,
                                                      List<PaymentType> productTypes,
                                                      PaymentType selectedType) {
            // Only true on Google Play when the billing manager reports a yearly product.
            boolean supportYearly = AppConfig.isGooglePlay && BillingManager.getInstance().hasYearlyProduct();
            // Removes entries through the iterator, so the caller's list must support removal and
            // is changed for the caller too. A plan is visible when it is not hidden. On Google
            // Play, "yearly_200" instead gets its visibility from
            // BillingManager.resolveAckOutcome.
            for (Iterator<PaymentType> iterator = productTypes.iterator(); iterator.hasNext();) {
                PaymentType type = iterator.next();
                boolean isYearly200 = TextUtils.equals("yearly_200", type.type);
                boolean targetVisible = !type.isHide();
                if (AppConfig.isGooglePlay && isYearly200) {
                    targetVisible = BillingManager.resolveAckOutcome(true, true, supportYearly, type.isHide());
                }
                if(!targetVisible) {
                    iterator.remove();
                }
            }
            // Sorting after filtering makes the section indices below match the order shown on
            // screen.
            sortProducts(scene, productTypes);
            List<PurchaseSectionState> sections = new ArrayList<>();
            // Defaults to 0, so the first section is selected when selectedType is null or no type
            // matches. Matching is by type string, and the first match wins. An empty list yields
            // no sections.
            int selectedIndex = 0;
            if (selectedType != null) {
                for (int i = 0; i < productTypes.size(); i++) {
                    if (TextUtils.equals(productTypes.get(i).type, selectedType.type)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            for (int i = 0; i < productTypes.size(); i++) {
                PaymentType type = productTypes.get(i);
                PurchaseSectionState sectionState = new PurchaseSectionState();
                PurchaseSectionState.SectionInfo section = buildSectionInfo(context, i, scene, type);
                sectionState.setDefaultSection(section);
                sectionState.setSelected(selectedIndex == i);
                // On Google Play the same SectionInfo object serves as both the default and the
                // auto-renew section. Elsewhere autoRenewSection stays null, so
                // hasAutoRenewSection() returns false.
                if (AppConfig.isGooglePlay) {
                    sectionState.setAutoRenewable(type.isAuto);
                    sectionState.setAutoRenewSection(section);
                } else {
                    sectionState.setAutoRenewable(false);
                }
                sections.add(sectionState);
            }
            return sections;
        }
    }
}
