package common;

/**
 * Told two values that belong together, such as a subscription and its tag.
 */
public interface BiCallback<A, B> {
    void onCall(A first, B second);
}
