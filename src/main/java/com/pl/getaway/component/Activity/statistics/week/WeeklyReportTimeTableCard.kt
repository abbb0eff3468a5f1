/*
 * Draws two week-long time-table grids, one for an earlier week and one for a later week, plus a
 * legend that explains the grid colors. Each grid has 24 columns and 14 rows, and each day uses
 * two rows, so a week fills 336 cells. The cells step through the week in 1,800,000 ms (30-minute)
 * slots. For each week, TimeTableRenderer builds three color layers: pomodoro, sleep and
 * punish/monitor. The code merges them so that one color wins per cell. The constructors inflate
 * the layout; bindComparison then fills the grids, and the two date setters label them in any
 * order.
 */
package com.pl.getaway.component.Activity.statistics.week

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.core.AppUsageRecord
import app.core.CollectionUtils
import app.core.DensityUtil
import app.core.TimeTableRenderer
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.db.PunishStatisticsSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.view.TimeTableView
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.util.Calendar

class WeeklyReportTimeTableCard : AbsFrameLayoutCard {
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
     * Each view is looked up with findViewById on first access and then cached. Any first access
     * must therefore come after initView has inflated the layout.
     */
    val daily_compare_scr_on_title by lazy<TextView> { findViewById(R.id.daily_compare_scr_on_title) }
    val daily_compare_scr_on_txtview_prev by lazy<TextView> { findViewById(R.id.daily_compare_scr_on_txtview_prev) }
    val daily_compare_scr_on_txtview_current by lazy<TextView> { findViewById(R.id.daily_compare_scr_on_txtview_current) }
    val daily_compare_time_table_prev by lazy<TimeTableView> { findViewById(R.id.daily_compare_time_table_prev) }
    val daily_compare_time_table_current by lazy<TimeTableView> { findViewById(R.id.daily_compare_time_table_current) }
    val sample by lazy<View> { findViewById(R.id.sample) }
    val sample_desc by lazy<TextView> { findViewById(R.id.sample_desc) }
    val sample2 by lazy<View> { findViewById(R.id.sample2) }
    val sample_desc2 by lazy<TextView> { findViewById(R.id.sample_desc2) }
    val sample3 by lazy<View> { findViewById(R.id.sample3) }
    val sample_desc3 by lazy<TextView> { findViewById(R.id.sample_desc3) }
    val sample4 by lazy<View> { findViewById(R.id.sample4) }
    val sample_desc4 by lazy<TextView> { findViewById(R.id.sample_desc4) }
    val sample5 by lazy<View> { findViewById(R.id.sample5) }
    val sample_desc5 by lazy<TextView> { findViewById(R.id.sample_desc5) }
    val sample6 by lazy<View> { findViewById(R.id.sample6) }
    val sample_desc6 by lazy<TextView> { findViewById(R.id.sample_desc6) }
    val weekly_compare_time_table_summary by lazy<TextView> { findViewById(R.id.weekly_compare_time_table_summary) }

