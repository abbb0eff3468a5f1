/*
 * Renders a side-by-side comparison of two days of per-app usage. It shows pie charts of time
 * share, a diverging horizontal bar chart of launch counts, and summary sentences with icons for
 * each day's top app. A caller first sets each day's label and total through setYesterdayInfo and
 * setTodayInfo. It then passes both days' wrappers to setCompareData, which copies and sorts them
 * and calls updateUsageCompare and updateCountCompare. Those two methods read the sorted lists,
 * the day labels already written into the text views and the stored totals, so the info setters
 * must run before setCompareData. The nested DailyStackBarChart draws the bars, and
 * AbsoluteDecimalFormat hides the minus sign on yesterday's leftward values.
 */
package com.pl.getaway.component.Activity.statistics.daily

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.core.AppInfoUtil
import app.core.ChartCard
import app.core.BitmapUtil
import app.core.CollectionUtils
import app.core.DensityUtil
import app.core.PieChartConfig
import app.core.PieInfo
import app.core.PieSlice
import app.core.TimeUtil
import app.core.ToastUtil
import com.db.chart.Tools
import com.db.chart.model.BarSet
import com.db.chart.view.ChartView
import com.db.chart.view.HorizontalStackBarChartView
import com.db.chart.view.animation.Animation
import com.db.chart.view.animation.easing.BounceEase
import com.pl.getaway.component.GetAwayApplication
import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsFragment
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.getaway.R
import com.pl.getaway.util.StringUtil
import com.pl.getaway.view.UsageFrequencyLayout
import com.razerdp.widget.animatedpieview.AnimatedPieView
import java.text.DecimalFormat
import java.text.FieldPosition
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.min

/**
 * Card whose layout is inflated at construction. The category toggle is reported through listener,
 * and useAppCategory sets the toggle's starting state through bindCategoryToggle.
 */
class DailyCompareCard(context: Context, val useAppCategory: Boolean, val listener: CompareSwitchListener) : AbsFrameLayoutCard(context) {
    /**
     * Left empty: content is filled only by setCompareData, so the call at the end of initView
     * changes nothing.
     */
    override fun refresh() {
    }

