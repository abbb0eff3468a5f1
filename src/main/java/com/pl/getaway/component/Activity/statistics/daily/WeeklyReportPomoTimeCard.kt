/*
 * Builds a weekly pomodoro comparison card. It reduces two weeks of per-day statistics records to
 * per-day minute totals, and those totals drive the summary texts, a progress bar that splits the
 * two totals, an HTML headline and a mirrored stacked bar chart. Each constructor inflates the
 * layout through initView, and the views are then looked up lazily the first time they are used.
 * Call setTodayDate and setYestodayDate before updateWeeklyStats, because the headline copies the
 * text those labels hold at that moment. As the chart comments mark, the yestoday data is last
 * week and the today data is this week.
 */
package com.pl.getaway.component.Activity.statistics.daily

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.core.CollectionUtils
import app.core.StackedBarCard
import app.core.TimeUtil
import com.db.chart.view.HorizontalStackBarChartView
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.db.PunishStatisticsSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.util.StringUtil
import java.util.ArrayList

class WeeklyReportPomoTimeCard : AbsFrameLayoutCard {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    /**
     * by lazy delays findViewById until first access. A plain initializer would run before the
     * constructor body inflates the layout and would find no view.
     */
    val daily_compare_scr_on_title: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_title) }
    val daily_compare_scr_on_prev: ImageView by lazy { findViewById<ImageView>(R.id.daily_compare_scr_on_prev) }
    val daily_compare_scr_on_current: ImageView by lazy { findViewById<ImageView>(R.id.daily_compare_scr_on_current) }
    val chart_card: View by lazy { findViewById<View>(R.id.chart_card) }
    val chart_toolbar: View by lazy { findViewById<View>(R.id.chart_toolbar) }
    val pomo_length_chart: HorizontalStackBarChartView by lazy { findViewById<HorizontalStackBarChartView>(R.id.pomo_length_chart) }

    val daily_compare_scr_on_progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.daily_compare_scr_on_progress) }
    val daily_compare_scr_on_txtview_prev: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev) }
    val daily_compare_scr_on_txtview_current: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current) }
    val daily_compare_scr_on_txtview_prev_times: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev_times) }
    val daily_compare_scr_on_txtview_current_times: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current_times) }
    val daily_average_compare_scr_on_txtview_prev_times: TextView by lazy { findViewById<TextView>(R.id.daily_average_compare_scr_on_txtview_prev_times) }
    val daily_average_compare_scr_on_txtview_current_times: TextView by lazy { findViewById<TextView>(R.id.daily_average_compare_scr_on_txtview_current_times) }

    override fun refresh() {
    }

    fun initView(context: Context) {
        mContext = context
        // Inflating with this as the root attaches the layout's views as children, which is where
        // the lazy properties above look for them.
        LayoutInflater.from(context).inflate(R.layout.view_weekly_compare_pomo_time, this)
        refresh()
    }

    // 更新统计数据
    fun updateWeeklyStats(weekdays: List<String>, yestodayPomo: List<List<PunishStatisticsSaver>>, todayPomo: List<List<PunishStatisticsSaver>>) {
        // Running total for last week, in whole minutes. The per-day variable below also holds
        // minutes, not milliseconds.
        var weeklyTotalScrOnData1 = 0L
        val pomoTime1 = ArrayList<Long>()
        // With an empty list the total stays 0 and no days are added to pomoTime1.
        if (!CollectionUtils.isEmpty(yestodayPomo)) {
            for (i in yestodayPomo.indices) {
                var timeMillisOneDay = 0L
                val savers = yestodayPomo[i]
                for (savePreviewData in savers) {
                    val type = savePreviewData.type
                    // Only records with this type string count toward the time. All other record
                    // types are ignored.
                    if (type.equals("statistics_type_pomodoro")) {
                        // skip_time is subtracted only when the record is skipped and skip_time is
                        // positive. For example, 1,500,000 ms with a 300,000 ms skip counts as
                        // 1,200,000 ms.
                        val time = savePreviewData.punishTimeMillis - if (savePreviewData.skiped && savePreviewData.skip_time > 0) savePreviewData.skip_time else 0L
                        // Each record is cut to whole minutes before it is added. Two 90,000 ms
                        // records therefore add 2 minutes, not 3.
                        timeMillisOneDay += time.toLong() / (1000L * 60L)
                    }
                }
                weeklyTotalScrOnData1 += timeMillisOneDay
                pomoTime1.add(timeMillisOneDay)
            }
        }

        var weeklyTotalScrOnData2 = 0L
        var pomoCount2 = 0
        val pomoTime2 = ArrayList<Long>()
        if (!CollectionUtils.isEmpty(todayPomo)) {
            for (i in todayPomo.indices) {
                var timeMillisOneDay = 0L
                val savers = todayPomo[i]
                for (savePreviewData in savers) {
                    val type = savePreviewData.type
                    if (type.equals("statistics_type_pomodoro")) {
                        // Pomodoros are counted only for this week, and the count appears only in
                        // the headline.
                        pomoCount2++
                        val time = savePreviewData.punishTimeMillis - if (savePreviewData.skiped && savePreviewData.skip_time > 0) savePreviewData.skip_time else 0L
                        timeMillisOneDay += time.toLong() / (1000L * 60L)
                    }
                }
                weeklyTotalScrOnData2 += timeMillisOneDay
                pomoTime2.add(timeMillisOneDay)
            }
        }

        daily_compare_scr_on_txtview_prev_times.text = Html.fromHtml(TimeUtil.formatSmallDuration(weeklyTotalScrOnData1.toInt()))
        // The daily average always divides by 7, whatever the number of day lists, using integer
        // division. For example, 300 minutes gives 42.
        daily_average_compare_scr_on_txtview_prev_times.text = context.getString(R.string.average_daily) + TimeUtil.formatHourMinuteShort(weeklyTotalScrOnData1.toInt() / 7)
        daily_compare_scr_on_txtview_current_times.text = Html.fromHtml(TimeUtil.formatSmallDuration(weeklyTotalScrOnData2.toInt()))
        daily_average_compare_scr_on_txtview_current_times.text = context.getString(R.string.average_daily) + TimeUtil.formatHourMinuteShort(weeklyTotalScrOnData2.toInt() / 7)

        // The bar shows last week's share of the combined total. For example, 120 and 80 give max
        // 200 and progress 120.
        daily_compare_scr_on_progress.max = (weeklyTotalScrOnData1 + weeklyTotalScrOnData2).toInt()
        daily_compare_scr_on_progress.progress = weeklyTotalScrOnData1.toInt()
        // The headline starts with the current date label, so setTodayDate must already have run.
        val sb = StringBuilder().apply {
            append(daily_compare_scr_on_txtview_current.text)
            append(context.getString(R.string.weekly_report_pomo_times, StringUtil.colorBlue(pomoCount2.toString())))
            append(context.getString(R.string.weekly_report_pomo_total_length, StringUtil.colorBlue(TimeUtil.formatHourMinuteShort(weeklyTotalScrOnData2.toInt()))))

            // The comparison sentence is added only when last week's total is positive, because
            // that total is the divisor of the percentage.
            if (weeklyTotalScrOnData1 > 0) {
                append("<br/>")
                if (weeklyTotalScrOnData1 > weeklyTotalScrOnData2) {
                    daily_compare_scr_on_current.setImageResource(R.drawable.daily_img_pomo_grey)
                    daily_compare_scr_on_prev.setImageResource(R.drawable.daily_img_pomo)

                    append(context.getString(R.string.weekly_report_pomo_time_compare))
                    append(daily_compare_scr_on_txtview_prev.text)
                    append(StringUtil.colorBlue(context.getString(R.string.weekly_report_pomo_time_decreased_format).let {
                        // Drop as a whole percentage of last week. For example, 200 then 150 gives
                        // (200 - 150) / 200 * 100 = 25.
                        String.format(it, ((weeklyTotalScrOnData1.toDouble() - weeklyTotalScrOnData2) / weeklyTotalScrOnData1 * 100.0).toInt())
                    }))
                    append(context.getString(R.string.you_have_fallen_behind))
                } else if (weeklyTotalScrOnData2 > weeklyTotalScrOnData1) {
                    daily_compare_scr_on_current.setImageResource(R.drawable.daily_img_pomo)
                    daily_compare_scr_on_prev.setImageResource(R.drawable.daily_img_pomo_grey)

                    append(context.getString(R.string.weekly_report_pomo_time_compare))
                    append(daily_compare_scr_on_txtview_prev.text)
                    append(StringUtil.colorBlue(context.getString(R.string.weekly_report_pomo_time_increased_format).let {
                        // Rise relative to last week, which can exceed 100. For example, 100 then
                        // 250 gives 150.
                        String.format(it, ((weeklyTotalScrOnData2.toDouble() - weeklyTotalScrOnData1) / weeklyTotalScrOnData1 * 100.0).toInt())
                    }))
                    append(context.getString(R.string.well_done))
                } else {
                    daily_compare_scr_on_current.setImageResource(R.drawable.daily_img_pomo)
                    daily_compare_scr_on_prev.setImageResource(R.drawable.daily_img_pomo)

                    append(context.getString(R.string.weekly_report_pomo_time_same))
                    append(daily_compare_scr_on_txtview_prev.text)
                    append(context.getString(R.string.weekly_report_keep_consistent_pomo))
                }
            }
        }
        StackedBarCard(
            chart_card,
            R.id.pomo_length_chart,
            Array(weekdays.size) { weekdays[weekdays.size - 1 - it] }, // 获取最近7天日期标签
            arrayOf(
                FloatArray(pomoTime1.size) { -pomoTime1[weekdays.size - 1 - it].toFloat() }, // 上周
                FloatArray(pomoTime2.size) { pomoTime2[weekdays.size - 1 - it].toFloat() } // 本周
            ),
            context.getString(R.string.weekly_report_minute_suffix)
        ).initCard()

        // Html.fromHtml renders the colorBlue markup and the <br/> that the builder appended.
        daily_compare_scr_on_title.text = Html.fromHtml(sb.toString())
    }

    fun setTodayDate(date: String) {
        // updateWeeklyStats reads this text back into the headline.
        daily_compare_scr_on_txtview_current.text = date
    }

    fun setYestodayDate(date: String) {
        // updateWeeklyStats also reads this label into the comparison sentence.
        daily_compare_scr_on_txtview_prev.text = date
    }
}
