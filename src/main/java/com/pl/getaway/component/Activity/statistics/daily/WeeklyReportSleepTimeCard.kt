/*
 * Renders a weekly comparison of sleep-mode time between two weeks inside a card view. Each
 * constructor inflates the layout through initView, and views are looked up lazily on first use.
 * Callers set the two date labels, then pass per-day lists of statistics records to
 * showWeeklyReport. That method sums sleep minutes per day, fills the total, average and progress
 * views, builds an HTML summary comparing the weeks, and hands the per-day minutes to a stacked
 * bar chart. The date labels are shared state: the summary reads them back, so they must be set
 * before showWeeklyReport runs.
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
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.db.PunishStatisticsSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.util.StringUtil

/**
 * Extends AbsFrameLayoutCard, which supplies the mContext field assigned in initView and the
 * refresh hook overridden below.
 */
class WeeklyReportSleepTimeCard : AbsFrameLayoutCard {
    /**
     * Each view is found on first access and then cached by lazy, so these properties must only be
     * read after initView has inflated the layout into this card.
     */
    val daily_compare_scr_on_title by lazy {
        findViewById<TextView>(R.id.daily_compare_scr_on_title)
    }
    val daily_compare_scr_on_prev by lazy {
        findViewById<ImageView>(R.id.daily_compare_scr_on_prev)
    }
    val daily_compare_scr_on_current by lazy {
        findViewById<ImageView>(R.id.daily_compare_scr_on_current)
    }
    val chart_card by lazy {
        findViewById<View>(R.id.chart_card)
    }
    val chart_toolbar by lazy {
        findViewById<View>(R.id.chart_toolbar)
    }
    /**
     * Progress bar whose max is the combined total of both weeks and whose progress is the earlier
     * week's total.
     */
    val daily_compare_scr_on_progress by lazy {
        findViewById<ProgressBar>(R.id.daily_compare_scr_on_progress)
    }
    val daily_compare_scr_on_txtview_prev by lazy {
        findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev)
    }
    val daily_compare_scr_on_txtview_current by lazy {
        findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current)
    }
    val daily_compare_scr_on_txtview_prev_times by lazy {
        findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev_times)
    }
    val daily_compare_scr_on_txtview_current_times by lazy {
        findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current_times)
    }
    /**
     * These two show each week's total divided by seven as a daily average.
     */
    val daily_average_compare_scr_on_txtview_prev_times by lazy {
        findViewById<TextView>(R.id.daily_average_compare_scr_on_txtview_prev_times)
    }
    val daily_average_compare_scr_on_txtview_current_times by lazy {
        findViewById<TextView>(R.id.daily_average_compare_scr_on_txtview_current_times)
    }

    /**
     * Sets mContext before inflating because showWeeklyReport resolves every string through it.
     * Inflating attaches the layout to this card so the lazy lookups can find their views.
     */
    fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_weekly_compare_sleep_time, this)
        refresh()
    }

    /**
     * All three constructors end in initView, so a card built in code or from XML is inflated the
     * same way.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : super(
        context,
        attrs,
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
    ) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        initView(context)
    }

    /**
     * Left empty even though initView calls it after inflating; all content is filled in by
     * showWeeklyReport instead.
     */
    override fun refresh() {
    }

    /**
     * showWeeklyReport reads this text back as the opening of the summary, so it must be set
     * before that call.
     */
    fun setTodayDate(date: String) {
        daily_compare_scr_on_txtview_current.text = date
    }

    /**
     * showWeeklyReport reads this text back into the comparison sentence of the summary.
     */
    fun setYestodayDate(date: String) {
        daily_compare_scr_on_txtview_prev.text = date
    }

    /**
     * Each outer list element holds one day's records, and weekdays supplies one label per day in
     * the same order. Both weeks are summed by the same rule, so their totals compare directly.
     */
    fun showWeeklyReport(
        weekdays: List<String>,
        yesterdaySleep: List<List<PunishStatisticsSaver>>,
        todaySleep: List<List<PunishStatisticsSaver>>,
    ) {
        var yesterdaySleepTotalLength = 0L

        val weekdayPunishTimesPrev = mutableListOf<Float>()

        if (!CollectionUtils.isEmpty(yesterdaySleep)) {
            yesterdaySleep.forEach { entry ->
                var todayTotalTime = 0L
                entry.forEach {
                    if (it.type.equals("statistics_type_sleep")) {
                        // Only records of the sleep type count. Skip time is subtracted only when
                        // the record is flagged as skipped and its skip_time is positive.
                        val skipTime = (if (it.skiped && it.skip_time > 0L) it.skip_time else 0L)
                        val sleepLength = it.punishTimeMillis - skipTime
                        // Converts each record to minutes with integer division, so fractions are
                        // dropped record by record. For example, 5,430,000 ms with 30,000 ms
                        // skipped gives 5,400,000 ms, or 90 minutes, while 119,999 ms gives 1.
                        todayTotalTime += sleepLength / (1000L * 60)
                    }
                }
                yesterdaySleepTotalLength += todayTotalTime
                weekdayPunishTimesPrev.add(todayTotalTime.toFloat())
            }
        }

        var todaySleepTimes = 0
        var todaySleepTotalLength = 0L

        val weekdayPunishTimesCurrent = mutableListOf<Float>()
        if (!CollectionUtils.isEmpty(todaySleep)) {
            todaySleep.forEach { entry ->
                var todayTotalTime = 0L
                entry.forEach {
                    if (it.type.equals("statistics_type_sleep")) {
                        // Counts sleep records for the current week only; this count appears in
                        // the summary.
                        todaySleepTimes++
                        val skipTime = (if (it.skiped && it.skip_time > 0L) it.skip_time else 0L)
                        val sleepLength = it.punishTimeMillis - skipTime
                        todayTotalTime += sleepLength / (1000L * 60)
                    }
                }
                todaySleepTotalLength += todayTotalTime
                weekdayPunishTimesCurrent.add(todayTotalTime.toFloat())
            }
        }
        daily_compare_scr_on_txtview_prev_times.setText(
            Html.fromHtml(
                TimeUtil.formatSmallDuration(
                    yesterdaySleepTotalLength.toInt(),
                )
            )
        )
        // Always divides by 7, whatever the number of days passed, using integer minutes: 420
        // minutes gives 60.
        daily_average_compare_scr_on_txtview_prev_times.text = mContext.getString(
            R.string.weekly_report_average_daily,
            TimeUtil.formatHourMinuteShort(yesterdaySleepTotalLength.toInt().div(7))
        )
        daily_compare_scr_on_txtview_current_times.setText(
            Html.fromHtml(
                TimeUtil.formatSmallDuration(
                    todaySleepTotalLength.toInt(),
                )
            )
        )
        daily_average_compare_scr_on_txtview_current_times.text = mContext.getString(
            R.string.weekly_report_average_daily,
            TimeUtil.formatHourMinuteShort(todaySleepTotalLength.toInt().div(7))
        )
        // For 600 earlier minutes and 450 current ones, the bar gets max 1050 and progress 600, so
        // the filled part is the earlier week's share.
        val sumTime = todaySleepTotalLength + yesterdaySleepTotalLength
        daily_compare_scr_on_progress.max = sumTime.toInt()
        daily_compare_scr_on_progress.progress = yesterdaySleepTotalLength.toInt()

        val txt = StringBuilder()
        // The summary starts with the current date label, then adds the record count and total
        // length, each wrapped by colorBrown before being placed in the HTML text.
        txt.append(daily_compare_scr_on_txtview_current.text)
        txt.append(
            mContext.getString(R.string.weekly_report_sleep_times, StringUtil.colorBrown(todaySleepTimes.toString()))
        )
        txt.append(
            mContext.getString(
                R.string.weekly_report_sleep_total_length,
                StringUtil.colorBrown(TimeUtil.formatHourMinuteShort(todaySleepTotalLength.toInt()))
            )
        )
        // The comparison line is added only when the earlier week has sleep time, which also keeps
        // seq from being zero as a divisor.
        if (yesterdaySleepTotalLength > 0) {
            txt.append("<br/>")
            val seq = yesterdaySleepTotalLength.toDouble()
            if (yesterdaySleepTotalLength > todaySleepTotalLength) {
                // The icon of the week with less sleep is shrunk to 65 percent.
                daily_compare_scr_on_current.scaleX = 0.65f
                daily_compare_scr_on_current.scaleY = 0.65f
                txt.append(mContext.getString(R.string.weekly_report_sleep_time_compare))
                txt.append(daily_compare_scr_on_txtview_prev.text)
                // Percentage drop relative to the earlier week, truncated by toInt: 600 minutes
                // then 450 gives 25.
                val rate = (seq - todaySleepTotalLength) / seq * 100
                txt.append(
                    StringUtil.colorBrown(
                        String.format(
                            mContext.getString(R.string.weekly_report_sleep_time_decreased_format),
                            rate.toInt(),
                        )
                    )
                )
                txt.append(mContext.getString(R.string.weekly_report_you_have_regressed))
            } else if (todaySleepTotalLength > yesterdaySleepTotalLength) {
                daily_compare_scr_on_prev.scaleX = 0.65f
                daily_compare_scr_on_prev.scaleY = 0.65f
                txt.append(mContext.getString(R.string.weekly_report_sleep_time_compare))
                txt.append(daily_compare_scr_on_txtview_prev.text)
                // Percentage rise relative to the earlier week: 400 minutes then 500 gives 25.
                // This value can exceed 100.
                val rate = (todaySleepTotalLength.toDouble() - seq) / seq * 100
                txt.append(
                    StringUtil.colorBrown(
                        String.format(
                            mContext.getString(R.string.weekly_report_sleep_time_increased_format),
                            rate.toInt(),
                        )
                    )
                )
                txt.append(mContext.getString(R.string.weekly_report_well_done))
            } else {
                // Equal nonzero totals produce a "same" sentence with no percentage and no icon
                // scaling.
                txt.append(mContext.getString(R.string.weekly_report_sleep_time_same))
                txt.append(daily_compare_scr_on_txtview_prev.text)
                txt.append(mContext.getString(R.string.weekly_report_keep_consistent_sleep))
            }
        }

        // Labels are reversed, so weekdays given as Mon to Sun appear as Sun to Mon on the chart.
        val weekdayLabels = Array(weekdays.size) {
            weekdays[weekdays.size - 1 - it]
        }
        // Previous week's values are negated so the two weeks stack in opposite directions
        val weekdayPunishTimes = mutableListOf<FloatArray>()
        // Values are reversed by the same index so that each bar stays aligned with its label.
        weekdayPunishTimes.add(FloatArray(weekdayPunishTimesPrev.size) {
            -weekdayPunishTimesPrev[weekdays.size - 1 - it]
        })
        weekdayPunishTimes.add(FloatArray(weekdayPunishTimesCurrent.size) {
            weekdayPunishTimesCurrent[weekdays.size - 1 - it]
        })
        // Two series go to the chart, earlier week first, together with the minute unit string.
        StackedBarCard(
            chart_card,
            R.id.sleep_length_chart,
            weekdayLabels,
            weekdayPunishTimes.toTypedArray(),
            mContext.getString(R.string.weekly_report_sleep_time_minute_unit),
        ).initCard()

        // Set last, after all pieces are appended, so the whole summary is parsed as HTML in one
        // pass.
        daily_compare_scr_on_title.text = Html.fromHtml(txt.toString())
    }
}
