package app.core;

import com.db.chart.model.LineSet;

/**
 * A williamchart line set whose setters keep this type, so a chain of them can end with the unit
 * the set's values are given in (for example "Min").
 */
public class ChartLineSet extends LineSet {
    public String valueSuffix = "";

    public ChartLineSet(String[] labels, float[] values) {
        super(labels, values);
    }

    public ChartLineSet setValueSuffix(String suffix) {
        valueSuffix = suffix == null ? "" : suffix;
        return this;
    }

    @Override
    public ChartLineSet setColor(int color) {
        super.setColor(color);
        return this;
    }

    @Override
    public ChartLineSet setDotsColor(int color) {
        super.setDotsColor(color);
        return this;
    }

    @Override
    public ChartLineSet setDotsStrokeColor(int color) {
        super.setDotsStrokeColor(color);
        return this;
    }

    @Override
    public ChartLineSet setThickness(float thickness) {
        super.setThickness(thickness);
        return this;
    }

    @Override
    public ChartLineSet setSmooth(boolean smooth) {
        super.setSmooth(smooth);
        return this;
    }

    @Override
    public ChartLineSet setDashed(float[] intervals) {
        super.setDashed(intervals);
        return this;
    }
}
