package app.core;

/**
 * What a label formatter may want to know about the chart it labels: the shown y range and the
 * screen density.
 */
public final class ChartContext {
    public final float minY;
    public final float maxY;
    public final float density;

    public ChartContext(float minY, float maxY, float density) {
        this.minY = minY;
        this.maxY = maxY;
        this.density = density;
    }
}
