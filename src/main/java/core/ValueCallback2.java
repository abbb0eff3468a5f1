package core;

/**
 * Told two values that belong together, such as a subscription and its tag; accept is the same
 * call under the name that holders of the callback use.
 */
public interface ValueCallback2<A, B> {
    void onResult(A first, B second);

    default void accept(A first, B second) {
        onResult(first, second);
    }
}
