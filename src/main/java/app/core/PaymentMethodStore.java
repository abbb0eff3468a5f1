package app.core;

import androidx.annotation.Nullable;

/**
 * The payment method the user chose to pay deposits and purchases with by default, kept in the
 * preferences by its name; null while the user wants to choose at each payment.
 */
public final class PaymentMethodStore {
    private static final String KEY = "main_tag_default_payment_method";

    private PaymentMethodStore() {
    }

    public static void setDefault(@Nullable PaymentMethod method) {
        if (method == null) {
            PreferenceUtil.remove(KEY);
        } else {
            PreferenceUtil.putString(KEY, method.name());
        }
    }

    @Nullable
    public static PaymentMethod getDefault() {
        return PaymentMethod.findByName(PreferenceUtil.getString(KEY, null));
    }

    @Nullable
    public static PaymentMethod getSavedMethod() {
        return getDefault();
    }

    @Nullable
    public static PaymentMethod getDefaultMethod() {
        return getDefault();
    }
}
