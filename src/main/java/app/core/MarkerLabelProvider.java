package app.core;

/**
 * The text a chart marker shows for a picked entry, given by a label formatter that is told the
 * entry and its series index.
 */
public final class MarkerLabelProvider {
    public final LabelFormatter<ChartHighlight.Entry, Integer, String> formatter;

    public MarkerLabelProvider(LabelFormatter<ChartHighlight.Entry, Integer, String> formatter) {
        this.formatter = formatter;
    }

    public String getLabel(ChartHighlight.Entry entry) {
        return formatter.invoke(entry, entry.seriesIndex);
    }
}
