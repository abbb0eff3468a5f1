/*
 * Holds mutable style settings for a chart and serves them through the ChartStyleSource getters.
 * The defaults are a white colour, text size 12, bold and visible, with no typeface and an alpha
 * derived from ChartDefaults.colorEnd; all axis styles start as null.
 */
package app.core;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ChartStyle implements ChartStyleSource {
    public int color = Color.WHITE;
    public int textSize = 12;
    public Typeface typeface;
    public boolean bold = true;
    public AxisStyle axisLeft;
    public AxisStyle axisRight;
    public AxisStyle axisBottom;
    public AxisStyle axisTop;
    public boolean visible = true;
    /**
     * Computed once for each instance when it is constructed, so the stored int does not follow
     * later changes to ChartDefaults.
     */
    public int alpha = ChartDefaults.withAlpha(ChartDefaults.colorEnd);

    /**
     * Only the left and right axes have setters; the top and bottom axes are set through their
     * public fields.
     */
    public void setAxisLeft(AxisStyle axisLeft) {
        this.axisLeft = axisLeft;
    }

    public void setAxisRight(AxisStyle axisRight) {
        this.axisRight = axisRight;
    }

    @Override
    public AxisStyle getAxisTop() {
        return axisTop;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public AxisStyle getAxisLeft() {
        return axisLeft;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public AxisStyle getAxisBottom() {
        return axisBottom;
    }

    @Override
    public AxisStyle getAxisRight() {
        return axisRight;
    }

    @Override
    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    @Override
    public boolean isBold() {
        return bold;
    }
}
