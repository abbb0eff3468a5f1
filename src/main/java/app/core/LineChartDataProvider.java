/*
 * Single-method source of a LineDataSet for line-chart code.
 */
package app.core;

public interface LineChartDataProvider {
    LineDataSet getLineChartData();
}