    /**
     * Each view below is looked up lazily on first access, which only works after initView has
     * inflated the layout into this card.
     */
    val imageView1: View by lazy { findViewById(R.id.imageView1) }
    val imageView2: View by lazy { findViewById(R.id.imageView2) }
    val daily_compare_app_count_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_count_txtview) }
    val daily_compare_app_time_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_time_txtview) }
    val chart_card: View by lazy { findViewById(R.id.chart_card) }

    /**
     * Copies of yesterday's wrappers sorted by duration, descending; set only by setCompareData
     * and read by updateUsageCompare through !!.
     */
    var yesterdayUsageList: MutableList<UsageFrequencyLayout.UsageWrapper?>? = null
    /**
     * The same wrappers as yesterdayUsageList, but sorted by launch count, descending;
     * updateCountCompare reads it through !!.
     */
    var yesterdayCountList: MutableList<UsageFrequencyLayout.UsageWrapper?>? = null
    private var todayUsageList: MutableList<UsageFrequencyLayout.UsageWrapper?>? = null
    private var todayCountList: MutableList<UsageFrequencyLayout.UsageWrapper?>? = null

    // 时间饼状图
    private var todayPieItems: MutableList<PieInfo?>? = null
    /**
     * Slices for each day's pie, rebuilt from scratch on every updateUsageCompare call.
     */
    private var yesterdayPieItems: MutableList<PieInfo?>? = null

    val daily_compare_count_prev_app_ico: ImageView by lazy { findViewById(R.id.daily_compare_count_prev_app_ico) }
    val daily_compare_count_prev_cnt: TextView by lazy { findViewById(R.id.daily_compare_count_prev_cnt) }
    val daily_compare_count_current_app_ico: ImageView by lazy { findViewById(R.id.daily_compare_count_current_app_ico) }
    val daily_compare_count_current_cnt: TextView by lazy { findViewById(R.id.daily_compare_count_current_cnt) }
    val daily_compare_count_inequality: TextView by lazy { findViewById(R.id.daily_compare_count_inequality) }
    /**
     * Totals given to setTodayInfo and setYesterdayInfo, only used as text in the time summary via
     * TimeUtil.formatHourMinuteShort.
     */
    private var todayTotalTime = 0
    private var yesterdayTotalTime = 0
    val daily_compare_app_today: TextView by lazy { findViewById(R.id.daily_compare_app_today) }
    val daily_compare_app_yesterday: TextView by lazy { findViewById(R.id.daily_compare_app_yesterday) }
    val daily_compare_app_inequality: TextView by lazy { findViewById(R.id.daily_compare_app_inequality) }
    val daily_compare_app_current_chart: AnimatedPieView by lazy { findViewById(R.id.daily_compare_app_current_chart) }
    val daily_compare_app_prev_chart: AnimatedPieView by lazy { findViewById(R.id.daily_compare_app_prev_chart) }
    val daily_compare_app_prev_app_ico: ImageView by lazy { findViewById(R.id.daily_compare_app_prev_app_ico) }
    val daily_compare_app_prev_usetime_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_prev_usetime_txtview) }
    val daily_compare_app_prev_percent_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_prev_percent_txtview) }
    val daily_compare_app_current_app_ico: ImageView by lazy { findViewById(R.id.daily_compare_app_current_app_ico) }
    val daily_compare_app_current_usetime_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_current_usetime_txtview) }
    val daily_compare_app_current_percent_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_current_percent_txtview) }
    /**
     * Stores the context in mContext, which every update method reads, and inflates the layout
     * before any lazy view is touched.
     */
    fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_daily_compare_percent, this)
        // The toggle's checked state is forwarded to the listener unchanged: true means grouped by
        // app category, false means per app.
        UsageStatisticsFragment.bindCategoryToggle(this, useAppCategory) { isChecked ->
            if (isChecked) {
                // app分类
                listener.onCategoryToggled(true)
            } else {
                // app
                listener.onCategoryToggled(false)
            }
        }
        refresh()
    }

    /**
     * The date text stays in daily_compare_app_yesterday and is later copied into both summary
     * sentences, so call this before setCompareData.
     */
    fun setYesterdayInfo(date: String, totalTime: Int) {
        daily_compare_app_yesterday.text = date
        yesterdayTotalTime = totalTime
    }

    /**
     * Mirrors setYesterdayInfo for today; both the label and the total must be in place before
     * setCompareData draws the summaries.
     */
    fun setTodayInfo(date: String, totalTime: Int) {
        daily_compare_app_today.text = date
        todayTotalTime = totalTime
    }

    /**
     * Does nothing when either day is empty, leaving any earlier charts shown. This guard is also
     * what lets both update methods index [0] without a size check.
     */
    fun setCompareData(yestodayData: List<UsageFrequencyLayout.UsageWrapper?>, todayData: List<UsageFrequencyLayout.UsageWrapper?>) {
        if (!CollectionUtils.isEmpty(yestodayData) && !CollectionUtils.isEmpty(todayData)) {
            // Four separate lists are needed because each day is kept in two different sort orders
            // at once.
            yesterdayUsageList = ArrayList()
            yesterdayCountList = ArrayList()
            todayUsageList = ArrayList()
            todayCountList = ArrayList()
            for (wrapper in yestodayData) {
                yesterdayUsageList!!.add(wrapper)
            }
            for (wrapper in yestodayData) {
                yesterdayCountList!!.add(wrapper)
            }
            for (wrapper in todayData) {
                todayUsageList!!.add(wrapper)
            }
            for (wrapper in todayData) {
                todayCountList!!.add(wrapper)
            }
            // Comparators negate the difference to sort descending. For example, durations 30 and
            // 50 give -(30-50) = 20 > 0, so 50 comes first.
            yesterdayUsageList!!.sortWith(Comparator { e1, e2 -> (-(e1!!.durationMs - e2!!.durationMs)).toInt() })
            todayUsageList!!.sortWith(Comparator { e1, e2 -> (-(e1!!.durationMs - e2!!.durationMs)).toInt() })
            yesterdayCountList!!.sortWith(Comparator { e1, e2 -> -(e1!!.launchCount - e2!!.launchCount) })
            todayCountList!!.sortWith(Comparator { e1, e2 -> -(e1!!.launchCount - e2!!.launchCount) })
            // The usage comparison is drawn before the count comparison; neither reads the other's
            // output.
            updateUsageCompare()
            updateCountCompare()
        }
    }

    /**
     * Builds the launch-count bar chart and text. Precondition: both count lists are set and
     * non-empty, as setCompareData ensures; otherwise the !! or [0] access throws.
     */
    fun updateCountCompare() {
        var yesterdayCount = 0
        var todayCount = 0

        // yesterday vs today
        val pieInfoListMap0 = LinkedHashMap<String, MutableList<UsageFrequencyLayout.UsageWrapper>>()
        // At most five apps per day get their own bar, so the chart holds between one and ten
        // rows.
        val yesterdayN = min(5, yesterdayCountList!!.size)
        val todayN = min(5, todayCountList!!.size)
        for (i in 0 until yesterdayN) {
            var list = pieInfoListMap0[yesterdayCountList!![i]!!.packageName]
            // A package seen earlier in yesterday's top five is only re-put, so its count is added
            // to yesterdayCount just once.
            if (list == null) {
                list = ArrayList()
                list.add(yesterdayCountList!![i]!!)
                yesterdayCount += yesterdayCountList!![i]!!.launchCount
                var hasValue = false
                // Finds the same package anywhere in today's full list, not just its top five, so
                // a bar's right side can come from today's tail.
                for (index in todayCountList!!.indices) {
                    if (TextUtils.equals(yesterdayCountList!![i]!!.packageName, todayCountList!![index]!!.packageName)) {
                        list.add(todayCountList!![index]!!)
                        hasValue = true
                        break
                    }
                }
                // A default wrapper stands in for a missing day, keeping index 1 as the today
                // slot.
                if (!hasValue) {
                    list.add(UsageFrequencyLayout.UsageWrapper())
                }
            }
            pieInfoListMap0[yesterdayCountList!![i]!!.packageName] = list
        }
        // The tail is added to the total whenever any entries lie beyond the top N.
        if (yesterdayN < yesterdayCountList!!.size) {
            val wrapper = UsageFrequencyLayout.UsageWrapper()
            for (i in yesterdayN until yesterdayCountList!!.size) {
                wrapper.launchCount += yesterdayCountList!![i]!!.launchCount
                yesterdayCount += yesterdayCountList!![i]!!.launchCount
            }
            val list: MutableList<UsageFrequencyLayout.UsageWrapper> = ArrayList()
        }

        // today
        for (i in 0 until todayN) {
            // Apps already added from yesterday's top five reuse their existing [yesterday, today]
            // pair. todayCount is still increased for every one of today's top entries.
            var list: MutableList<UsageFrequencyLayout.UsageWrapper>? = pieInfoListMap0[todayCountList!![i]!!.packageName]
            todayCount += todayCountList!![i]!!.launchCount
            if (list == null) {
                list = ArrayList()
                var hasValue = false
                // Searches yesterday's full list, so an app in today's top five but outside
                // yesterday's top five still shows its yesterday count.
                for (index in yesterdayCountList!!.indices) {
                    if (TextUtils.equals(yesterdayCountList!![index]!!.packageName, todayCountList!![i]!!.packageName)) {
                        list.add(yesterdayCountList!![index]!!)
                        hasValue = true
                        break
                    }
                }
                if (!hasValue) {
                    list.add(UsageFrequencyLayout.UsageWrapper())
                }
                // The today wrapper is appended after the yesterday one, keeping the [yesterday,
                // today] order that the bar values depend on.
                list.add(todayCountList!![i]!!)
            }
            pieInfoListMap0[todayCountList!![i]!!.packageName] = list
        }
        // Same rule as for yesterday: today's tail counts toward todayCount whenever any entries
        // lie beyond the top N.
        if (todayN < todayCountList!!.size) {
            val wrapper = UsageFrequencyLayout.UsageWrapper()
            for (i in todayN until todayCountList!!.size) {
                wrapper.launchCount += todayCountList!![i]!!.launchCount
                todayCount += todayCountList!![i]!!.launchCount
            }
            if (pieInfoListMap0[GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_other)] == null) {
                val list = ArrayList<UsageFrequencyLayout.UsageWrapper?>()
                list.add(UsageFrequencyLayout.UsageWrapper())
            }
        }
        // Each map entry becomes one row: a label, yesterday's count as a negative bar and today's
        // count as a positive bar.
        val xValues = ArrayList<String>()
        val yPrevValues: MutableList<Float> = ArrayList()
        val yCurrentValues: MutableList<Float> = ArrayList()
        for ((key, value) in pieInfoListMap0) {
            // Keys are package names, so a label lookup is skipped only for a key equal to the
            // "other" string.
            if (TextUtils.equals(key, mContext.getString(R.string.daily_report_other))) {
                xValues.add(mContext.getString(R.string.daily_report_other))
            } else {
                xValues.add(AppInfoUtil.getAppLabel(mContext, key))
            }
            // Negating yesterday's count makes its bar grow left of zero. For example, 12 launches
            // becomes -12, while AbsoluteDecimalFormat still labels it 12.
            yPrevValues.add(-value[0].launchCount.toFloat()) // negative
            yCurrentValues.add(value[1].launchCount.toFloat())
        }
        // All three lists are reversed together so labels stay aligned with their values. Map
        // insertion order is inverted before the arrays reach the chart.
        Collections.reverse(xValues)
        Collections.reverse(yPrevValues)
        Collections.reverse(yCurrentValues)
        // values[0] must be the negative (yesterday) set and values[1] the positive (today) set,
        // matching how DailyStackBarChart reads them.
        DailyStackBarChart(chart_card, R.id.daily_compare_app_count_chart, xValues.toTypedArray(), arrayOf(yPrevValues.toFloatArray(), yCurrentValues.toFloatArray()), mContext.getString(R.string.daily_report_times)).initCard()
        val sb = StringBuilder()
        // Two sentences joined by <br/> are built as HTML, with colorBrown around highlighted
        // parts, then rendered by Html.fromHtml. The totals include the tail beyond the top five,
        // while the named app is index 0 of each sorted list.
        sb.append(daily_compare_app_yesterday.text)
                .append(getContext().getString(R.string.daily_report_usage_percent_total_app_launch))
        sb.append(StringUtil.colorBrown(yesterdayCount.toString() + getContext().getString(R.string.daily_report_usage_percent_times)))
                .append(getContext().getString(R.string.daily_report_usage_percent_among_them))
                .append(StringUtil.colorBrown(AppInfoUtil.getAppLabel(mContext, yesterdayCountList!![0]!!.packageName)))
                .append(getContext().getString(R.string.daily_report_usage_percent_among_them1))
                .append(StringUtil.colorBrown(getContext().getString(R.string.daily_report_usage_percent_app_launch_hint, yesterdayCountList!![0]!!.launchCount)))
                .append("<br/>")
                .append(getContext().getString(R.string.daily_report_usage_percent_and))
                .append(daily_compare_app_today.text)
                .append(getContext().getString(R.string.daily_report_usage_percent_total_app_launch))
                .append(StringUtil.colorBrown(todayCount.toString() + getContext().getString(R.string.daily_report_usage_percent_times))).append(getContext().getString(R.string.daily_report_usage_percent_among_them))
                .append(StringUtil.colorBrown(AppInfoUtil.getAppLabel(mContext, todayCountList!![0]!!.packageName)))
                .append(getContext().getString(R.string.daily_report_usage_percent_among_them1))
                .append(StringUtil.colorBrown(getContext().getString(R.string.daily_report_usage_percent_app_launch_hint, todayCountList!![0]!!.launchCount)))
        daily_compare_app_count_txtview.text = Html.fromHtml(sb.toString())
        // The two icons and counts show each day's most-launched app, which may be different
        // packages.
        daily_compare_count_prev_app_ico.setImageDrawable(AppInfoUtil.getAppIcon(mContext, yesterdayCountList!![0]!!.packageName))
        daily_compare_count_prev_cnt.text = "" + yesterdayCountList!![0]!!.launchCount
        daily_compare_count_current_app_ico.setImageDrawable(AppInfoUtil.getAppIcon(mContext, todayCountList!![0]!!.packageName))
        daily_compare_count_current_cnt.text = "" + todayCountList!![0]!!.launchCount
        var drawable: Drawable?
        if (yesterdayCountList!![0]!!.launchCount < todayCountList!![0]!!.launchCount) {
            drawable = mContext.resources.getDrawable(R.drawable.daily_img_compare_right)
            imageView2.scaleX = 1.35f
            imageView2.scaleY = 1.35f
        } else if (yesterdayCountList!![0]!!.launchCount > todayCountList!![0]!!.launchCount) {
            drawable = mContext.resources.getDrawable(R.drawable.daily_img_compare_left)
            imageView1.scaleX = 1.35f
            imageView1.scaleY = 1.35f
        } else {
            drawable = mContext.resources.getDrawable(R.drawable.daily_img_compare_equal)
        }
        // setCompoundDrawables needs explicit bounds, so the drawable is given a 25dp by 24dp box
        // before being placed under the text.
        drawable!!.setBounds(0, 0, DensityUtil.dp2px(25f).toInt(), DensityUtil.dp2px(24f).toInt())
        daily_compare_count_inequality.setCompoundDrawables(null, null, null, drawable)
    }

    /**
     * Wraps a HorizontalStackBarChartView found inside card under resId. labels and both value
     * arrays must have equal length, with values[0] drawn first.
     */
    class DailyStackBarChart(card: View, resId: Int, val labels: Array<String>, val values: Array<FloatArray>, val unit: String) : ChartCard(card) {
        private val barChart: HorizontalStackBarChartView
        /**
         * The action given here is run as the end action of the show animation, after
         * super.setupChart has run with it.
         */
        override fun setupChart(action: Runnable) {
            super.setupChart(action)
            val negativeSet = BarSet(labels, values[0])
            negativeSet.setColor(Color.parseColor("#90ee7e"))
            barChart.addData(negativeSet)
            val positiveSet = BarSet(labels, values[1])
            positiveSet.setColor(Color.parseColor("#2b908f"))
            barChart.addData(positiveSet)
            val gridPaint = Paint()
            gridPaint.color = Color.parseColor("#e7e7e7")
            gridPaint.style = Paint.Style.STROKE
            gridPaint.isAntiAlias = true
            gridPaint.strokeWidth = Tools.fromDpToPx(0.7f)
            // yMax is the largest absolute value across both sets, so the axis is symmetric around
            // zero.
            var yMax = 0f
            for (value in values[0]) {
                if (yMax < -value) yMax = -value
            }
            for (value in values[1]) {
                if (yMax < value) yMax = value
            }
            // The step grows in fives until four steps cover yMax. For example, yMax 23 gives step
            // 10 and an axis of -40 to 40. yMax 0 keeps step 5, giving -20 to 20.
            var step = 5f
            while (step * 4 < yMax) {
                step += 5f
            }
            // The quoted '$unit' makes the unit a literal suffix in the pattern, so 15 renders as
            // 15 followed by the unit text.
            barChart.setAxisBorderValues(-(step * 4).toInt(), (step * 4).toInt(), step.toInt()).setGrid(ChartView.GridType.VERTICAL, 1, 8, gridPaint)
                    .setLabelsFormat(AbsoluteDecimalFormat("##'$unit'"))
                    .show(Animation().setDuration(1500).setEasing(BounceEase()).setEndAction(action))
        }

        /**
         * Locates the bar chart view and hides the ChartCard title and subtitle views, so only the
         * bars show.
         */
        init {
            barChart = card.findViewById<View>(resId) as HorizontalStackBarChartView
            titleView.visibility = View.GONE
            subtitleView.visibility = View.GONE
        }
    }

    /**
     * DecimalFormat that formats the absolute value, so negative axis values on the yesterday side
     * print without a minus sign. For example, -20 prints as 20.
     */
    class AbsoluteDecimalFormat(pattern: String) : DecimalFormat(pattern) {
        override fun format(number: Double, result: StringBuffer, fieldPosition: FieldPosition): StringBuffer {
            return if (number >= 0) {
                super.format(number, result, fieldPosition)
            } else {
                super.format(-number, result, fieldPosition)
            }
        }

        /**
         * The long overload is handled the same way as the double one, so both integer and
         * fractional axis values lose their sign.
         */
        override fun format(number: Long, result: StringBuffer, fieldPosition: FieldPosition): StringBuffer {
            return if (number >= 0) {
                super.format(number, result, fieldPosition)
            } else {
                super.format(-number, result, fieldPosition)
            }
        }
    }

    /**
     * Builds two pie charts from the top four apps by time. Any entries that remain beyond those
     * are merged into a single "other" slice.
     */
    fun updateUsageCompare() {
        // Totals cover every entry of each day, both the top slices and the merged tail, and serve
        // as the denominator for the top-app percentage.
        var yesterdayPieTotal = 0.toLong()
        var todayPieTotal: Long = 0

        // 饼图,分类
        val PIE_ITEM_MAX_SIZE = 4
        val yesterdayPieSize = min(PIE_ITEM_MAX_SIZE, yesterdayUsageList!!.size)
        val todayPieSize = min(PIE_ITEM_MAX_SIZE, todayUsageList!!.size)
        todayPieItems = ArrayList()
        yesterdayPieItems = ArrayList()
        val prevPieInfoMap = HashMap<String, PieInfo>()
        val pieInfoMap = HashMap<String, PieInfo>()
        val pieColorMap = HashMap<String, Int>()

        // Colors are reset before any slice is colored, so assignment starts over on each call.
        UsageAppUtils.resetColors()
        for (i in 0 until yesterdayPieSize) {
            // The duration is added before the null-title check, so a wrapper without a package
            // name still counts toward the total but gets no slice.
            yesterdayPieTotal += yesterdayUsageList!![i]!!.durationMs

            val title = yesterdayUsageList!![i]!!.packageName
            val yesterdayMinute = (yesterdayUsageList!![i]!!.durationMs).toFloat()
            if (title == null) continue
            val cwTitle = UsageAppUtils.getAppName(context, title)
            val colorId = UsageAppUtils.getAppColor(context, title)
            // Slices carry the raw millisecond value. The select listeners divide it by 60000 to
            // show minutes.
            val pieInfo = PieSlice(yesterdayMinute, colorId, cwTitle).apply {
                setIcon(BitmapUtil.toBitmap(AppInfoUtil.getAppIcon(context, title)))
                setIconWidth(DensityUtil.dp2px(12f))
                setIconHeight(DensityUtil.dp2px(12f))
            }
            yesterdayPieItems!!.add(pieInfo)
            // Keyed by the display name given to PieSlice, which is what the today chart's
            // listener looks up through pieInfo.desc.
            prevPieInfoMap[cwTitle] = pieInfo
            // Keyed by package name so that today's slice for the same app reuses yesterday's
            // color.
            pieColorMap[title] = colorId
        }
        // As with the bar chart, the "other" slice is built whenever any entries lie beyond the
        // top four.
        if (yesterdayPieSize < yesterdayUsageList!!.size) {
            val wrapper = UsageFrequencyLayout.UsageWrapper()
            for (i in yesterdayPieSize until yesterdayUsageList!!.size) {
                wrapper.durationMs += yesterdayUsageList!![i]!!.durationMs
                yesterdayPieTotal += yesterdayUsageList!![i]!!.durationMs
            }
            val yesterdayMinute = wrapper.durationMs.toFloat()
            val colorId = UsageAppUtils.getAppColor(context, mContext.getString(R.string.daily_report_other))
            val cwTitle = mContext.getString(R.string.daily_report_other)
            val pieInfo = PieSlice(yesterdayMinute, colorId, cwTitle)
            yesterdayPieItems!!.add(pieInfo)
            // The "other" color is stored under its display string so today's "other" slice gets
            // the same color.
            pieColorMap[mContext.getString(R.string.daily_report_other)] = colorId
        }
        for (i in 0 until todayPieSize) {
            todayPieTotal += todayUsageList!![i]!!.durationMs
            val todayMinute = (todayUsageList!![i]!!.durationMs).toFloat()
            val cwTitle = UsageAppUtils.getAppName(context, todayUsageList!![i]!!.packageName)
            // Falls back to a freshly assigned color only for apps absent from yesterday's top
            // four.
            val colorId = pieColorMap[todayUsageList!![i]!!.packageName] ?: UsageAppUtils.getAppColor(context, todayUsageList!![i]!!.packageName)
            val pieInfo = PieSlice(todayMinute, colorId,
                    cwTitle).apply {
                setIcon(BitmapUtil.toBitmap(AppInfoUtil.getAppIcon(context, todayUsageList!![i]!!.packageName)))
                setIconWidth(DensityUtil.dp2px(12f))
                setIconHeight(DensityUtil.dp2px(12f))
            }
            todayPieItems!!.add(pieInfo)
            pieInfoMap[cwTitle] = pieInfo
        }
        if (todayPieSize < todayUsageList!!.size) {
            val wrapper = UsageFrequencyLayout.UsageWrapper()
            for (i in todayPieSize until todayUsageList!!.size) {
                wrapper.durationMs += todayUsageList!![i]!!.durationMs
                todayPieTotal += todayUsageList!![i]!!.durationMs
            }
            val todayMinute = wrapper.durationMs.toFloat()
            // Reuses yesterday's "other" color when yesterday had a tail; otherwise one is
            // requested now.
            var colorId = pieColorMap[mContext.getString(R.string.daily_report_other)]
            if (colorId == null) {
                colorId = UsageAppUtils.getAppColor(context, mContext.getString(R.string.daily_report_other))
            }
            val pieInfo = PieSlice(todayMinute, colorId!!, mContext.getString(R.string.daily_report_other))
            todayPieItems!!.add(pieInfo)
        }
        // Despite its name, this config receives today's slices and is bound to the current chart.
        // todayPieChartConfig receives yesterday's slices for the previous chart.
        val yesterdayPieChartConfig = PieChartConfig().apply {
            canTouch(true)
            drawText(true)
            autoSize(true)
            animatePie(true)
            animOnTouch(true)
            strokeMode(false)
            duration(500)
            startAngle(0f)
            textSize(DensityUtil.dp2px(10f))
            guideLineWidth(DensityUtil.dp2px(1f).toInt())
            guidePointRadius(DensityUtil.dp2px(1f))
            interpolator(DecelerateInterpolator())
            floatShadow(false)
            // Radius is a quarter of the screen width less half of 25dp, so each pie fits half the
            // screen width with a margin.
            pieRadius((DensityUtil.getScreenWidth(DensityUtil.getActivity(this@DailyCompareCard)) / 2 - DensityUtil.dp2px(25f)) / 2f)
            floatUpDuration(300)
            floatDownDuration(300)
            floatExpand(true)
            textGravity(Gravity.CENTER)
            focusAlpha(150)
            floatExpandSize(DensityUtil.dp2px(2f))
            floatShadowRadius(DensityUtil.dp2px(2f))
        }
        // Built from the first config's settings before any data or listener is added to the first
        // one.
        val todayPieChartConfig = PieChartConfig(yesterdayPieChartConfig)
        // Selecting a today slice shows a toast with its name and minutes, then passes the
        // yesterday slice with the same desc, or null if none, to f on the previous chart.
        yesterdayPieChartConfig.addData(todayPieItems!!).selectListener { pieInfo, position, isSelected ->
            if (isSelected) {
                // pieInfo.value is in milliseconds, so dividing by 60000 gives whole minutes. For
                // example, 5,430,000 gives 90.
                ToastUtil.show(getContext().getString(R.string.daily_report_usage_percent_app_usage_hint, pieInfo.desc, TimeUtil.formatMinuteLabel((pieInfo.value / 60000).toInt())))
            }
            daily_compare_app_prev_chart.f(prevPieInfoMap[pieInfo.desc], false)
        }
        // floatShadow and pieRadius are set again on the derived config. Its listener passes the
        // today slice with the same desc to f on the current chart.
        todayPieChartConfig.addData(yesterdayPieItems!!).floatShadow(false).pieRadius((DensityUtil.getScreenWidth(DensityUtil.getActivity(this@DailyCompareCard)) / 2 - DensityUtil.dp2px(25f)) / 2f).selectListener { pieInfo, position, isSelected ->
            if (isSelected) {
                ToastUtil.show(getContext().getString(R.string.daily_report_usage_percent_app_usage_hint, pieInfo.desc, TimeUtil.formatMinuteLabel((pieInfo.value / 60000).toInt())))
            }
            daily_compare_app_current_chart.f(pieInfoMap[pieInfo.desc], false)
        }
        // Each chart gets b with its config before g is called on it.
        daily_compare_app_current_chart.b(yesterdayPieChartConfig)
        daily_compare_app_current_chart.g()
        daily_compare_app_prev_chart.b(todayPieChartConfig)
        daily_compare_app_prev_chart.g()
        // The top app's share of all of that day's listed time, truncated and padded to width 2.
        // For example, 30 min of 120 min gives "25%", and 4% gives " 4%". A zero total yields NaN,
        // which toInt turns into 0.
        val prevPercent = String.format("%2d%%", ((yesterdayUsageList!![0]!!.durationMs + 0.0) / yesterdayPieTotal * 100).toInt())
        val currentPercent = String.format("%2d%%", ((todayUsageList!![0]!!.durationMs + 0.0) / todayPieTotal * 100).toInt())
        // The time summary follows the same two-sentence HTML layout as the launch-count text,
        // using the stored day totals and each day's longest-used app.
        val sb = StringBuilder()
        sb.append(daily_compare_app_yesterday.text)
                .append(getContext().getString(R.string.daily_report_usage_percent_total_usage))
                .append(StringUtil.colorBrown(TimeUtil.formatHourMinuteShort(yesterdayTotalTime)))
                .append(getContext().getString(R.string.daily_report_usage_percent_among_them))
                .append(StringUtil.colorBrown(AppInfoUtil.getAppLabel(mContext, yesterdayUsageList!![0]!!.packageName)))
                .append(String.format(getContext().getString(R.string.daily_report_usage_percent_yestoday), StringUtil.colorBrown(prevPercent)))
                .append("<br/>")
                .append(getContext().getString(R.string.daily_report_usage_percent_and))

                .append(daily_compare_app_today.text)
                .append(getContext().getString(R.string.daily_report_usage_percent_total_usage))
                .append(StringUtil.colorBrown(TimeUtil.formatHourMinuteShort(todayTotalTime))).append(getContext().getString(R.string.daily_report_usage_percent_among_them))
                .append(StringUtil.colorBrown(AppInfoUtil.getAppLabel(mContext, todayUsageList!![0]!!.packageName)))
                .append(String.format(getContext().getString(R.string.daily_report_usage_percent_today), StringUtil.colorBrown(currentPercent)))
        daily_compare_app_time_txtview.text = Html.fromHtml(sb.toString())
        daily_compare_app_prev_app_ico.setImageDrawable(AppInfoUtil.getAppIcon(mContext, yesterdayUsageList!![0]!!.packageName))
        // The usetime view gets the percentage, and the percent view below gets the duration.
        daily_compare_app_prev_usetime_txtview.text = prevPercent
        // Integer division truncates to whole minutes. For example, 119,999 ms becomes 1.
        daily_compare_app_prev_percent_txtview.text = Html.fromHtml(TimeUtil.formatSmallDuration((yesterdayUsageList!![0]!!.durationMs / 60000).toInt()))
        daily_compare_app_current_app_ico.setImageDrawable(AppInfoUtil.getAppIcon(mContext, todayUsageList!![0]!!.packageName))
        daily_compare_app_current_usetime_txtview.text = currentPercent
        daily_compare_app_current_percent_txtview.text = Html.fromHtml(TimeUtil.formatSmallDuration((todayUsageList!![0]!!.durationMs / 60000).toInt()))
        val drawable: Drawable
        // Compares only the two top apps' durations, not the day totals. The image views are not
        // scaled here, unlike in updateCountCompare.
        if (yesterdayUsageList!![0]!!.durationMs < todayUsageList!![0]!!.durationMs) {
            drawable = mContext.resources.getDrawable(R.drawable.daily_img_compare_right)
        } else if (yesterdayUsageList!![0]!!.durationMs > todayUsageList!![0]!!.durationMs) {
            drawable = mContext.resources.getDrawable(R.drawable.daily_img_compare_left)
        } else {
            drawable = mContext.resources.getDrawable(R.drawable.daily_img_compare_equal)
        }
        drawable.setBounds(0, 0, DensityUtil.dp2px(25f).toInt(), DensityUtil.dp2px(24f).toInt())
        daily_compare_app_inequality.setCompoundDrawables(null, null, null, drawable)
    }

    /**
     * Sits after every property declaration, so all lazy delegates exist before initView runs;
     * reading a delegated property earlier would fail.
     */
    init {
        initView(context)
    }

    /**
     * Receives the category toggle's new state from the bound switch in initView.
     */
    interface CompareSwitchListener {
        fun onCategoryToggled(byCategory: Boolean)
    }
}
