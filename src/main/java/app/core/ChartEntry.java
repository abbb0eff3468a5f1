package app.core;

/**
 * One value of a chart series: its x position and its y value.
 */
public interface ChartEntry {
    float getX();

    float getY();
}
