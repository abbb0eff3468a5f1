package app.core;

/**
 * How many labels a vertical axis shows, spread evenly from the lowest to the highest value.
 */
public final class LabelCountSpec {
    public static final Companion Companion = new Companion();

    public final int maxItemCount;
    public final int lineCount;
    public final boolean shiftTopLines;

    private LabelCountSpec(int maxItemCount, int lineCount, boolean shiftTopLines) {
        this.maxItemCount = Math.max(2, maxItemCount);
        this.lineCount = lineCount;
        this.shiftTopLines = shiftTopLines;
    }

    public static final class Companion {
        private Companion() {
        }

        public LabelCountSpec create(int maxItemCount, int lineCount, boolean shiftTopLines) {
            return new LabelCountSpec(maxItemCount, lineCount, shiftTopLines);
        }
    }
}
