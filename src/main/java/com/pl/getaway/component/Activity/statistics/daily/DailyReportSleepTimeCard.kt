/*
 * Shows a card comparing sleep time for two days. Every constructor inflates the layout once, so
 * the card is ready as soon as it is built. Callers then set the two date labels and pass both
 * days' records to updateComparison. That method sums the sleep durations, fills the duration
 * texts and the progress bar, marks the longer day, and builds an HTML title. The title reuses the
 * date labels' current text, so the date setters should run before updateComparison.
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
import com.pl.getaway.db.PunishStatisticsSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.util.StringUtil

import app.core.CollectionUtils
import app.core.TimeUtil

class DailyReportSleepTimeCard : AbsFrameLayoutCard {
    /**
     * Each view is looked up on first access, which must come after initView has inflated the
     * layout into this card.
     */
    val daily_compare_scr_on_title: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_title) }
    val daily_compare_scr_on_prev: ImageView by lazy { findViewById<ImageView>(R.id.daily_compare_scr_on_prev) }
    val daily_compare_scr_on_current: ImageView by lazy { findViewById<ImageView>(R.id.daily_compare_scr_on_current) }
    val daily_compare_scr_on_progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.daily_compare_scr_on_progress) }
    val daily_compare_scr_on_txtview_prev: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev) }
    val daily_compare_scr_on_txtview_current: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current) }
    val daily_compare_scr_on_txtview_prev_times: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev_times) }
    val daily_compare_scr_on_txtview_current_times: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current_times) }
    val daily_compare_prev_time_under: View by lazy { findViewById<View>(R.id.daily_compare_prev_time_under) }
    val daily_compare_current_time_under: ImageView by lazy { findViewById<ImageView>(R.id.daily_compare_current_time_under) }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Stores the context that updateComparison uses for string lookups, inflates the card's layout
     * into itself, then calls refresh, which does nothing here.
     */
    fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_daily_compare_sleep_time, this)
        refresh()
    }

    fun updateComparison(
        yestodaySleep: List<PunishStatisticsSaver>,
        todaySleep: List<PunishStatisticsSaver>
    ) {
        // Sleep time in minutes, each record truncated to whole minutes
        var len = 0L
        // Only records whose type is "statistics_type_sleep" count, and skip_time is subtracted
        // only when the record is skipped and skip_time is positive. For example, 5,400,000 ms
        // with a 600,000 ms skip gives 4,800,000 / 60000 = 80 minutes.
        if (!CollectionUtils.isEmpty(yestodaySleep)) {
            for (item in yestodaySleep) {
                if (item.type.equals("statistics_type_sleep"))
                    len += (item.punishTimeMillis - (if (item.skiped && item.skip_time > 0) item.skip_time else 0L)) / 60000
            }
        }

        var lenToDay = 0L
        var sleepCount = 0
        if (!CollectionUtils.isEmpty(todaySleep)) {
            for (item in todaySleep) {
                if (item.type.equals("statistics_type_sleep")) {
                    // Only today's sleep records are counted, and that count appears in the title.
                    sleepCount++
                    lenToDay += (item.punishTimeMillis - (if (item.skiped && item.skip_time > 0) item.skip_time else 0L)) / 60000
                }
            }
        }
        // The formatted durations are parsed as HTML before display.
        daily_compare_scr_on_txtview_prev_times.text =
            Html.fromHtml(TimeUtil.formatSmallDuration(len.toInt()))
        daily_compare_scr_on_txtview_current_times.text =
            Html.fromHtml(TimeUtil.formatSmallDuration(lenToDay.toInt()))

        // The bar's maximum is the two-day total and its progress is yesterday's part. With 80 and
        // 40 minutes, the bar is two-thirds full.
        daily_compare_scr_on_progress.max = ((len + lenToDay).toInt())
        daily_compare_scr_on_progress.progress = len.toInt()
        val sbTitle = StringBuilder()
        // The title starts with whatever text the today date label holds.
        sbTitle.append(daily_compare_scr_on_txtview_current.text)
        sbTitle.append(mContext.getString(R.string.daily_report_sleep_times).format(StringUtil.colorBrown("$sleepCount")))
        sbTitle.append(
            mContext.getString(
                R.string.daily_report_sleep_total_time_hint,
                StringUtil.colorBrown(TimeUtil.formatHourMinuteShort(lenToDay.toInt()))
            )
        )
        // Both markers are hidden first, and the check further down shows at most one of them.
        daily_compare_prev_time_under.visibility = View.INVISIBLE
        daily_compare_current_time_under.visibility = View.INVISIBLE
        // The comparison sentence is added only when yesterday has sleep time, which also keeps
        // the percentages below from dividing by zero.
        if (len > 0) {
            sbTitle.append("<br/>")
            // The decrease is measured against yesterday and truncated. For 80 versus 50 minutes,
            // 30 / 80 * 100 = 37.5, which shows as 37. Today's icon is shrunk to 65%.
            if (len > lenToDay) {
                daily_compare_scr_on_current.scaleX = 0.65f
                daily_compare_scr_on_current.scaleY = 0.65f
                sbTitle.append(mContext.getString(R.string.daily_report_compare_to))
                    .append(daily_compare_scr_on_txtview_prev.text)
                    .append(
                        StringUtil.colorBrown(
                            mContext.getString(R.string.daily_report_decrease_percent).format(
                                ((len - lenToDay) / len.toDouble() * 100.0).toInt()
                            )
                        )
                    ).append(resources.getString(R.string.daily_report_sleep_time_card_fall_behind))
            } else if (lenToDay > len) {
                // For 40 versus 90 minutes, 50 / 40 * 100 = 125, so the increase can exceed 100%.
                // Yesterday's icon is shrunk to 65%.
                daily_compare_scr_on_prev.scaleX = 0.65f
                daily_compare_scr_on_prev.scaleY = 0.65f
                sbTitle.append(mContext.getString(R.string.daily_report_compare_to))
                    .append(daily_compare_scr_on_txtview_prev.text)
                    .append(
                        StringUtil.colorBrown(
                            mContext.getString(R.string.daily_report_increase_percent).format(
                                ((lenToDay - len) / len.toDouble() * 100.0).toInt()
                            )
                        )
                    ).append(resources.getString(R.string.daily_report_sleep_time_card_well_done))
            } else {
                // When both totals are equal, neither icon is scaled.
                sbTitle.append(mContext.getString(R.string.daily_report_and))
                    .append(daily_compare_scr_on_txtview_prev.text).append(
                        resources.getString(R.string.daily_report_sleep_time_card_keep_consistent)
                    )
            }
        }

        // The marker under the longer day is shown even when yesterday is zero, and neither marker
        // is shown when the totals are equal.
        if (len > lenToDay) {
            daily_compare_prev_time_under.visibility = View.VISIBLE
        } else if (lenToDay > len)
            daily_compare_current_time_under.visibility = View.VISIBLE

        // The whole title is parsed as HTML, so the colored fragments and the line break render.
        daily_compare_scr_on_title.text = Html.fromHtml(sbTitle.toString())
    }

    fun setTodayDate(date: String) {
        // This text shows in the label and also starts the title built by updateComparison.
        daily_compare_scr_on_txtview_current.text = date
    }

    fun setYestodayDate(date: String) {
        // This text is also inserted into the comparison sentence of the title.
        daily_compare_scr_on_txtview_prev.text = date
    }

    override fun refresh() {
    }
}
