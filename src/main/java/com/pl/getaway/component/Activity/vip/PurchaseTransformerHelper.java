/*
 * Turns a bundle's payment types into the section states shown on the VIP purchase screen.
 * createHelper returns DefaultTransformer for the four listed entry types; its transform removes
 * hidden types, sorts the rest, marks one section as selected and builds each section's texts
 * through createPriceInfo. compareTypes ranks types by auto-renewal and then by length, and
 * sortPaymentTypes applies it for three of the entry types. Fees arrive in hundredths of the
 * currency unit and are divided by 100 before being formatted through two shared static
 * NumberFormat instances.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.vip.VipDialogHelper.VipEntryType;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;

import app.core.AppConfig;
import app.core.BillingManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 将支付套餐转换为会员购买界面使用的价格区块数据，并负责排序。
 */
public class PurchaseTransformerHelper {

    /**
     * Delegates to sortPaymentTypes; the list is sorted in place.
     */
    public static void sortByPurchaseType(VipEntryType purchaseType,
                                          List<PaymentBundel.BundelBean.PaymentType> payData) {
        sortPaymentTypes(purchaseType, payData);
    }

    /**
     * Any entry type outside these four gets null.
     */
    public static PurchaseTransformer createHelper(VipEntryType purchaseType) {
        switch (purchaseType) {
            case TYPE_GET_VIP:
            case TYPE_GET_SVIP:
            case TYPE_GET_SINGLE_FUNC:
            case TYPE_GET_OTHER_PLATFORM:
                return new DefaultTransformer();
        }
        return null;
    }

    public static class DefaultTransformer implements PurchaseTransformer {

        @Override
        public List<PurchaseSectionState> transform(Context context,
                                                    PaymentBundel bundel,
                                                    VipEntryType purchaseType,
                                                    List<PaymentBundel.BundelBean.PaymentType> payData,
                                                    PaymentBundel.BundelBean.PaymentType selectedType) {
            // With Google Pay, whether billing has a yearly product feeds into the keep-or-drop
            // decision for the "yearly_200" type.
            boolean singleProductEntity = AppConfig.googlePayEnabled && BillingManager.getInstance().hasYearlyProduct();
            Iterator<PaymentBundel.BundelBean.PaymentType> iterator = payData.iterator();
            while (iterator.hasNext()) {
                PaymentBundel.BundelBean.PaymentType value = iterator.next();
                boolean id = TextUtils.equals("yearly_200", value.type);
                // hiddenProduct true keeps the type; it starts as the negation of isHide, so a
                // hidden type is removed unless the billing check below decides otherwise for
                // "yearly_200".
                boolean hiddenProduct = !value.isHide();
                if (AppConfig.googlePayEnabled && id) {
                    hiddenProduct = BillingManager.resolveAckOutcome(true, true, singleProductEntity, value.isHide());
                }
                if(!hiddenProduct) {
                    // Removes from the caller's list in place, so the filtered list is what gets
                    // sorted and indexed below.
                    iterator.remove();
                }
            }
            sortByPurchaseType(purchaseType, payData);
            ArrayList<PurchaseSectionState> viewStates = new ArrayList<>();
            int targetPosition = 0;
            // targetPosition is the index, after sorting, of the first type whose type string
            // equals selectedType's; with no selectedType or no match the first section is
            // selected.
            if (selectedType != null) {
                for (int i = 0; i < payData.size(); i++) {
                    if (TextUtils.equals(payData.get(i).type, selectedType.type)) {
                        targetPosition = i;
                        break;
                    }
                }
            }
            for (int i = 0; i < payData.size(); i++) {
                PaymentBundel.BundelBean.PaymentType type = payData.get(i);
                PurchaseSectionState state = new PurchaseSectionState();
                PurchaseSectionState.SectionInfo priceInfo = createPriceInfo(context, bundel, i, purchaseType, type);
                state.setDefaultSection(priceInfo);
                // Only one section is selected: if the match sits at index 2, the third state gets
                // true and all others false.
                state.setSelected(targetPosition == i);
                // Auto-renew data is carried only with Google Pay; otherwise every section is
                // marked not auto-renewable.
                if(AppConfig.googlePayEnabled) {
                    state.setAutoRenewable(type.isAuto);
                    state.setAutoRenewSection(priceInfo);
                }
                else{
                    state.setAutoRenewable(false);
                }
                viewStates.add(state);
            }
            return viewStates;
        }
    }

