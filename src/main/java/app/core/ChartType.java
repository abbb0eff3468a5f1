package app.core;

/**
 * Kinds of chart a chart view can hold.
 */
public final class ChartType {
    private ChartType() {
    }

    public enum Kind {
        /** One chart (for example one column chart). */
        Single,
        /** Several charts drawn over each other. */
        Composed
    }
}
