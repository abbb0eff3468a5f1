package app.core;

/**
 * How a chart lays out its x values: Segmented gives each value an equal segment of the width;
 * Fixed keeps the entries at their set spacing with the given padding, in pixels, before the
 * first and after the last entry.
 */
public abstract class HorizontalLayout {
    private HorizontalLayout() {
    }

    /** Each x value takes an equal segment. */
    public static final class Segmented extends HorizontalLayout {
        public static final Segmented INSTANCE = new Segmented();

        private Segmented() {
        }
    }

    /** Entries at their set spacing, with padding before the first and after the last one. */
    public static final class Fixed extends HorizontalLayout {
        public final float startPadding;
        public final float endPadding;

        public Fixed(float startPadding, float endPadding) {
            this.startPadding = startPadding;
            this.endPadding = endPadding;
        }
    }
}
