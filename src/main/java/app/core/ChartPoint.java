package app.core;

/**
 * One point of a chart: an x position (index of the day or hour) and its y value. Used as a line's point
 * and as the entry handed to the chart's model producer.
 */
public class ChartPoint implements ChartEntry {

    public final float x;
    public final float y;

    public ChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "ChartPoint(" + x + ", " + y + ")";
    }
}
