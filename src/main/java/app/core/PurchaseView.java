package app.core;

/**
 * A purchase screen that the payment flow reports back to. Each method returns true when the view
 * handled the outcome itself, so the flow skips its own refetch and dialogs.
 */
public interface PurchaseView {
    /** The payment went through. */
    boolean handlePaymentSuccess();

    /** The payment started but its result is not known yet. */
    boolean handlePaymentPending();
}
