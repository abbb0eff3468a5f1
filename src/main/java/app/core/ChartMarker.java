package app.core;

/**
 * The mark a chart puts on the picked column: a label above it, with its text from the label
 * provider (the y value when there is none).
 */
public final class ChartMarker {
    public MarkerLabelProvider labelFormatter;
    public int color;

    public ChartMarker(int color) {
        this.color = color;
    }

    public void setLabelFormatter(MarkerLabelProvider labelFormatter) {
        this.labelFormatter = labelFormatter;
    }

    public String labelFor(ChartHighlight.Entry entry) {
        if (labelFormatter != null) {
            return labelFormatter.getLabel(entry);
        }
        return String.valueOf(entry.getEntry().getY());
    }
}
