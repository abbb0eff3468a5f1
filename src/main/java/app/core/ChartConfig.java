/*
 * Holds chart settings and the slice values to draw: fonts, sizes, colours, spacing, legend
 * position, visibility flags, the SliceValue list and a renderer. During animation, applyProgress
 * passes the progress to interpolate on each entry, and finish calls applyDelta on each. The
 * constructor and both axis setters force the inherited axes to null, so this chart keeps no left
 * or right axis. createSample returns a chart with four fixed values.
 */
package app.core;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class ChartConfig extends ChartStyle {
    public List<SliceValue> entries = new ArrayList<>();
    public ChartRenderer renderer = new DefaultChartRenderer();

    public Typeface primaryTypeface;
    public Typeface secondaryTypeface;
    public int titleSize = 42;
    public int labelSize = 16;
    public int lineWidth = 2;
    public float spacingRatio = 0.6f;
    public String primaryFontName;
    public String secondaryFontName;
    public int primaryColor = Color.BLACK;
    public int secondaryColor = Color.BLACK;

    public int legendPosition = 0;

    public boolean labelVisible = false;
    public boolean valueVisible = false;
    public boolean animated = false;
    public boolean gridVisible = false;

    /**
     * Entries 40, 20, 30 and 50; setEntries keeps this same list object.
     */
    public static ChartConfig createSample() {
        ChartConfig chart = new ChartConfig();
        List<SliceValue> entries = new ArrayList<>(4);
        entries.add(new SliceValue(40.0f));
        entries.add(new SliceValue(20.0f));
        entries.add(new SliceValue(30.0f));
        entries.add(new SliceValue(50.0f));
        chart.setEntries(entries);
        return chart;
    }

    /**
     * These calls reach the overrides below, which pass null to the parent whatever they receive.
     */
    public ChartConfig() {
        setAxisLeft(null);
        setAxisRight(null);
    }

    public List<SliceValue> getEntries() {
        return entries;
    }

    public ChartRenderer getRenderer() {
        return renderer;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getLabelSize() {
        return labelSize;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public boolean isLabelVisible() {
        return labelVisible;
    }

    public boolean isValueVisible() {
        return valueVisible;
    }

    public boolean isAnimated() {
        return animated;
    }

    public int getLegendPosition() {
        return legendPosition;
    }

    public String getPrimaryFontName() {
        return primaryFontName;
    }

    public Typeface getPrimaryTypeface() {
        return primaryTypeface;
    }

    public String getSecondaryFontName() {
        return secondaryFontName;
    }

    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public float getSpacingRatio() {
        return spacingRatio;
    }

    /**
     * A null list becomes a new empty list, so applyProgress and finish have a list to loop over.
     * A non-null list is kept by reference, so later changes by the caller show up here. Returns
     * this for chaining.
     */
    public ChartConfig setEntries(List<SliceValue> entries) {
        if (entries == null) {
            this.entries = new ArrayList<>();
        } else {
            this.entries = entries;
        }
        return this;
    }

    /**
     * The same progress goes to every entry; an empty list does nothing.
     */
    @Override
    public void applyProgress(float progress) {
        for (SliceValue entry : entries) {
            entry.interpolate(progress);
        }
    }

    @Override
    public void finish() {
        for (SliceValue entry : entries) {
            entry.applyDelta();
        }
    }

    /**
     * The argument is ignored and the parent always receives null, which keeps axes off even when
     * a caller passes one.
     */
    @Override
    public void setAxisLeft(Axis axisLeft) {
        super.setAxisLeft(null);
    }

    @Override
    public void setAxisRight(Axis axisRight) {
        super.setAxisRight(null);
    }
}
