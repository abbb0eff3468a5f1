package app.core;

import java.util.List;

/**
 * The x value the user picked on a chart and the entries it holds there.
 */
public final class ChartHighlight {
    public final float x;
    public final List<Entry> entries;

    public ChartHighlight(float x, List<Entry> entries) {
        this.x = x;
        this.entries = entries;
    }

    /**
     * One picked entry, with the index of its series.
     */
    public static final class Entry {
        public final ChartEntry entry;
        public final int seriesIndex;

        public Entry(ChartEntry entry, int seriesIndex) {
            this.entry = entry;
            this.seriesIndex = seriesIndex;
        }

        public ChartEntry getEntry() {
            return entry;
        }
    }
}
