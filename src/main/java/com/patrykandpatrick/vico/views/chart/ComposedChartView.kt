/*
 * Composed variant of the column chart view: it passes the Composed kind to the base class, builds
 * its chart with createComposedChart, and shows a composed preview model in the layout editor.
 */
package com.patrykandpatrick.vico.views.chart

import android.content.Context
import android.util.AttributeSet

import app.core.ComposedChart
import app.core.ChartPreviewModel
import app.core.ChartType
import app.core.BaseChartView
import app.core.ColumnChart

public class ComposedChartView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defaultStyle: Int = 0,
) : BaseChartView<ComposedChart<ColumnChart>>(
  context,
  attributeSet,
  defaultStyle,
  ChartType.Kind.Composed,
) {
  init {
    chart = themeHandler.createComposedChart()

    if (isInEditMode) {
      model = ChartPreviewModel().composedEntryModel()
    }
  }
}
