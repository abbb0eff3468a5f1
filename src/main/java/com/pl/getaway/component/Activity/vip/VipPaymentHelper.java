package com.pl.getaway.component.Activity.vip;

import app.core.BillingManager;

/**
 * Payment state read by the member screen before a full payment refresh, and whether that refresh
 * shows the loading dialog: always, except on Google Play builds while the billing client is still
 * connecting (a connection that retries can take seconds; the refresh then runs behind the screen).
 */
public final class VipPaymentHelper {
    public static final int PAYMENT_STATE_IDLE = 0;
    public static final int PAYMENT_STATE_BILLING_CONNECTING = 1;

    private VipPaymentHelper() {
    }

    public static int getPaymentState() {
        return BillingManager.getInstance().connecting ? PAYMENT_STATE_BILLING_CONNECTING : PAYMENT_STATE_IDLE;
    }

    public static boolean shouldShowLoading(boolean googlePlay, int paymentState) {
        return !googlePlay || paymentState != PAYMENT_STATE_BILLING_CONNECTING;
    }
}
