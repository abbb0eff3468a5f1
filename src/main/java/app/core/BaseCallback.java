package app.core;

/**
 * Common base of the app's callback interfaces (Callback2, ResultCallback2).
 */
public interface BaseCallback {
}
