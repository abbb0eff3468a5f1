/*
 * Declares a callback that receives a CallbackResult through onResult and a completion signal
 * through onDone.
 */
package app.core;

public interface ResultCallback5 {
    void onResult(CallbackResult result);

    void onDone();
}
