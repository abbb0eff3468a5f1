package app.core;

/**
 * Asks the member pages to refresh the payments.
 */
public class PaymentUpdateEvent {
    /**
     * The payment data has already been fetched, so reloading the stored payments is enough.
     */
    public boolean alreadyFetched;

    /**
     * Only the billing list needs to be fetched again.
     */
    public boolean reloadOnly;
}
