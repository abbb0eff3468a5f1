package app.core;

/**
 * Told that something happened. A holder that also has a result for it may fire onResult, which
 * comes to call() unless the callback takes the result itself.
 */
public interface Callback3 {
    void call();

    default void onResult(Object result) {
        call();
    }
}
