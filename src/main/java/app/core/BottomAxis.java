package app.core;

/**
 * The axis under a chart: where its labels go, what they say, and its guideline (grid line; null
 * for none).
 */
public class BottomAxis {
    public Object guideline;
    public ValueStepSpec itemPlacer = ValueStepSpec.Companion.create(1, 0, false);
    public AxisValueFormatter<?> valueFormatter = (value, chartContext) -> String.valueOf((int) value);

    public void setGuideline(Object guideline) {
        this.guideline = guideline;
    }

    public void setItemPlacer(ValueStepSpec itemPlacer) {
        this.itemPlacer = itemPlacer;
    }

    public void setValueFormatter(AxisValueFormatter<?> valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