    /**
     * precise_format allows up to three fraction digits and round_format one; createPriceInfo sets
     * these limits before using them.
     */
    public static NumberFormat precise_format = NumberFormat.getNumberInstance();
    public static NumberFormat round_format = NumberFormat.getNumberInstance();

    public static int compareTypes(PaymentBundel.BundelBean.PaymentType type1, PaymentBundel.BundelBean.PaymentType type2) {
        // 检查是否为自动续费项目，并计算它们之间的差异
        int autoDiff = type2.isAuto ? 1 : 0;
        autoDiff -= type1.isAuto ? 1 : 0;

        // 低优先级的乘数
        int lower1 = type1.type.contains("dayly") ? 1 : 30;
        int lower2 = type2.type.contains("dayly") ? 1 : 30;

        // 构造比较结果
        int difference = 10000 * autoDiff - lower1 * type1.timeCount + lower2 * type2.timeCount;

        return difference;
    }

    public static PurchaseSectionState.SectionInfo createPriceInfo(Context context,
                                             PaymentBundel bundel,
                                             int position,
                                             VipEntryType purchaseType,
                                             PaymentBundel.BundelBean.PaymentType type) {
        PurchaseSectionState.SectionInfo priceInfo = null;
        // A null type yields a null section.
        if (type == null) {
            return priceInfo;
        }
        PurchaseSectionState.SectionBuilder builder = null;
        int indicatorRes;
        String symbol = "￥";
        String currency = context.getString(R.string.purchase_transformer_helper_yuan);
        // With Google Pay, currency and symbol come from the product's billing details, falling
        // back to "USD" and "$" when those are not loaded.
        if(AppConfig.googlePayEnabled) {
            currency = type.productDetails != null ? BillingManager.getPriceCurrency(type) : "USD";
            symbol = type.productDetails != null ? BillingManager.getPriceSymbol(type) : "$";
        }
        // Set on every call because both formatters are shared statics.
        precise_format.setMaximumFractionDigits(3);
        round_format.setMaximumFractionDigits(1);
        // The per-day price assumes 30-day months: totalFee 36000 over 12 months gives 360 / 12 /
        // 30 = 1.
        String pricePerDay = precise_format.format(((double) type.totalFee) / 100d / ((double) type.timeCount) / 30d);
        // Fees are converted to whole units before formatting, e.g. 36000 becomes "360".
        String price = precise_format.format(((double) type.totalFee) / 100d);
        String priceForMonth = precise_format.format(((double) type.totalFee) / 100d);
        String oldPrice = precise_format.format(((double) type.originFee) / 100d);
        String priceForDay = precise_format.format(((double) type.totalFee) / 100d);
        Resources res = context.getResources();

        switch (purchaseType) {
            case TYPE_GET_VIP:
            case TYPE_GET_SVIP:
            case TYPE_GET_SINGLE_FUNC:
            case TYPE_GET_OTHER_PLATFORM:
                // Types whose id contains "dayly" count timeCount in days; all others count it in
                // months.
                boolean isType3 = type.type.contains("dayly");
                String planName = type.timeCount + "";
                String periodLabel = isType3 ? res.getString(R.string.VIP_ALERT_TOTAL_DAY) : res.getString(R.string.VIP_ALERT_TOTAL_MONTH);
                String unitText = isType3 ? res.getString(R.string.VIP_ALERT_TOTAL_DAY) : res.getString(R.string.VIP_ALERT_TOTAL_MONTH_UNIT);
                String actualPriceInfo = res.getString(R.string.VIP_ALERT_UNIT_ORIGIN_GP, symbol, priceForMonth);
                String unitPriceDesc = res.getString(R.string.VIP_ALERT_UNIT_PRICE_DAY, symbol, pricePerDay);
                String oldPriceDesc = type.originFee == type.totalFee ? "" :
                        context.getString(R.string.purchase_transformer_helper_original_price) + res.getString(R.string.VIP_ALERT_UNIT_ORIGIN_GP,
                                symbol, oldPrice);

                float priceSize = 0;
                float noteSize = 0;
                // Day plans show no per-day price; "yearly_200" is shown as a lifetime plan with
                // no period label and a price text size of 21.
                if (isType3) {
                    unitPriceDesc = "";
                    priceSize = 0;
                } else if (!isType3 && type.type.contains("yearly_200")) {
                    planName = context.getString(R.string.member_forever);
                    periodLabel = "";
                    priceSize = 21;
                }

                int feeSaved = 0;
                String savePercentInfo = "";
                String saveFeeText = "";

                // The promo title is the lifetime one for "yearly_200", the monthly one for a
                // 1-month plan and the yearly one for a 12-month plan; day plans and other lengths
                // get none.
                boolean isRecommend = type.type.contains("dayly");
                String recommendTitle = null;
                if(type.type.contains("yearly_200")) {
                    recommendTitle = context.getString(R.string.purchase_transformer_helper_promo_lifetime);
                }
                else if(!isRecommend) {
                    if (type.timeCount == 1) {
                        recommendTitle = context.getString(R.string.purchase_transformer_helper_promo_monthly);
                    } else if (type.timeCount == 12) {
                        recommendTitle = context.getString(R.string.purchase_transformer_helper_promo_yearly);
                    }
                }

                PaymentBundel.Desc desc = bundel.getDesc_old();
                int origin_fee = type.originFee;
                int fee = type.totalFee;
                // 会员方案的标签特殊信息
                if (origin_fee > fee && origin_fee > 0 && desc != null) {
                    feeSaved = (int) Math.round(((double) (origin_fee - fee)) * 100d / ((double) origin_fee));
                    savePercentInfo = context.getString(R.string.purchase_transformer_helper_save) + feeSaved + "%";
                    saveFeeText = context.getString(R.string.purchase_transformer_helper_save) + round_format.format(((double) (type.originFee - type.totalFee)) / 100d);
                }

                int realYuan = type.totalFee;
                int time = type.timeCount;
                String tagText = "";
                // The tag shows the price per unit; a zero timeCount leaves it empty rather than
                // dividing by zero. E.g. 36000 over 12 months gives the symbol, "30/" and the
                // month unit.
                if (time > 0) {
                    tagText = symbol + round_format.format(((double) realYuan) / 100d / ((double) time)) + "/" + unitText;
                }

                // Every entry type that reaches this case passes the check, so here the indicator
                // is always the bottom section drawable.
                indicatorRes = 0;
                if (VipEntryType.TYPE_GET_VIP == purchaseType ||
                        VipEntryType.TYPE_GET_SVIP == purchaseType ||
                        VipEntryType.TYPE_GET_SINGLE_FUNC == purchaseType ||
                        VipEntryType.TYPE_GET_OTHER_PLATFORM == purchaseType) {
                    indicatorRes = R.drawable.vip_alert_dialog_price_section_bottom;
                }
                priceInfo = builder.obtain()
                        .setPaymentType(type)
                        .setPriceText(null)
                        .setUnitLabel(null)
                        .setDurationText(planName)
                        .setPeriodLabel(periodLabel)
                        .setCurrencySymbol(currency)
                        .setDescription(symbol)
                        .setPromotion(actualPriceInfo)
                        .setTagText(tagText)
                        .setSubtitle(savePercentInfo)
                        .setFootnote(saveFeeText)
                        .setExtraInfo(oldPriceDesc)
                        .setUnitPriceText(unitPriceDesc)
                        .setSavingsText("")
                        .setPriceTextSize(priceSize)
                        .setNoteTextSize(noteSize)
                        .setHighlighted(false)
                        .setSectionBackground(R.drawable.vip_alert_dialog_price_section_bg_select)
                        .setTagBackground(R.drawable.vip_alert_dialog_price_tag_bg)
                        .setSecondaryIconRes(0)
                        .setIconRes(0)
                        .setIndicatorRes(indicatorRes)
                        .setHighlightColor(R.color.vip_alert_price_highlight)
                        .setCenterHighlightColor(R.color.vip_alert_center_price_highlight)
                        .setTitle(recommendTitle)
                        .build();
                break;
            default:
                // Entry types without a case here are rejected, just as createHelper returns null
                // for them.
                throw new IllegalArgumentException("you should add your purchase type in parseProductBundle（） in PurchaseTransformerHelper");
        }
        return priceInfo;
    }

    public static void sortPaymentTypes(VipEntryType purchaseType, List<PaymentBundel.BundelBean.PaymentType> payData) {
        // TYPE_GET_OTHER_PLATFORM is not sorted, so its types keep the order they had after
        // filtering.
        if (purchaseType == VipEntryType.TYPE_GET_VIP ||
                purchaseType == VipEntryType.TYPE_GET_SVIP ||
                purchaseType == VipEntryType.TYPE_GET_SINGLE_FUNC) {
            Collections.sort(payData, (o1, o2) -> compareTypes(o1, o2));
        }
    }
}
