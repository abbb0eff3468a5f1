/*
 * Draws two matching grids, one row per hour and twelve five-minute cells per row, that compare an
 * earlier time range with a later one, plus a legend of colour swatches. Each constructor inflates
 * the layout and then calls refresh. Callers then pass both ranges and their record lists to
 * bindData, and set the two date labels separately. All view lookups are lazy, so they hit the
 * inflated layout the first time they are read. Both grids use the row count taken from the
 * earlier range, so the later range is stretched to the same number of hours.
 */
package com.pl.getaway.component.Activity.statistics.daily

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.core.AppUsageRecord
import app.core.CollectionUtils
import app.core.TimeTableRenderer
import app.core.TimeUtil
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.db.PunishStatisticsSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.view.TimeTableView
import kotlin.math.ceil
import kotlin.math.floor

class DailyReportTimeTableCard : AbsFrameLayoutCard {
    /**
     * Each lazy runs findViewById on first read, so these fields only work once initView has
     * inflated the layout into this card.
     */
    private val titleLazy = lazy { findViewById<TextView>(R.id.daily_compare_scr_on_title) }
    private val prevDateLazy = lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev) }
    private val currentDateLazy = lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current) }
    private val prevTimeTableLazy = lazy { findViewById<TimeTableView>(R.id.daily_compare_time_table_prev) }
    private val currentTimeTableLazy = lazy { findViewById<TimeTableView>(R.id.daily_compare_time_table_current) }
    private val sampleLazy = lazy { findViewById<View>(R.id.sample) }

    private val sampleDescLazy = lazy { findViewById<TextView>(R.id.sample_desc) }
    private val sample2Lazy = lazy { findViewById<View>(R.id.sample2) }
    private val sampleDesc2Lazy = lazy { findViewById<TextView>(R.id.sample_desc2) }
    private val sample3Lazy = lazy { findViewById<View>(R.id.sample3) }
    private val sampleDesc3Lazy = lazy { findViewById<TextView>(R.id.sample_desc3) }

    private val sample4Lazy = lazy { findViewById<View>(R.id.sample4) }
    private val sampleDesc4Lazy = lazy { findViewById<TextView>(R.id.sample_desc4) }

    private val sample5Lazy = lazy { findViewById<View>(R.id.sample5) }
    private val sampleDesc5Lazy = lazy { findViewById<TextView>(R.id.sample_desc5) }

    private val sample6Lazy = lazy { findViewById<View>(R.id.sample6) }
    private val sampleDesc6Lazy = lazy { findViewById<TextView>(R.id.sample_desc6) }
    private val weeklySummaryLazy = lazy { findViewById<TextView>(R.id.weekly_compare_time_table_summary) }
    /**
     * Public read-only properties that delegate to the lazies above and expose each layout view
     * under its id name.
     */
    val daily_compare_scr_on_title by titleLazy
    val daily_compare_scr_on_txtview_prev by prevDateLazy
    val daily_compare_scr_on_txtview_current by currentDateLazy
    val daily_compare_time_table_prev by prevTimeTableLazy
    val daily_compare_time_table_current by currentTimeTableLazy

    val sample_desc by sampleDescLazy
    val sample by sampleLazy
    val sample_desc2 by sampleDesc2Lazy
    val sample2 by sample2Lazy

    val sample_desc3 by sampleDesc3Lazy
    val sample3 by sample3Lazy

    val sample_desc4 by sampleDesc4Lazy
    val sample4 by sample4Lazy

    val sample_desc5 by sampleDesc5Lazy
    val sample5 by sample5Lazy

    val sample_desc6 by sampleDesc6Lazy
    val sample6 by sample6Lazy

    val weekly_compare_time_table_summary by weeklySummaryLazy

    /**
     * Every constructor ends in initView, so a card always holds its inflated layout whichever way
     * it is built.
     */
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

    fun initView(context: Context) {
        this.context = context
        // Inflation attaches the layout to this card, which the lazy lookups and the refresh call
        // below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_daily_compare_time_table, this)
        // Must come after inflation, because refresh reads both grid views.
        refresh()
    }

    fun bindData(
        yestodayStartTime: Long,
        yestodayEndTime: Long,
        yestodayPunishList: List<PunishStatisticsSaver>,
        yestodayUsageList: List<AppUsageRecord>,
        todayStartTime: Long,
        todayEndTime: Long,
        todayPunishList: List<PunishStatisticsSaver>,
        todayUsageList: List<AppUsageRecord>,
    ) {
        // Local hour of day of the earlier start: add the zone offset, take the remainder of a day
        // in ms, then divide by an hour. With a +8h offset, a start at 16:00 UTC gives startHour
        // 0.
        val startHour = ((yestodayStartTime + TimeUtil.getZoneOffset()) % (24 * 3600 * 1000)) / (3600 * 1000)
        // number of hour rows covered by the yesterday range
        var endHour = ((yestodayEndTime + TimeUtil.getZoneOffset()) % (24 * 3600 * 1000)) / (3600 * 1000) - startHour
        // A partly covered last hour still gets a row. For example, a local range of 22:00 to
        // 06:30 gives 6 - 22 = -16, then -15 here, then +24 below, so 9 rows cover 22:00 through
        // 06:59.
        if(yestodayEndTime %(3600 * 1000) != 0L){
            endHour++
        }
        // A range that wraps past midnight, or that starts and ends on the same hour, gives zero
        // or less, so a day is added. A range of 00:00 to 00:00 next day gives 24 rows.
        if(endHour <= 0L){
            endHour += 24
        }
        // The earlier range is widened to whole-hour boundaries in epoch ms, so the renderer's
        // cells line up with the grid rows.
        var yestodayStartTimeExtend = floor(yestodayStartTime.toDouble() / (3600 * 1000)).toLong() * (3600 * 1000)
        var yestodayEndTimeExtend = ceil(yestodayEndTime.toDouble() / (3600 * 1000)).toLong() * (3600 * 1000)
        val todayStartTimeExtend = floor(todayStartTime.toDouble() / (3600 * 1000)).toLong() * (3600 * 1000)
        // The later range's end comes from the shared row count, not from todayEndTime, so both
        // grids cover the same number of hours.
        val todayEndTimeExtend = todayStartTimeExtend + (3600 * 1000) * (endHour)
        // Fill for cells with no activity. The merge below also compares against it to tell which
        // cells a renderer coloured.
        val defaultColor = resources.getColor(R.color.divider)

        // The legend swatches use the same colour values that are passed to the renderer below, so
        // each description matches its cells.
        sample.setBackgroundColor(defaultColor)
        sample_desc.text = resources.getString(R.string.daily_report_time_table_default_color_desc)

        sample2.setBackgroundColor(Color.parseColor("#388E3C"))
        sample_desc2.text = resources.getString(R.string.daily_report_time_table_punish_task_desc)

        sample3.setBackgroundColor(Color.parseColor("#303F9F"))
        sample_desc3.text = resources.getString(R.string.daily_report_time_table_punish_lock_desc)

        sample4.setBackgroundColor(Color.parseColor("#FF5435"))
        sample_desc4.text = resources.getString(R.string.daily_report_time_table_pomo_task_desc)

        sample5.setBackgroundColor(Color.parseColor("#7B1FA2"))
        sample_desc5.text = resources.getString(R.string.daily_report_time_table_sleep_task_desc)

        sample6.setBackgroundColor(Color.TRANSPARENT)
        sample_desc6.text = getContext().getString(R.string.daily_report_time_table_sample_desc6)

        // Twelve columns of five-minute segments make one hour per row, which matches segment
        // below.
        daily_compare_time_table_prev.setColumnNum(12)
        daily_compare_time_table_prev.setRowNum(endHour.toInt())

        daily_compare_time_table_current.setColumnNum(12)
        daily_compare_time_table_current.setRowNum(endHour.toInt())
        // Each row title is picked by the local hour of that row in the earlier range, so the
        // array needs 24 entries. For example, a 22:00 start titles the rows 22, 23, 0 and so on.
        var timeTitleList = resources.getTextArray(R.array.time_table_title_dayly_24)
        var titleList = ArrayList<CharSequence>()
        (0 until endHour).forEach {
            val hourInSelectedDay =
                ((yestodayStartTimeExtend + it * (3600 * 1000) + TimeUtil.getZoneOffset()) % (24 * 3600 * 1000)) / (3600 * 1000)
            titleList.add(
                timeTitleList[hourInSelectedDay.toInt()]
            )
        }
        // Only the current grid gets row titles.
        daily_compare_time_table_current.setTextArray(titleList.toTypedArray())


        // 刷新昨日图表数据
        val typePunish = Color.parseColor("#FF5435")
        val typeSleep = Color.parseColor("#7B1FA2")
        val typePunishRepresentColorSelf = Color.parseColor("#303F9F")
        val typePunishRepresentColorOther = Color.parseColor("#388E3C")
        val typePunishLaunchColor = Color.parseColor("#10DCEDC8")
        // Five-minute cells: twelve per hour, or endHour * 12 cells in each grid.
        val segment = 5 * 60 * 1000L
        // With no records of either kind, the grid is filled with the default colour at the full
        // cell count and the renderer is skipped.
        if (
            CollectionUtils.isEmpty(yestodayPunishList)
            &&
            CollectionUtils.isEmpty(yestodayUsageList)

            ) {
            daily_compare_time_table_prev.setItemColors(
                TimeTableRenderer.createFilledColors(
                    (endHour.toInt() * 12),
                    defaultColor
                )
            )
        } else {
            // Three separate colour arrays are built over the same widened range and segment size,
            // one each from getPomoColors, getSleepColors and getPunishColors, and then merged
            // into the last one.
            val typePunishColorArray = TimeTableRenderer.getPomoColors(
                yestodayStartTimeExtend,
                yestodayEndTimeExtend,
                segment,
                typePunish,
                defaultColor,
                yestodayPunishList,
                yestodayUsageList
            )
            val typeSleepColorArray = TimeTableRenderer.getSleepColors(
                yestodayStartTimeExtend,
                yestodayEndTimeExtend,
                segment,
                typeSleep,
                defaultColor,
                yestodayPunishList,
                yestodayUsageList
            )

            val typeOnePunishColorArray = TimeTableRenderer.getPunishColors(
                yestodayStartTimeExtend,
                yestodayEndTimeExtend,
                segment,
                typePunishRepresentColorSelf,
                typePunishRepresentColorOther,
                typePunishLaunchColor,
                defaultColor,
                yestodayPunishList,
                yestodayUsageList
            )

            (0 until typePunishColorArray.size).forEach {
                // The merge starts from the punish array and lets sleep colours overwrite it, then
                // getPomoColors colours overwrite those. When a cell is marked in more than one
                // array, the getPomoColors colour shows first, then sleep, then punish. The loop
                // bound is the getPomoColors array size, so the other two arrays must be at least
                // as long.
                val punishSleepColor = typeSleepColorArray[it]
                if(punishSleepColor != defaultColor){
                    typeOnePunishColorArray[it] = punishSleepColor
                }
                val punishColor = typePunishColorArray[it]
                if(punishColor != defaultColor){
                    typeOnePunishColorArray[it] = punishColor
                }
            }


            // The merged array becomes the earlier grid's cell colours.
            daily_compare_time_table_prev.setItemColors(
                typeOnePunishColorArray
            )
        }
        // Highlights are shown again once the new colours are in place.
        daily_compare_time_table_prev.showHighlights()

        // 刷新今日图表数据
        if (
            CollectionUtils.isEmpty(todayPunishList)
            &&
            CollectionUtils.isEmpty(todayUsageList)

            ) {
            // Same empty-input fill as the earlier grid, with the same cell count.
            daily_compare_time_table_current.setItemColors(
                TimeTableRenderer.createFilledColors(
                    (endHour.toInt() * 12),
                    defaultColor
                )
            )
        } else {
            // Same three renderer calls as above, but over the later range widened to the shared
            // row count.
            val typePunishColorArray = TimeTableRenderer.getPomoColors(
                todayStartTimeExtend,
                todayEndTimeExtend,
                segment,
                typePunish,
                defaultColor,
                todayPunishList,
                todayUsageList
            )
            val typeSleepColorArray = TimeTableRenderer.getSleepColors(
                todayStartTimeExtend,
                todayEndTimeExtend,
                segment,
                typeSleep,
                defaultColor,
                todayPunishList,
                todayUsageList
            )

            val typeOnePunishColorArray = TimeTableRenderer.getPunishColors(
                todayStartTimeExtend,
                todayEndTimeExtend,
                segment,
                typePunishRepresentColorSelf,
                typePunishRepresentColorOther,
                typePunishLaunchColor,
                defaultColor,
                todayPunishList,
                todayUsageList
            )

            (0 until typePunishColorArray.size).forEach {
                // Same priority as the earlier grid: getPomoColors over sleep over punish.
                val punishSleepColor = typeSleepColorArray[it]
                if(punishSleepColor != defaultColor){
                    typeOnePunishColorArray[it] = punishSleepColor
                }
                val punishColor = typePunishColorArray[it]
                if(punishColor != defaultColor){
                    typeOnePunishColorArray[it] = punishColor
                }
            }


            daily_compare_time_table_current.setItemColors(
                typeOnePunishColorArray
            )
        }
        daily_compare_time_table_current.showHighlights()



        // The title is set last and does not depend on the data passed in.
        daily_compare_scr_on_title.text = resources.getString(R.string.daily_report_time_table_usage_title)

    }

    /**
     * Re-applies highlights on both grids. It is called at construction, and bindData makes the
     * same calls after it sets colours.
     */
    override fun refresh() {
        daily_compare_time_table_prev.showHighlights()
        daily_compare_time_table_current.showHighlights()
    }

    /**
     * Sets the label for the current grid. It does not depend on bindData and can be called in
     * either order.
     */
    fun setTodayDate(date: String) {
        daily_compare_scr_on_txtview_current.text = date
    }

    /**
     * Sets the label for the earlier grid in the same way.
     */
    fun setYestodayDate(date: String) {
        daily_compare_scr_on_txtview_prev.text = date
    }
}
