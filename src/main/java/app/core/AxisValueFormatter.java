package app.core;

/**
 * Turns an axis value into its label.
 */
public interface AxisValueFormatter<P extends AxisPosition> {
    CharSequence formatValue(float value, ChartContext chartContext);
}
