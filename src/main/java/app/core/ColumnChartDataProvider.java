package app.core;

/**
 * Provides the data for a column chart.
 */
public interface ColumnChartDataProvider {

    /**
     * Returns the chart data to render.
     */
    ColumnChartData getColumnChartData();

}
