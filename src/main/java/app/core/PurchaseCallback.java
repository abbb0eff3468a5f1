package app.core;

/**
 * Told how a purchase ended: paid (onSuccess) or failed or cancelled (onFailure). The other
 * names that payment channels report through fall back on these two, so a listener overrides
 * only what it cares about.
 */
public interface PurchaseCallback {
    default void onSuccess() {
    }

    default void onFailure() {
    }

    /**
     * The payment flow ended without telling its result; the listener may check it.
     */
    default void onComplete() {
    }

    default void onSucceeded() {
        onSuccess();
    }

    default void onPaid() {
        onSuccess();
    }

    default void onPaySuccess() {
        onSuccess();
    }

    default void onPaymentSuccess() {
        onSuccess();
    }

    default void onFailed() {
        onFailure();
    }

    default void onPayFailed() {
        onFailure();
    }

    default void onCancelled() {
        onFailure();
    }

    /**
     * The purchase was left unfinished and will be tried again; nothing to report yet.
     */
    default void onPaymentRetry() {
    }
}
