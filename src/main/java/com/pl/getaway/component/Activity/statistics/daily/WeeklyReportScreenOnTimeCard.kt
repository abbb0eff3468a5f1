/*
 * A card that compares screen-on counts for a previous and a current seven-day period. Each
 * constructor inflates the layout into the card and stores the context in mContext, which the
 * update methods use for string lookups. Callers set the two period labels first, because
 * updateScreenOnTimes copies those label texts into an HTML summary. That method fills the count,
 * average and progress views and picks the phone icons. drawWeeklyChart separately feeds per-day
 * values for both periods into a StackedBarCard.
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

import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.getaway.R
import com.pl.getaway.util.StringUtil

import app.core.DimensionKey
import app.core.StackedBarCard

class WeeklyReportScreenOnTimeCard : AbsFrameLayoutCard {

    /**
     * Each lazy view is looked up on first access, so none may be read before initView has
     * inflated the layout.
     */
    val daily_compare_scr_on_title by lazy<TextView> { findViewById(R.id.daily_compare_scr_on_title) }
    val daily_compare_scr_on_prev by lazy<ImageView> { findViewById(R.id.daily_compare_scr_on_prev) }
    val daily_compare_scr_on_current by lazy<ImageView> { findViewById(R.id.daily_compare_scr_on_current) }

    val chart_card by lazy<View> { findViewById(R.id.chart_card) }
    val chart_toolbar by lazy<View> { findViewById(R.id.chart_toolbar) }
    val daily_compare_app_count_chart by lazy<View> { findViewById(R.id.daily_compare_app_count_chart) }

    val daily_compare_scr_on_progress by lazy<ProgressBar> { findViewById(R.id.daily_compare_scr_on_progress) }
    val daily_compare_scr_on_txtview_prev by lazy<TextView> { findViewById(R.id.daily_compare_scr_on_txtview_prev) }
    val daily_compare_scr_on_txtview_current by lazy<TextView> { findViewById(R.id.daily_compare_scr_on_txtview_current) }
    val daily_compare_scr_on_txtview_prev_times by lazy<TextView> { findViewById(R.id.daily_compare_scr_on_txtview_prev_times) }
    val daily_compare_scr_on_txtview_current_times by lazy<TextView> { findViewById(R.id.daily_compare_scr_on_txtview_current_times) }

    val daily_average_compare_scr_on_txtview_prev_times by lazy<TextView> { findViewById(R.id.daily_average_compare_scr_on_txtview_prev_times) }
    val daily_average_compare_scr_on_txtview_current_times by lazy<TextView> { findViewById(R.id.daily_average_compare_scr_on_txtview_current_times) }

    val weekly_compare_src_on_time_summary by lazy<TextView> { findViewById(R.id.weekly_compare_src_on_time_summary) }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * All constructors end here, so the card's views exist right after construction; refresh runs
     * after inflation.
     */
    fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_weekly_compare_scr_on, this)
        refresh()
    }

    fun setTodayDate(date: String) {
        daily_compare_scr_on_txtview_current.text = date
    }

    fun setYestodayDate(date: String) {
        daily_compare_scr_on_txtview_prev.text = date
    }

    /**
     * The progress bar's max is the sum of both counts and its progress is the previous count, so
     * the filled part is the previous period's share of the sum.
     */
    fun updateScreenOnTimes(prevTimes: Int, currentTimes: Int) {
        daily_compare_scr_on_txtview_prev_times.text = prevTimes.toString()

        daily_compare_scr_on_txtview_current_times.text = currentTimes.toString()

        // Averages use integer division by seven, so 20 times shows as 2 per day.
        daily_average_compare_scr_on_txtview_prev_times.text = mContext.getString(R.string.average_daily_times) + (prevTimes / 7) + mContext.getString(R.string.weekly_report_screen_on_times_suffix)
        daily_average_compare_scr_on_txtview_current_times.text = mContext.getString(R.string.average_daily_times) + (currentTimes / 7) + mContext.getString(R.string.weekly_report_screen_on_times_suffix)

        // When both counts are 0, max and progress are both 0.
        daily_compare_scr_on_progress.max = prevTimes + currentTimes
        daily_compare_scr_on_progress.progress = prevTimes

        val textBuilder = StringBuilder()
        // The title starts with whatever the current-period label holds, so setTodayDate must run
        // first for the date to appear.
        textBuilder.append(daily_compare_scr_on_txtview_current.text)
        textBuilder.append(mContext.getString(R.string.weekly_report_screen_on_times, StringUtil.colorBrown(currentTimes.toString())))

        // 上期为0则不做比较
        if (prevTimes > 0) {
            // The title is HTML, so a <br/> tag is needed for the line break, not a newline.
            textBuilder.append("<br/>")
            // The larger count gets the big phone icon; equal counts get two small icons.
            if (prevTimes > currentTimes) {
                daily_compare_scr_on_current.setImageResource(R.drawable.daily_phone_small)
                daily_compare_scr_on_prev.setImageResource(R.drawable.daily_phone_big)
                textBuilder.append(mContext.getString(R.string.weekly_report_screen_on_time_compare))
                textBuilder.append(daily_compare_scr_on_txtview_prev.text)
                // The drop is a share of the previous count, truncated to an integer: prev 50 and
                // current 40 give 10/50*100 = 20.
                textBuilder.append(
                    StringUtil.colorBrown(
                        String.format(
                            mContext.getString(R.string.weekly_report_screen_on_time_decreased_format),
                            ((prevTimes.toDouble() - currentTimes.toDouble()) / prevTimes.toDouble() * 100).toInt()
                        )
                    )
                )
                textBuilder.append(mContext.getString(R.string.well_done_unlock))
            } else if (currentTimes > prevTimes) {
                daily_compare_scr_on_current.setImageResource(R.drawable.daily_phone_big)
                daily_compare_scr_on_prev.setImageResource(R.drawable.daily_phone_small)
                textBuilder.append(mContext.getString(R.string.weekly_report_screen_on_time_compare))
                textBuilder.append(daily_compare_scr_on_txtview_prev.text)
                // The rise is also measured against the previous count: prev 40 and current 50
                // give 10/40*100 = 25.
                textBuilder.append(
                    StringUtil.colorBrown(
                        String.format(
                            mContext.getString(R.string.weekly_report_screen_on_time_increased_format),
                            ((currentTimes.toDouble() - prevTimes.toDouble()) / prevTimes.toDouble() * 100).toInt()
                        )
                    )
                )
                textBuilder.append(mContext.getString(R.string.need_work_harder))
            } else {
                daily_compare_scr_on_current.setImageResource(R.drawable.daily_phone_small)
                daily_compare_scr_on_prev.setImageResource(R.drawable.daily_phone_small)
                textBuilder.append(mContext.getString(R.string.weekly_report_screen_on_time_same))
                textBuilder.append(daily_compare_scr_on_txtview_prev.text)
                textBuilder.append(mContext.getString(R.string.keep_consistent_unlock))
            }
        }

        // The text is parsed as HTML so that the markup from StringUtil.colorBrown and the line
        // break render.
        @Suppress("DEPRECATION")
        daily_compare_scr_on_title.text = Html.fromHtml(textBuilder.toString())
    }

    /**
     * All three lists are read by the reversed index size-1-i, so the two data lists should be
     * exactly as long as weekdays, or the index can leave their range.
     */
    fun drawWeeklyChart(
        weekdays: List<String>,
        yestodayMin: List<DimensionKey>,
        todayMin: List<DimensionKey>
    ) {
        StackedBarCard(chart_card, R.id.daily_compare_app_count_chart,
            // 星期标签，倒序排列
            Array(weekdays.size) { "" }.let { ret ->
                for (i in ret.indices) {
                    // Labels are reversed: with seven weekdays, slot 0 gets weekdays[6] and slot 6
                    // gets weekdays[0].
                    ret[i] = weekdays[weekdays.size - 1 - i]
                }
                ret
            },
            // 两期柱状图数据，上期取负值
            Array(2) { pos ->
                when (pos) {
                    // Series 0 holds the previous period's layers values, negated so their sign is
                    // opposite to the current period's, in the same reversed day order as the
                    // labels.
                    0 -> {
                        yestodayMin.size.let { ret ->
                            FloatArray(ret) {
                                -yestodayMin[weekdays.size - 1 - it].layers.toFloat()
                            }
                        }
                    }
                    // Series 1 holds the current period's layers values, positive and reversed to
                    // match the labels.
                    1 -> {
                        todayMin.size.let { ret ->
                            FloatArray(ret) {
                                todayMin[weekdays.size - 1 - it].layers.toFloat()
                            }
                        }
                    }
                    else -> {
                        // Only two series are built, so this branch is never reached.
                        FloatArray(0)
                    }
                }
            },
            mContext.getString(R.string.weekly_report_screen_on_time_times_unit)
        ).initCard()


        // The summary view gets a fixed marker character here rather than text derived from the
        // data.
        weekly_compare_src_on_time_summary.text = "①"
    }

    /**
     * There is nothing to refresh; initView still calls this after inflating.
     */
    override fun refresh() {}
}
