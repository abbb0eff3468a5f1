/*
 * Shows a daily card that compares pomodoro focus minutes for the previous day and today.
 * Construction inflates the layout. Callers then set the two date labels through setTodayDate and
 * setYestodayDate and call updateComparison. That method sums the minutes and fills the duration
 * texts, the progress bar, the icons, the underline markers and an HTML summary title. The date
 * labels must be set before updateComparison runs, because the title is built by reading their
 * current text, and refresh does nothing, so the card changes only on updateComparison.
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
import app.core.TimeUtil
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.db.PunishStatisticsSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.util.StringUtil

class DailyReportPomoTimeCard : AbsFrameLayoutCard {
    /**
     * Every constructor ends in initView, so the layout exists however the view is created, from
     * XML or from code.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    override fun refresh() {}

    /**
     * Stores the context in mContext, which updateComparison later uses for getString, and
     * inflates the layout into this card.
     */
    fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_daily_compare_pomo_time, this)
        refresh()
    }

    /**
     * Each view is looked up lazily on first access, which comes after initView has inflated the
     * layout, so findViewById finds the inflated children.
     */
    val daily_compare_scr_on_txtview_prev_times: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev_times) }
    val daily_compare_scr_on_txtview_current_times: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current_times) }
    val daily_compare_scr_on_title: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_title) }
    val daily_compare_scr_on_txtview_prev: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev) }
    val daily_compare_scr_on_txtview_current: TextView by lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current) }
    val daily_compare_scr_on_progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.daily_compare_scr_on_progress) }
    val daily_compare_scr_on_current: ImageView by lazy { findViewById<ImageView>(R.id.daily_compare_scr_on_current) }
    val daily_compare_scr_on_prev: ImageView by lazy { findViewById<ImageView>(R.id.daily_compare_scr_on_prev) }
    val daily_compare_prev_time_under: View by lazy { findViewById<View>(R.id.daily_compare_prev_time_under) }
    val daily_compare_current_time_under: ImageView by lazy { findViewById<ImageView>(R.id.daily_compare_current_time_under) }

    fun updateComparison(
        yestodayPomo: List<PunishStatisticsSaver>,
        todayPomo: List<PunishStatisticsSaver>,
    ) {
        // Only records of type "statistics_type_pomodoro" count, and skip_time is subtracted when
        // skiped is set and skip_time is positive. Each record is cut to whole minutes on its own
        // by integer division, so 1,500,000 ms with 90,000 ms skipped gives 1,410,000 / 60,000 =
        // 23 minutes, and the remainder is dropped for every record.
        var total_yestoday: Long = 0
        if (!CollectionUtils.isEmpty(yestodayPomo)) {
            for (statisticsSaver: PunishStatisticsSaver in yestodayPomo) {
                if (statisticsSaver.type.equals("statistics_type_pomodoro")) {
                    total_yestoday += (statisticsSaver.punishTimeMillis //总时长
                            //已跳过的番茄时间不统计
                            - if (statisticsSaver.skiped && statisticsSaver.skip_time > 0) statisticsSaver.skip_time else 0L) / 1000 / 60

                }
            }
        }
        var total_today: Long = 0
        // Counts today's pomodoro records, skipped ones included; no such count is kept for the
        // previous day.
        var todayTimes = 0
        if (!CollectionUtils.isEmpty(todayPomo)) {
            for (statisticsSaver: PunishStatisticsSaver in todayPomo) {
                if (statisticsSaver.type.equals("statistics_type_pomodoro")) {
                    todayTimes++
                    total_today += (statisticsSaver.punishTimeMillis
                            - if (statisticsSaver.skiped && statisticsSaver.skip_time > 0) statisticsSaver.skip_time else 0L) / 1000 / 60
                }
            }
        }
        // The Long minute totals are narrowed to Int before formatting, and the formatted result
        // is parsed as HTML.
        daily_compare_scr_on_txtview_prev_times.text = Html.fromHtml(
            TimeUtil.formatSmallDuration(
                total_yestoday.toInt()
            )
        )
        daily_compare_scr_on_txtview_current_times.text = Html.fromHtml(
            TimeUtil.formatSmallDuration(
                total_today.toInt()
            )
        )

        // The bar's maximum is the combined minutes, and its progress is the previous day's share:
        // 30 and 90 give max 120 and progress 30, a quarter. When both totals are zero, max and
        // progress are both 0.
        daily_compare_scr_on_progress.max = (total_today + total_yestoday).toInt()
        daily_compare_scr_on_progress.progress = total_yestoday.toInt()

        // Builds HTML for the title, starting with today's date label, then today's record count
        // and total time.
        val sb = StringBuilder()

        sb.append(daily_compare_scr_on_txtview_current.text)
        sb.append(
            String.format(
                mContext.getString(com.pl.getaway.getaway.R.string.daily_report_pomo_times),
                StringUtil.colorBlue(
                    todayTimes.toString()
                )
            )
        )
        sb.append(
            mContext.getString(
                com.pl.getaway.getaway.R.string.daily_report_pomo_total_time_hint,
                StringUtil.colorBlue(TimeUtil.formatHourMinuteShort(total_today.toInt()))
            )
        )

        // Both markers are hidden first so a marker from an earlier call does not stay visible;
        // the check below then shows the one for the larger day.
        daily_compare_prev_time_under.visibility = INVISIBLE
        daily_compare_current_time_under.visibility = INVISIBLE

        // The comparison sentence is added only when the previous day has minutes, which also
        // keeps the percentage divisions below from dividing by zero.
        if (total_yestoday > 0) {
            sb.append("<br/>")
            if (total_yestoday > total_today) {
                //thumb down
                daily_compare_scr_on_current.setImageResource(com.pl.getaway.getaway.R.drawable.daily_img_pomo_grey)
                daily_compare_scr_on_prev.setImageResource(com.pl.getaway.getaway.R.drawable.daily_img_pomo)

                sb.append(mContext.getString(com.pl.getaway.getaway.R.string.daily_report_compare_to))
                sb.append(daily_compare_scr_on_txtview_prev.text)
                // The decrease is relative to the previous day and truncated: 80 then 50 minutes
                // gives 30 / 80 * 100 = 37.5, shown as 37.
                sb.append(
                    StringUtil.colorBlue(
                        String.format(
                            mContext.getString(com.pl.getaway.getaway.R.string.daily_report_decrease_percent),
                            ((total_yestoday.toDouble() - total_today.toDouble()) / total_yestoday.toDouble() * 100).toInt()
                        )
                    )
                )
                sb.append(resources.getString(com.pl.getaway.getaway.R.string.daily_report_pomo_time_card_fall_behind))
            } else if (total_today > total_yestoday) {
                //thumb up
                daily_compare_scr_on_current.setImageResource(com.pl.getaway.getaway.R.drawable.daily_img_pomo)
                daily_compare_scr_on_prev.setImageResource(com.pl.getaway.getaway.R.drawable.daily_img_pomo_grey)

                sb.append(mContext.getString(com.pl.getaway.getaway.R.string.daily_report_compare_to))
                sb.append(daily_compare_scr_on_txtview_prev.text)
                // The increase is also relative to the previous day, so it can pass 100: 40 then
                // 100 minutes gives 60 / 40 * 100 = 150.
                sb.append(
                    StringUtil.colorBlue(
                        String.format(
                            mContext.getString(com.pl.getaway.getaway.R.string.daily_report_increase_percent),
                            ((total_today.toDouble() - total_yestoday.toDouble()) / total_yestoday.toDouble() * 100).toInt()
                        )
                    )
                )
                sb.append(resources.getString(com.pl.getaway.getaway.R.string.daily_report_pomo_time_card_well_done))
            } else {
                //thumb up
                daily_compare_scr_on_current.setImageResource(com.pl.getaway.getaway.R.drawable.daily_img_pomo)
                // Equal totals show both icons with the same drawable and use the "and" wording
                // instead of a percentage.
                daily_compare_scr_on_prev.setImageResource(com.pl.getaway.getaway.R.drawable.daily_img_pomo)

                sb.append(mContext.getString(com.pl.getaway.getaway.R.string.daily_report_and))
                sb.append(daily_compare_scr_on_txtview_prev.text)
                sb.append(resources.getString(com.pl.getaway.getaway.R.string.daily_report_pomo_time_card_keep_consistent))
            }
        }

        // This check runs whether or not the previous day had minutes, so a previous day of zero
        // with minutes today still shows today's marker. Equal totals leave both markers hidden.
        if (total_yestoday > total_today) {
            daily_compare_prev_time_under.visibility = VISIBLE
        } else if (total_today > total_yestoday) {
            daily_compare_current_time_under.visibility = VISIBLE
        }

        // Parsing the text as HTML is what turns the appended "<br/>" into a line break.
        daily_compare_scr_on_title.text = Html.fromHtml(sb.toString())
    }

    /**
     * The title reuses this text, so it must be set before updateComparison.
     */
    fun setTodayDate(date: String) {
        daily_compare_scr_on_txtview_current.text = date
    }

    fun setYestodayDate(date: String) {
        daily_compare_scr_on_txtview_prev.text = date
    }
}
