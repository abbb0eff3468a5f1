package app.core;

import java.util.List;

/**
 * Told a tap on a chart: what it picked, or null (and no entries) when it picked nothing.
 */
public interface ChartClickListener {
    void onChartClick(ChartHighlight highlight, List<ChartHighlight.Entry> highlights);
}
