package app.core;

import android.graphics.Color;

/**
 * The chart marks the app uses: the picked-column marker and the average line.
 */
public final class ChartMarkers {
    /** Colour of the marker and of the average line. */
    public static final int MARKER_COLOR = Color.parseColor("#FFC212");

    private ChartMarkers() {
    }

    public static ChartMarker create() {
        return new ChartMarker(MARKER_COLOR);
    }

    /**
     * A dashed line across the chart at the given y value.
     */
    public static Line averageLine(float y) {
        return new Line(y, MARKER_COLOR);
    }

    /**
     * A horizontal line drawn over a chart at a y value.
     */
    public static final class Line {
        public final float y;
        public final int color;

        public Line(float y, int color) {
            this.y = y;
            this.color = color;
        }
    }
}
