package app.core;

/**
 * Kinds of chart a chart view can hold.
 */
public final class l85 {
    private l85() {
    }

    public enum a_2 {
        /** One chart (for example one column chart). */
        Single,
        /** Several charts drawn over each other. */
        Composed
    }
}
