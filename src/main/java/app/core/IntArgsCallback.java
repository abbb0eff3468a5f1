/*
 * Callback that reports a status plus an old and a new integer state.
 */
package app.core;

public interface IntArgsCallback {
    void onResult(Callback4 source, int status, int oldState, int newState);
}
