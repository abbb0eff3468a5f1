/*
 * Lists the supported payment methods, each pairing a label string resource with an icon drawable,
 * and maps a stored name back to a constant with a fallback.
 */
package app.core;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.pl.getaway.getaway.R;

public enum PaymentMethod {

    WECHAT_APP(R.string.deal_payment_method_wechat, R.drawable.order_pay_method_wechat_app_ic),
    WECHAT_QR(R.string.deal_payment_method_scan, R.drawable.order_pay_method_wechat_qr_ic),
    ALIPAY(R.string.payment_method_alipay_app, R.drawable.order_pay_method_alipay_ic);
    @StringRes
    public final int stringRes;
    @DrawableRes
    public final int drawableRes;

    PaymentMethod(@StringRes int stringRes, @DrawableRes int drawableRes) {
        this.stringRes = stringRes;
        this.drawableRes = drawableRes;
    }

    @Nullable
    public static PaymentMethod findByName(@Nullable String name) {
        for (PaymentMethod method : values()) {
            if (method.name().equals(name)) {
                return method;
            }
        }
        return null;
    }

    public static PaymentMethod parseOrDefault(String config, boolean weChatOnly) {
        PaymentMethod paymentMethod = findByName(config);
        // Falls back when config names no constant: WECHAT_QR if weChatOnly, else WECHAT_APP. For
        // example, parseOrDefault("alipay", false) gives WECHAT_APP because the case differs from
        // ALIPAY.
        return paymentMethod != null ? paymentMethod : (weChatOnly ? WECHAT_QR : WECHAT_APP);
    }
}
