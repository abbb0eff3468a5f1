/*
 * Shows two bar series in a horizontal stack bar chart, with the card's title and subtitle hidden.
 * setupChart clears the chart's data, adds values[0] and values[1] as two colored sets, and then
 * sizes a range symmetric about zero from the largest magnitude in either set. For the time unit
 * it can switch to 60- or 120-step labels with an hour format; otherwise it uses a multiple-of-5
 * step and eight grid columns. The animation runs the given action when it ends.
 */
package app.core

import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import com.db.chart.model.BarSet
import com.db.chart.view.ChartView
import com.db.chart.view.HorizontalStackBarChartView
import com.db.chart.view.animation.Animation
import com.db.chart.view.animation.easing.BounceEase
import com.pl.getaway.component.Activity.statistics.daily.DailyCompareCard.AbsoluteDecimalFormat
import java.text.DecimalFormat

class StackedBarCard(card: View, id: Int, val labels: Array<String>, val values: Array<FloatArray>, val unite: String) : ChartCard(card) {
    val chart: HorizontalStackBarChartView = card.findViewById<View>(id) as HorizontalStackBarChartView

    init {
        titleView.setVisibility(View.GONE)
        subtitleView.setVisibility(View.GONE)
    }

    override fun setupChart(action: Runnable) {
        super.setupChart(action)
        val dataSet = chart.getData()
        // Clearing first stops repeated setupChart calls from piling up sets; values needs at
        // least two arrays, or the indexing below throws.
        dataSet.clear()

        var barSet2 = BarSet(labels, values[0])
        barSet2.setColor(Color.parseColor("#90ee7e"))
        chart.addData(barSet2)
        barSet2 = BarSet(labels, values[1])
        barSet2.setColor(Color.parseColor("#2b908f"))
        chart.addData(barSet2)

        val grid = Paint()
        grid.color = Color.parseColor("#e7e7e7")
        grid.style = Paint.Style.STROKE
        grid.isAntiAlias = true
        grid.strokeWidth = DensityUtil.dpToPx(0.7f)

        // Largest bar on either side of the axis.
        var maxY = 0f
        for (entry in values[0]) {
            // The first series is compared negated, so its entries count by their size below zero.
            if (maxY < -entry) maxY = -entry
        }
        for (entry in values[1]) {
            if (maxY < entry) maxY = entry
        }

        // Smallest multiple of 5 whose four steps reach the largest bar.
        var yPartition = 5f
        // Example: maxY 23 stops at 10, since 5*4 = 20 < 23 but 10*4 = 40 covers it; maxY 0 keeps
        // 5.
        while (yPartition * 4 < maxY) {
            yPartition += 5f
        }
        var gridColumns = 4
        var axisMax = yPartition * 4
        var xPartition = -yPartition * 4
        // The unit is quoted so the pattern prints it as literal text.
        var format: DecimalFormat = AbsoluteDecimalFormat("##'" + unite + "'")
        if (TextUtils.equals(UsageKeys.timeKey(), unite)) {
            if (yPartition > 90f) {
                // Example: maxY 400 gives yPartition 100, ceil(3.33)*2 = 8 columns and axisMax
                // 480, labelled every 120.
                gridColumns = Math.ceil((maxY / 120f).toDouble()).toInt() * 2
                if (gridColumns < 3) {
                    gridColumns = 3
                }
                axisMax = gridColumns * 120f / 2
                xPartition = -axisMax
                format = PercentFormat("##'" + UsageKeys.hourKey() + "'")
                yPartition = 120f
            } else if (yPartition > 60f) {
                // Example: maxY 250 gives ceil(4.17)*2 = 10 columns and axisMax 10*60/2 = 300.
                val doubledSteps = Math.ceil((maxY / 60).toDouble()).toInt() * 2
                if (doubledSteps >= 4) {
                    gridColumns = doubledSteps
                }
                axisMax = gridColumns * 60f / 2
                xPartition = -axisMax
                format = PercentFormat("##'" + UsageKeys.hourKey() + "'")
                yPartition = 60f
            } else {
                if (yPartition > 30f) {
                    // Example: maxY 150 rounds up to axisMax ceil(2.5)*60 = 180.
                    axisMax = Math.ceil((maxY / 60).toDouble()).toFloat() * 60f
                    xPartition = -axisMax
                    format = PercentFormat("##'" + UsageKeys.hourKey() + "'")
                    yPartition = 60f
                }
                gridColumns = 8
            }
        } else {
            gridColumns = 8
        }
        val animation = Animation()
            .setDuration(1500)
            .setEasing(BounceEase())
            .setEndAction(action)
        // Floats are truncated to Int here; every branch leaves xPartition = -axisMax, so the axis
        // is symmetric about zero.
        chart.setAxisBorderValues(xPartition.toInt(), axisMax.toInt(), yPartition.toInt())
            .setGrid(ChartView.GridType.VERTICAL, 1, gridColumns, grid)
            .setLabelsFormat(format)
            .show(animation)
    }
}
