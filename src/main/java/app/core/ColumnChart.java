package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A column chart: the colour of its columns (and of the picked one), fixed axis bounds if any,
 * and the lines drawn over it (such as an average line).
 */
public class ColumnChart {
    public int columnColor;
    public int selectedColumnColor;
    public ChartRange axisValuesOverrider;
    public final List<ChartMarkers.Line> decorations = new ArrayList<>();

    public ColumnChart(int columnColor, int selectedColumnColor) {
        this.columnColor = columnColor;
        this.selectedColumnColor = selectedColumnColor;
    }

    public void setAxisValuesOverrider(ChartRange range) {
        this.axisValuesOverrider = range;
    }

    public void addDecoration(ChartMarkers.Line line) {
        decorations.add(line);
    }

    public void removeDecorations() {
        decorations.clear();
    }
}
