/*
 * Combines several series renderers into one chart layer and forwards draw, overlay, size and data
 * events to each series in list order. A touch check walks the series from last to first, stores
 * the first hit's value and clears touch on the series before it. updateViewport passes the first
 * series' viewport to viewport.e and every later one to viewport.g, then sets the result as both
 * the maximum and the current viewport.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends BaseChartRenderer {

    public Viewport viewport = new Viewport();
    public List<SeriesRenderer> series = new ArrayList<>();

    public LineChartView(Context context, ChartHost chart) {
        super(context, chart);
    }

    @Override
    public boolean checkTouch(float touchX, float touchY) {
        selectedValue.clear();
        int index;
        // Goes from the last series down, so the series drawn last is tested first and wins when
        // series overlap.
        for (index=series.size() - 1; index >= 0; --index) {
            SeriesRenderer line =  series.get(index);
            if (line.checkTouch(touchX, touchY)) {
                selectedValue.set(line.getSelectedValue());
                break;
            }
        }
        // Deselect all existing points, in Line for loop except for the Line with selected/touched point.
        while (--index >= 0) {
            series.get(index).clearTouch();
        }

        return isTouched();
    }

    @Override
    public void updateViewport() {
        // When viewport calculation is disabled, the computator's viewports are left unchanged.
        if (this.viewportCalculationEnabled) {
            int index = 0;
            for (SeriesRenderer line : series) {
                line.updateViewport();
                // The first series' viewport goes to e and every later one to g; the loop needs at
                // least one series to set anything.
                if (0 == index) {
                    viewport.e(line.getViewport());
                } else {
                    viewport.g(line.getViewport());
                }
                ++index;
            }
            computator.setMaxViewport(viewport);
            computator.setCurrentViewport(viewport);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (SeriesRenderer line: series) {
            line.draw(canvas);
        }
    }

    @Override
    public void clearTouch() {
        for (SeriesRenderer line : series) {
            line.clearTouch();
        }
        selectedValue.clear();
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        for (SeriesRenderer line : series) {
            line.drawOverlay(canvas);
        }
    }

    @Override
    public void onChartSizeChanged() {
        for (SeriesRenderer line : series) {
            line.onChartSizeChanged();
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        for (SeriesRenderer line : series) {
            line.onDataChanged();
        }
        // The viewport is recomputed only after every series has processed the new data.
        updateViewport();
    }
}
