package app.core;

import android.text.TextUtils;

import com.pl.getaway.network.bean.PaymentBundel;

/**
 * Puts Google Play prices into the payment options. A bundle's fees are in fen (CNY); with Play the
 * shown fee (totalFee) becomes the Play price in cents of the Play currency and the fen price moves
 * to weChatPrice, which WeChat orders pay. The bundle's exchange rate turns fen into the Play currency
 * where Play gave no price.
 */
public final class PriceBundleUpdater {

    private PriceBundleUpdater() {
    }

    /** Without a Play price: the fee in the Play currency worked out with the rate. */
    public static void applyDefaultPrice(PaymentBundel.BundelBean.PaymentType type, double exchangeRate) {
        if (type == null) {
            return;
        }
        keepWeChatPrice(type);
        if (exchangeRate > 0) {
            type.totalFee = (int) Math.round(type.weChatPrice * exchangeRate);
        }
    }

    /** The Play price (micro units of its currency) becomes the shown fee, in cents. */
    public static void applyPrice(PaymentBundel.BundelBean.PaymentType type, long priceMicros, double exchangeRate) {
        if (type == null || priceMicros <= 0) {
            return;
        }
        keepWeChatPrice(type);
        type.totalFee = (int) (priceMicros / 10000L);
    }

    /**
     * When the yearly auto-renew plan costs less than the one-time yearly product (same currency), the
     * one-time price is shown as its original fee.
     */
    public static void applyYearlyPrice(PaymentBundel.BundelBean.PaymentType yearly, PaymentBundel.BundelBean.PaymentType yearlyAuto,
                                        long yearlyMicros, String yearlyCurrency, long autoMicros, String autoCurrency, double exchangeRate) {
        if (yearly == null || yearlyAuto == null || yearlyMicros <= 0 || autoMicros <= 0) {
            return;
        }
        if (TextUtils.equals(yearlyCurrency, autoCurrency) && autoMicros < yearlyMicros) {
            yearlyAuto.originFee = (int) (yearlyMicros / 10000L);
        }
    }

    /** The option has a Play price to buy with (with requireDetails, Play's product details). */
    public static boolean hasGpPrice(boolean requireDetails, PaymentBundel.BundelBean.PaymentType type) {
        if (type == null) {
            return false;
        }
        return requireDetails ? type.productDetails != null : type.totalFee > 0;
    }

    /** A copy of the option priced in fen for a WeChat order (from weChatPrice, else the fee back through the rate). */
    public static PaymentBundel.BundelBean.PaymentType applyExchangeRate(PaymentBundel.BundelBean.PaymentType type, double exchangeRate) {
        if (type == null) {
            return null;
        }
        PaymentBundel.BundelBean.PaymentType copy = new PaymentBundel.BundelBean.PaymentType(type);
        copy.originalPriceForGp = type;
        if (type.weChatPrice > 0) {
            copy.totalFee = type.weChatPrice;
        } else if (exchangeRate > 0) {
            copy.totalFee = (int) Math.round(type.totalFee / exchangeRate);
        }
        copy.weChatPrice = copy.totalFee;
        return copy;
    }

    private static void keepWeChatPrice(PaymentBundel.BundelBean.PaymentType type) {
        if (type.weChatPrice <= 0) {
            type.weChatPrice = type.totalFee;
        }
    }
}
