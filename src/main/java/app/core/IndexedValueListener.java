package app.core;

/**
 * Told a value together with a second one that goes with it: a picked item and its index, a time
 * range's start and end, a subscription and where it came from.
 */
public interface IndexedValueListener<A, B> {
    void onValue(A first, B second);

    /**
     * The same call, under the name that some holders use.
     */
    default void accept(A first, B second) {
        onValue(first, second);
    }

    default void invoke(A first, B second) {
        onValue(first, second);
    }
}
