/*
 * Column chart view that takes its chart from the inherited theme handler at construction and,
 * only in the layout editor, attaches a preview entry model so the view has something to draw.
 */
package com.patrykandpatrick.vico.views.chart

import android.content.Context
import android.util.AttributeSet

import app.core.ChartPreviewModel
import app.core.ChartType
import app.core.BaseChartView
import app.core.ColumnChart

public class ChartView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defaultStyle: Int = 0,
) : BaseChartView<ColumnChart>(
  context,
  attributeSet,
  defaultStyle,
  ChartType.Kind.Single,
) {
  init {
    chart = themeHandler.createChart()

    if (isInEditMode) {
      model = ChartPreviewModel().entryModel()
    }
  }
}
