/*
 * Static entry point that accepts a payment callback and does nothing with it.
 */
package app.core;

final public class ActionDispatcher {
    public static void dispatchAction(VipManager.PaymentCallback callback) {

    }
}
