/*
 * A LineChartView that joins two controllers, a ConfigCard and a ChartRendererBase, over the same
 * ChartData. It adds them to the inherited series list in that order. The convenience constructor
 * builds both controllers from the given data providers.
 */
package app.core;

import android.content.Context;

public class SettingsCardGroup extends LineChartView {
	public ConfigCard mainController;
	public ChartRendererBase secondaryController;

	public SettingsCardGroup(Context context, ChartData data, ColumnChartDataProvider mainProvider, LineChartDataProvider subProvider) {
		this(context, data, new ConfigCard(context, data, mainProvider), new ChartRendererBase(context, data, subProvider));
	}

	public SettingsCardGroup(Context context, ChartData data, ConfigCard mainController, ChartRendererBase secondaryController) {
		super(context, data);
		this.mainController = mainController;
		this.secondaryController = secondaryController;
		this.series.add(mainController);
		this.series.add(this.secondaryController);
	}
}