    /**
     * mContext is set before anything else, because bindComparison reads strings through it. The
     * inflate must come before refresh, because refresh touches the lazily resolved grids.
     */
    fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_daily_compare_time_table, this)
        refresh()
    }

    /**
     * Both day lists must be non-empty, since their first and last elements are read directly.
     * Each pair of punish and usage lists is drawn only into its own week's grid.
     */
    fun bindComparison(
        yestoday: List<CalendarDay>,
        yestodayPunishList: List<PunishStatisticsSaver>,
        yestodayUsageList: List<AppUsageRecord>,
        today: List<CalendarDay>,
        todayPunishList: List<PunishStatisticsSaver>,
        todayUsageList: List<AppUsageRecord>
    ) {
        //start and end time of each week
        val startYestoday = yestoday[0].date.time
        // The window ends one day after the last listed day, which makes it include that whole
        // day. For example, 7 consecutive days span 7 × 86,400,000 ms. That is 336 slots of
        // 1,800,000 ms, which matches 24 × 14 cells.
        val endYestoday = yestoday[yestoday.size - 1].date.time + DateUtils.DAY_IN_MILLIS
        val startToday = today[0].date.time
        val endToday = today[today.size - 1].date.time + DateUtils.DAY_IN_MILLIS
        // defaultColor is both the empty-cell color and the marker for "no data in this cell" that
        // the merge loops compare against.
        val defaultColor = resources.getColor(R.color.divider)

        // The legend swatch colors repeat the literal colors passed to the renderer below, so each
        // pair must change together.
        sample.setBackgroundColor(defaultColor)
        sample_desc.text = mContext.getString(R.string.weekly_report_each_grid_represents_30_minutes)
        sample2.setBackgroundColor(Color.parseColor("#388E3C"))
        sample_desc2.text = mContext.getString(R.string.weekly_report_supervised_task_darker_color_more_play_time)
        sample3.setBackgroundColor(Color.parseColor("#303F9F"))
        sample_desc3.text = mContext.getString(R.string.weekly_report_supervised_lock_darker_color_more_lock_ratio)
        sample4.setBackgroundColor(Color.parseColor("#FF5435"))
        sample_desc4.text = mContext.getString(R.string.weekly_report_pomodoro_task_darker_color_more_pomo_ratio)
        sample5.setBackgroundColor(Color.parseColor("#7B1FA2"))
        sample_desc5.text = mContext.getString(R.string.weekly_report_sleep_task_darker_color_more_sleep_ratio)
        sample6.setBackgroundColor(Color.TRANSPARENT)
        sample_desc6.text = mContext.getString(R.string.weekly_report_lighter_color_less_task_or_more_whitelist)

        //yestoday
        daily_compare_time_table_prev.setColumnNum(24)
        // The row and column counts must match the 24 * 14 used by createFilledColors when a week
        // has no data.
        daily_compare_time_table_prev.setRowNum(14)
        //today
        daily_compare_time_table_current.setColumnNum(24)
        daily_compare_time_table_current.setRowNum(14)
        val timeTableText = resources.getTextArray(R.array.time_table_title_weekly)
        val list = ArrayList<CharSequence>()
        yestoday.forEach {
            // DAY_OF_WEEK runs from 1 to 7, so each day picks a pair of labels starting at an even
            // index. For example, day 4 reads entries 6 and 7, which means the array needs at
            // least 14 entries.
            val index = (it.calendar[Calendar.DAY_OF_WEEK] - 1) * 2
            list.add(timeTableText[index])
            list.add(timeTableText[index + 1])
        }
        // The labels are taken from the earlier week's days and set only on the current grid.
        daily_compare_time_table_current.setTextArray(list.toTypedArray())
        //draw
        if (CollectionUtils.isEmpty(yestodayPunishList) && CollectionUtils.isEmpty(yestodayUsageList)) {
            val renderGreyColor = TimeTableRenderer.createFilledColors(24 * 14, defaultColor)
            daily_compare_time_table_prev.setItemColors(renderGreyColor)
        } else {
            // This is the pomodoro layer: a cell gets the pomodoro color where the renderer finds
            // pomodoro time, and defaultColor otherwise.
            val renderedColors =
                TimeTableRenderer.getPomoColors(startYestoday, endYestoday, 1800_000, Color.parseColor("#FF5435"), defaultColor, yestodayPunishList, yestodayUsageList)
            TimeTableRenderer.computePomoDurations(startYestoday, 1800_000, yestodayPunishList, yestodayUsageList, LongArray(renderedColors.size))
            val renderedColors2 =
                TimeTableRenderer.getSleepColors(startYestoday, endYestoday, 1800_000, Color.parseColor("#7B1FA2"), defaultColor, yestodayPunishList, yestodayUsageList)
            TimeTableRenderer.computeSleepDurations(startYestoday, 1800_000, yestodayPunishList, yestodayUsageList, LongArray(renderedColors2.size))
            // The punish layer is the base layer. It takes two task colors and an extra low-alpha
            // color as well as the default, so its cells can differ from defaultColor even where
            // no pomodoro or sleep cell is marked.
            val renderedColors3 =
                TimeTableRenderer.getPunishColors(
                    startYestoday,
                    endYestoday,
                    1800_000,
                    Color.parseColor("#303F9F"),
                    Color.parseColor("#388E3C"),
                    Color.parseColor("#10DCEDC8"),
                    defaultColor,
                    yestodayPunishList,
                    yestodayUsageList
                )
            TimeTableRenderer.computeMonitorDurations(startYestoday, 1800_000, yestodayPunishList, yestodayUsageList, LongArray(renderedColors3.size), LongArray(renderedColors3.size), LongArray(renderedColors3.size))
            // The loop merges the layers in place into the punish array. A sleep cell overwrites
            // the base, and a pomodoro cell is written last, so it wins. For example, a cell that
            // is purple for sleep and also orange for pomodoro ends up orange. The loop assumes
            // the sleep and punish arrays are at least as long as the pomodoro array.
            for (i in renderedColors.indices) {
                val sleep = renderedColors2[i]
                if (sleep != defaultColor) renderedColors3[i] = sleep
                val ti = renderedColors[i]
                if (ti != defaultColor) renderedColors3[i] =
                    ti
            }
            daily_compare_time_table_prev.setItemColors(renderedColors3)
        }
        // Highlights are shown after the colors are set so that they apply to the rendered cells.
        daily_compare_time_table_prev.showHighlights()

        // The later week goes through the same empty check, layering and merge, using its own
        // start and end times.
        if (CollectionUtils.isEmpty(todayPunishList) && CollectionUtils.isEmpty(todayUsageList)) {
            val renderGreyColor = TimeTableRenderer.createFilledColors(24 * 14, defaultColor)
            daily_compare_time_table_current.setItemColors(renderGreyColor)
        } else {
            val renderedColors =
                TimeTableRenderer.getPomoColors(startToday, endToday, 1800_000, Color.parseColor("#FF5435"), defaultColor, todayPunishList, todayUsageList)
            TimeTableRenderer.computePomoDurations(startToday, 1800_000, todayPunishList, todayUsageList, LongArray(renderedColors.size))
            val renderedColors2 =
                TimeTableRenderer.getSleepColors(startToday, endToday, 1800_000, Color.parseColor("#7B1FA2"), defaultColor, todayPunishList, todayUsageList)
            TimeTableRenderer.computeSleepDurations(startToday, 1800_000, todayPunishList, todayUsageList, LongArray(renderedColors2.size))
            val renderedColors3 =
                TimeTableRenderer.getPunishColors(
                    startToday,
                    endToday,
                    1800_000,
                    Color.parseColor("#303F9F"),
                    Color.parseColor("#388E3C"),
                    Color.parseColor("#10DCEDC8"),
                    defaultColor,
                    todayPunishList,
                    todayUsageList
                )
            TimeTableRenderer.computeMonitorDurations(startToday, 1800_000, todayPunishList, todayUsageList, LongArray(renderedColors3.size), LongArray(renderedColors3.size), LongArray(renderedColors3.size))
            for (i in renderedColors.indices) {
                val sleep = renderedColors2[i]
                if (sleep != defaultColor) renderedColors3[i] = sleep
                val ti = renderedColors[i]
                if (ti != defaultColor) renderedColors3[i] =
                    ti
            }
            daily_compare_time_table_current.setItemColors(renderedColors3)
        }
        daily_compare_time_table_current.showHighlights()
        // The current grid's width is fixed at 28 dp, converted to pixels. The layout params are
        // assigned back to the view so that the new width takes effect.
        val lp = daily_compare_time_table_current.layoutParams
        lp.width = DensityUtil.dpToPx(28f).toInt()
        daily_compare_time_table_current.layoutParams = lp
        // The title and summary are set only here, so they stay empty until bindComparison runs.
        daily_compare_scr_on_title.text = mContext.getString(R.string.weekly_report_usage_distribution_comparison)
        weekly_compare_time_table_summary.text = "①"
    }

    /**
     * refresh first runs from initView, before any colors are bound.
     */
    override fun refresh() {
        daily_compare_time_table_prev.showHighlights()
        daily_compare_time_table_current.showHighlights()
    }

    /**
     * This sets only the label for the current grid and does not depend on bindComparison having
     * run.
     */
    fun setTodayDate(date: String) {
        daily_compare_scr_on_txtview_current.text = date
    }

    /**
     * This is the matching label for the earlier grid and can be called before or after the grids
     * are bound.
     */
    fun setYestodayDate(date: String) {
        daily_compare_scr_on_txtview_prev.text = date
    }
}
