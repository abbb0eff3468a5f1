package app.core;

/**
 * The axis at the start side of a chart: how many labels it shows, what they say, and its
 * guideline (grid line; null for none).
 */
public class StartAxis {
    public Object guideline;
    public LabelCountSpec itemPlacer = LabelCountSpec.Companion.create(5, 4, false);
    public AxisValueFormatter<?> valueFormatter = (value, chartContext) -> String.valueOf((int) value);

    public void setGuideline(Object guideline) {
        this.guideline = guideline;
    }

    public void setItemPlacer(LabelCountSpec itemPlacer) {
        this.itemPlacer = itemPlacer;
    }

    public void setValueFormatter(AxisValueFormatter<?> valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
