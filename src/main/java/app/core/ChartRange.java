package app.core;

/**
 * Fixed bounds for a chart's axes; a null bound is taken from the data.
 */
public final class ChartRange {
    public static final Companion Companion = new Companion();

    public final Float minX;
    public final Float maxX;
    public final Float minY;
    public final Float maxY;

    private ChartRange(Float minX, Float maxX, Float minY, Float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public static final class Companion {
        private Companion() {
        }

        public ChartRange fixed(Float minX, Float maxX, Float minY, Float maxY) {
            return new ChartRange(minX, maxX, minY, maxY);
        }
    }
}
