package app.core;

import com.pl.getaway.network.bean.PaymentBundel;

/**
 * A one-line description of a payment option for the purchase logs.
 */
public final class PaymentTypeFormatter {

    private PaymentTypeFormatter() {
    }

    /** "null" for none, else its type, code, price fields and flags, e.g. "{type=vip,code=m1,fee=600,...}". */
    public static String describe(PaymentBundel.BundelBean.PaymentType type) {
        if (type == null) {
            return "null";
        }
        return "{type=" + type.type
                + ",code=" + type.code
                + ",fee=" + type.totalFee
                + ",feeAfterBuy=" + type.totalFeeAfterBuy
                + ",originFee=" + type.originFee
                + ",weChatPrice=" + type.weChatPrice
                + ",timeCount=" + type.timeCount
                + ",points=" + type.totalPoints
                + ",auto=" + type.isAuto
                + ",gp=" + type.isGP
                + ",hide=" + type.isHide
                + ",hasProductDetails=" + (type.productDetails != null)
                + "}";
    }
}
