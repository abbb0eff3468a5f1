/*
 * Builds a weekly comparison card with two animated pie charts, a summary sentence and a seven-day
 * bar chart. The pies show app usage for a previous and a current period, and the bar chart
 * compares one chosen app across last week and this week. setData copies the input into separate
 * time-sorted and count-sorted lists, then selectTimeMode builds both pies and binds the weekly
 * details for the current period's top app. The two toggle buttons flip timeMode and rebuild from
 * the stored lists, and tapping a slice rebinds the weekly details to that slice's app.
 * setYesterdayInfo and setTodayInfo should run before setData, because the summary built there
 * reads their date texts and totals.
 */
package com.pl.getaway.component.Activity.statistics.daily

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pl.getaway.component.Activity.statistics.usage.UsageColorUtil
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.getaway.R
import app.core.TimeUtil
import app.core.PackageUtils
import com.pl.getaway.util.StringUtil
import com.pl.getaway.view.UsageFrequencyLayout
import com.pl.getaway.view.UsageFrequencyLayout.AppUsage
import com.razerdp.widget.animatedpieview.AnimatedPieView
import app.core.CollectionUtils
import g.CompareBarChart
import app.core.DensityUtil
import app.core.IconUtil
import app.core.PieChartConfig
import app.core.PieInfo
import app.core.PieSlice
import java.util.Collections
import kotlin.math.min

/**
 * Keeps the last inputs in nullable fields so the mode toggle and the slice handlers can redraw
 * without new data. All of these fields stay null until setData gets non-empty lists.
 */
class WeeklyReportUsagePercentCard : AbsFrameLayoutCard {

    /**
     * Each view is looked up on first access and then cached, so no view field may be touched
     * before initView has inflated the layout.
     */
    val daily_compare_app_current_chart: AnimatedPieView by lazy { findViewById(R.id.daily_compare_app_current_chart) }
    val daily_compare_app_prev_chart: AnimatedPieView by lazy { findViewById(R.id.daily_compare_app_prev_chart) }
    val chart_card: RelativeLayout by lazy { findViewById(R.id.chart_card) }

    val daily_average_compare_app_current_usetime_txtview: TextView by lazy { findViewById(R.id.daily_average_compare_app_current_usetime_txtview) }
    val daily_average_compare_app_prev_usetime_txtview: TextView by lazy { findViewById(R.id.daily_average_compare_app_prev_usetime_txtview) }
    val daily_compare_app_count_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_count_txtview) }
    val daily_compare_app_current_usetime_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_current_usetime_txtview) }
    val daily_compare_app_inequality: TextView by lazy { findViewById(R.id.daily_compare_app_inequality) }
    val daily_compare_app_prev_app_ico: ImageView by lazy { findViewById(R.id.daily_compare_app_prev_app_ico) }
    val daily_compare_app_prev_percent_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_prev_percent_txtview) }
    val daily_compare_app_prev_usetime_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_prev_usetime_txtview) }
    val daily_compare_app_time_txtview: TextView by lazy { findViewById(R.id.daily_compare_app_time_txtview) }
    val daily_compare_app_today: TextView by lazy { findViewById(R.id.daily_compare_app_today) }
    val daily_compare_app_yesterday: TextView by lazy { findViewById(R.id.daily_compare_app_yesterday) }

    val frequency_length: TextView by lazy { findViewById(R.id.frequency_length) }
    val frequency_times: TextView by lazy { findViewById(R.id.frequency_times) }


    /**
     * Labels for the seven days, read by index 0..6 in bindCompareDetails, so it needs at least
     * seven entries.
     */
    var weekdayLabels: List<String>? = null

    /**
     * Time lists are sorted by usageTime descending and count lists by usageCount descending, so
     * index 0 is always the leading app and a pie slice position maps straight to an index here.
     */
    var yesterdayUsageTimeList: List<UsageFrequencyLayout.AppUsage>? = null
    var yesterdayUsageCountList: List<UsageFrequencyLayout.AppUsage>? = null
    var todayUsageTimeList: List<UsageFrequencyLayout.AppUsage>? = null
    var todayUsageCountList: List<UsageFrequencyLayout.AppUsage>? = null

    /**
     * One list per day, indexed 0..6 in step with weekdayLabels; each inner list may or may not
     * contain the chosen app.
     */
    var lastWeekDatas: List<List<UsageFrequencyLayout.AppUsage>>? = null
    var thisWeekDatas: List<List<UsageFrequencyLayout.AppUsage>>? = null


    /**
     * Set by buildPieCharts to the slices it just built; current holds the later period's slices,
     * prev the earlier one's.
     */
    var currentPieInfos: List<PieInfo>? = null
    var prevPieInfos: List<PieInfo>? = null

    /**
     * Totals shown in the time-mode summary; they stay 0 unless the info setters are called.
     */
    var todayTotal = 0
    var yesterdayTotal = 0
    /**
     * true selects usageTime in minutes or milliseconds, false selects usageCount, for every chart
     * and text on the card.
     */
    var timeMode = true

    /**
     * The date text set here is also read back as the period label inside both summary sentences.
     */
    fun setYesterdayInfo(date: String, yesterdayTotal: Int) {
        daily_compare_app_yesterday.text = date
        this.yesterdayTotal = yesterdayTotal
    }

    fun setTodayInfo(date: String, todayTotal: Int) {
        daily_compare_app_today.text = date
        this.todayTotal = todayTotal
    }

    /**
     * For targetPackage, pairs last week's and this week's entry for each of the seven days, draws
     * them as a two-series bar chart, and fills the weekly totals, daily averages and comparison
     * arrow. infoContext is the unit text; the code passes "分钟" in time mode and "次" in count
     * mode.
     */
    fun bindCompareDetails(lastWeekDatas: List<List<UsageFrequencyLayout.AppUsage>>, thisWeekDatas: List<List<UsageFrequencyLayout.AppUsage>>, targetPackage: String, infoContext: String) {
        //按日聚合目标APP上周与本周的使用信息
        val map = LinkedHashMap<String, ArrayList<UsageFrequencyLayout.AppUsage>>()
        for (i in 0..6) {
            // If two days share a label, the later day finds the earlier list and is skipped, so
            // the map keeps one entry per distinct label in first-seen order.
            var targetInfos = map[weekdayLabels!![i]]
            //没有，初始化
            if (null == targetInfos) {
                targetInfos = ArrayList()
                // Only the first entry whose packageNames equals targetPackage is taken; the break
                // stops at that match.
                val lastOneDayCard = lastWeekDatas[i]
                var lastTargetInfo = false
                for (info in lastOneDayCard) {
                    if (TextUtils.equals(info.packageNames, targetPackage)) {
                        targetInfos.add(info)
                        lastTargetInfo = true
                        break
                    }
                }
                // A zero-usage placeholder keeps every value list at exactly two items, [0] for
                // last week and [1] for this week, which the loop below indexes without checks.
                if (!lastTargetInfo) {
                    val info = AppUsage()
                    info.packageNames = targetPackage
                    info.usageCount = 0
                    info.usageTime = 0
                    targetInfos.add(info)
                }

                val thisOneDayCard = thisWeekDatas[i]
                var thisTargetInfo = false
                for (info in thisOneDayCard) {
                    if (TextUtils.equals(info.packageNames, targetPackage)) {
                        targetInfos.add(info)
                        thisTargetInfo = true
                        break
                    }
                }
                if (!thisTargetInfo) {
                    val info = AppUsage()
                    info.packageNames = targetPackage
                    info.usageCount = 0
                    info.usageTime = 0
                    targetInfos.add(info)
                }
            }
            map[weekdayLabels!![i]] = targetInfos
        }

        val weekdayTexts = ArrayList<String>()
        val yesterdayTexts = ArrayList<Float>()
        val todayTexts = ArrayList<Float>()
        var lastWeekTotal = 0L
        var thisWeekTotal = 0L
        for (set in map.entries) {
            weekdayTexts.add(set.key)

            if (timeMode) {
                // Integer division turns milliseconds into whole minutes and drops the remainder
                // per day, e.g. 150000 ms gives 2. The weekly totals are sums of these truncated
                // values.
                val lw = set.value[0].usageTime / 60000
                val tw = set.value[1].usageTime / 60000
                // Last week's value is stored negated, so the first series carries negative
                // numbers and the second positive ones.
                yesterdayTexts.add(-(set.value[0].usageTime / 60000).toFloat())
                todayTexts.add((set.value[1].usageTime / 60000).toFloat())
                thisWeekTotal += tw
                lastWeekTotal += lw
            } else {
                val lw = set.value[0].usageCount.toLong()
                val tw = set.value[1].usageCount.toLong()
                yesterdayTexts.add(-(set.value[0].usageCount).toFloat())
                todayTexts.add(set.value[1].usageCount.toFloat())
                thisWeekTotal += tw
                lastWeekTotal += lw
            }
        }
        //确保与x轴标签的排列一致
        weekdayTexts.reverse()
        // All three lists are reversed together so the labels and both series stay aligned index
        // for index.
        yesterdayTexts.reverse()
        todayTexts.reverse()

        // Series order is last week first, then this week, and infoContext is forwarded as the
        // unit text.
        CompareBarChart(chart_card, R.id.daily_compare_app_count_chart, weekdayTexts.toTypedArray(), arrayOf(yesterdayTexts.toFloatArray(), todayTexts.toFloatArray()), infoContext).draw()

        val sb = StringBuilder().append(daily_compare_app_yesterday.text)
        StringUtil.colorBrown(PackageUtils.getAppName(cardContext, yesterdayUsageCountList!![0].packageNames))
        StringUtil.colorBrown("" + yesterdayUsageCountList!![0].usageCount + "次")
        sb.append(daily_compare_app_today.text)
        StringUtil.colorBrown(PackageUtils.getAppName(cardContext, todayUsageCountList!![0].packageNames))
        StringUtil.colorBrown("" + todayUsageCountList!![0].usageCount + "次")

        daily_compare_app_count_txtview.text = "②"


        daily_compare_app_prev_app_ico.setImageDrawable(PackageUtils.getAppIcon(cardContext, targetPackage))
        daily_compare_app_prev_percent_txtview.text = PackageUtils.getAppName(cardContext, targetPackage)
        // The unit string picks the formatting. For minutes, totals go through the TimeUtil
        // formatters; otherwise the raw number and the unit are joined.
        if (TextUtils.equals("分钟", infoContext)) {
            daily_compare_app_prev_usetime_txtview.text = Html.fromHtml(TimeUtil.formatSmallDuration(lastWeekTotal.toInt()))
            // The daily average uses integer division by 7 whatever the number of days with data,
            // e.g. a total of 20 gives 2.
            daily_average_compare_app_prev_usetime_txtview.text = "平均每天 " + TimeUtil.formatHourMinuteShort(lastWeekTotal.toInt() / 7)
            daily_compare_app_current_usetime_txtview.text = Html.fromHtml(TimeUtil.formatSmallDuration(thisWeekTotal.toInt()))
            daily_average_compare_app_current_usetime_txtview.text = "平均每天 " + TimeUtil.formatHourMinuteShort(thisWeekTotal.toInt() / 7)
        } else {
            daily_compare_app_prev_usetime_txtview.text = lastWeekTotal.toString() + infoContext
            daily_average_compare_app_prev_usetime_txtview.text = "平均每天 " + (lastWeekTotal.toInt() / 7) + infoContext
            daily_compare_app_current_usetime_txtview.text = thisWeekTotal.toString() + infoContext
            daily_average_compare_app_current_usetime_txtview.text = "平均每天 " + (thisWeekTotal.toInt() / 7) + infoContext
        }


        // The arrow points right when this week is larger, left when last week is larger, and
        // shows the equal image on a tie.
        val compareResult: Drawable = if (lastWeekTotal < thisWeekTotal) {
            cardContext.resources.getDrawable(R.drawable.daily_img_compare_right)
        } else if (lastWeekTotal > thisWeekTotal) {
            cardContext.resources.getDrawable(R.drawable.daily_img_compare_left)
        } else {
            cardContext.resources.getDrawable(R.drawable.daily_img_compare_equal)
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set first, at
        // 25×24 dp. The image goes in the bottom position.
        compareResult.setBounds(0, 0, DensityUtil.dp(25f).toInt(), DensityUtil.dp(24f).toInt())
        daily_compare_app_inequality.setCompoundDrawables(null, null, null, compareResult)
        if (timeMode) {
            daily_compare_app_inequality.text = "总使用时长"
        } else {
            daily_compare_app_inequality.text = "总使用频次"
        }


    }

    /**
     * Listener for the current-period pie: pos indexes the current-period list, matching the order
     * of the slices built from it. The map holds the previous-period slices keyed by app name, so
     * the previous pie's f receives the same app's slice, or null if that app is not among its top
     * four.
     */
    private fun onYesterdayPieSelected(yesterdayPieInfoMap: HashMap<String, PieSlice>, pieInfo: PieInfo, pos: Int, selected: Boolean) {
        if (TextUtils.equals(pieInfo.desc, "其他")) {
            return
        }
        // Deselecting skips the rebind but still makes the call on the other pie below.
        if (selected) {
            if (timeMode) {
                bindCompareDetails(lastWeekDatas!!, thisWeekDatas!!, todayUsageTimeList!![pos].packageNames, "分钟")
            } else {
                bindCompareDetails(lastWeekDatas!!, thisWeekDatas!!, todayUsageCountList!![pos].packageNames, "次")
            }
        }
        daily_compare_app_prev_chart.f(yesterdayPieInfoMap[pieInfo.desc], false)
    }

    /**
     * Mirror of onYesterdayPieSelected for the previous-period pie: pos indexes the
     * previous-period list, and the map holds the current-period slices by app name for the call
     * on the current pie.
     */
    private fun onTodayPieSelected(pieInfoMap: HashMap<String, PieSlice>, pieInfo: PieInfo, pos: Int, selected: Boolean) {
        if (TextUtils.equals(pieInfo.desc, "其他")) {
            return
        }
        if (selected) {
            if (timeMode) {
                bindCompareDetails(lastWeekDatas!!, thisWeekDatas!!, yesterdayUsageTimeList!![pos].packageNames, "分钟")
            } else {
                bindCompareDetails(lastWeekDatas!!, thisWeekDatas!!, yesterdayUsageCountList!![pos].packageNames, "次")
            }
        }
        daily_compare_app_current_chart.f(pieInfoMap[pieInfo.desc], false)
    }

    /**
     * Builds both pies from the top four apps of each list plus one summed "其他" slice for the
     * rest, then writes the summary text. Callers must pass non-empty lists, since index 0 is read
     * below; setData returns early on empty input, and null input returns here before anything is
     * drawn.
     */
    fun buildPieCharts(lastItems: List<AppUsage>?, todayItems: List<AppUsage>?) {
        if (lastItems == null || todayItems == null) {
            return
        }
        //最多显示4个APP
        var lastCount = min(4, lastItems.size)
        var todayCount = min(4, todayItems.size)
        val currentPieInfos = ArrayList<PieSlice>()
        val prevPieInfos = ArrayList<PieSlice>()
        //用于点击饼图后联动的数据源
        val currentInfoMap = HashMap<String, PieSlice>()
        val prevInfoMap = HashMap<String, PieSlice>()
        //  颜色记录
        val colorMap = HashMap<String, Int>()
        UsageColorUtil.loadColors()

        var prevUseTimes = 0L
        var currentUseTimes = 0L
        if (timeMode) {
            //单个APP使用时长饼图数据
            if (lastCount > 0) {
                for (i in 0 until lastCount) {
                    val value = lastItems[i].usageTime.toFloat()
                    val name = PackageUtils.getAppName(cardContext, lastItems[i].packageNames)
                    val color = UsageColorUtil.getAppColor(context, lastItems[i].packageNames)
                    prevUseTimes += lastItems[i].usageTime
                    val info = PieSlice(value, color, name)
                    info.setIcon(IconUtil.toCircleBitmap(PackageUtils.getAppIcon(context, lastItems[i].packageNames)))
                        .setIconWidth(DensityUtil.dp(12f))
                        .setIconHeight(DensityUtil.dp(12f))
                    prevPieInfos.add(info)
                    // Each map is filled with one pie's slices but is handed to the listener of
                    // the other pie, so a tap on one chart can find the same app on the other.
                    currentInfoMap[name] = info
                    colorMap[lastItems[i].packageNames] = color
                }
            }
            //其余
            if (lastCount < lastItems.size) {
                //只有一个
                val other = AppUsage()
                for (i in lastCount until lastItems.size) {
                    other.usageTime += lastItems[i].usageTime
                    prevUseTimes += lastItems[i].usageTime
                }
                val color = UsageColorUtil.getAppColor(context, "其他")
                val info = PieSlice(other.usageTime.toFloat(), color, "其他")
                prevPieInfos.add(info)
                // 此处no icon
                colorMap["其他"] = color
            }

            //本周APP使用时长饼图数据
            if (todayCount > 0) {
                for (i in 0 until todayCount) {
                    val value = todayItems[i].usageTime.toFloat()
                    val name = PackageUtils.getAppName(cardContext, todayItems[i].packageNames)
                    // Uses the color already given to this package on the previous pie, and asks
                    // UsageColorUtil only for apps new to this period.
                    var color = colorMap[todayItems[i].packageNames]
                    if (null == color) {
                        color = UsageColorUtil.getAppColor(context, todayItems[i].packageNames)
                    }
                    val info = PieSlice(value, color, name)
                    info.setIcon(IconUtil.toCircleBitmap(PackageUtils.getAppIcon(context, todayItems[i].packageNames)))
                        .setIconWidth(DensityUtil.dp(12f))
                        .setIconHeight(DensityUtil.dp(12f))
                    currentPieInfos.add(info)
                    prevInfoMap[name] = info
                    currentUseTimes += todayItems[i].usageTime
                }
            }
            //其余
            if (todayCount < todayItems.size) {
                //只有一个
                val other = AppUsage()
                for (i in todayCount until todayItems.size) {
                    other.usageTime += todayItems[i].usageTime
                    currentUseTimes += todayItems[i].usageTime
                }
                var color = colorMap["其他"]
                if (null == color) {
                    color = UsageColorUtil.getAppColor(context, "其他")
                }
                val info = PieSlice(other.usageTime.toFloat(), color, "其他")
                currentPieInfos.add(info)
            }
        } else {
            //单个APP使用次数饼图数据
            if (lastCount > 0) {
                for (i in 0 until lastCount) {
                    prevUseTimes += lastItems[i].usageCount.toLong()
                    val value = lastItems[i].usageCount.toFloat()
                    val name = PackageUtils.getAppName(cardContext, lastItems[i].packageNames)
                    val color = UsageColorUtil.getAppColor(context, lastItems[i].packageNames)
                    val info = PieSlice(value, color, name)
                    info.setIcon(IconUtil.toCircleBitmap(PackageUtils.getAppIcon(context, lastItems[i].packageNames)))
                        .setIconWidth(DensityUtil.dp(12f))
                        .setIconHeight(DensityUtil.dp(12f))
                    prevPieInfos.add(info)
                    currentInfoMap[name] = info
                    colorMap[lastItems[i].packageNames] = color
                }
            }
            //其余
            if (lastCount < lastItems.size) {
                //只有一个
                val other = AppUsage()
                for (i in lastCount until lastItems.size) {
                    other.usageCount += lastItems[i].usageCount
                    prevUseTimes += lastItems[i].usageCount.toLong()
                }
                val color = UsageColorUtil.getAppColor(context, "其他")
                val info = PieSlice(other.usageCount.toFloat(), color, "其他")
                prevPieInfos.add(info)
                // 此处no icon
                colorMap["其他"] = color
            }

            //本周APP使用次数饼图数据
            if (todayCount > 0) {
                for (i in 0 until todayCount) {
                    currentUseTimes += todayItems[i].usageCount.toLong()
                    val value = todayItems[i].usageCount.toFloat()
                    val name = PackageUtils.getAppName(cardContext, todayItems[i].packageNames)
                    var color = colorMap[todayItems[i].packageNames]
                    if (null == color) {
                        color = UsageColorUtil.getAppColor(context, todayItems[i].packageNames)
                    }
                    val info = PieSlice(value, color, name)
                    info.setIcon(IconUtil.toCircleBitmap(PackageUtils.getAppIcon(context, todayItems[i].packageNames)))
                        .setIconWidth(DensityUtil.dp(12f))
                        .setIconHeight(DensityUtil.dp(12f))
                    currentPieInfos.add(info)
                    prevInfoMap[name] = info
                }
            }
            //其余
            if (todayCount < todayItems.size) {
                //只有一个
                val other = AppUsage()
                for (i in todayCount until todayItems.size) {
                    other.usageCount += todayItems[i].usageCount
                    currentUseTimes += todayItems[i].usageCount
                }
                var color = colorMap["其他"]
                if (null == color) {
                    color = UsageColorUtil.getAppColor(context, "其他")
                }
                val info = PieSlice(other.usageCount.toFloat(), color, "其他")
                currentPieInfos.add(info)
            }
        }


        // Stored so later reads see the latest build, and the config calls below use these fields.
        this.currentPieInfos = currentPieInfos
        this.prevPieInfos = prevPieInfos

        // Shared settings for both pies. The radius is a quarter of the screen width minus half of
        // 25 dp, e.g. (540 − 75) / 2 = 232.5 px on a 1080 px screen where 25 dp is 75 px, so two
        // pies fit side by side.
        val animation = PieChartConfig()
        animation.canTouch(true)
            .drawText(true)
            .autoSize(true)
            .animatePie(true)
            .animOnTouch(true)
            .strokeMode(false)
            .duration(500)
            .startAngle(0f)
            .textSize(DensityUtil.dp(10f))
            .guideLineWidth(DensityUtil.dp(1f).toInt())
            .guidePointRadius(DensityUtil.dp(1f))
            .interpolator(DecelerateInterpolator())
            .floatShadow(false)
            .pieRadius((DensityUtil.screenWidth(DensityUtil.screenSize(context)) / 2 - DensityUtil.dp(25f)) / 2)
            .floatUpDuration(300)
            .floatDownDuration(300)
            .floatExpand(true)
            .textGravity(Gravity.CENTER)
            .focusAlpha(150)
            .floatExpandSize(DensityUtil.dp(2f))
            .floatShadowRadius(DensityUtil.dp(2f))
        // 复制公共配置后再分别设置数据与监听
        val prevAnimation = PieChartConfig(animation)
        // The copy was taken before any data was added, so each chart gets only its own slices and
        // its own listener.
        animation
            .addData(this.currentPieInfos!!)
            .selectListener { tc, pos, selected -> onYesterdayPieSelected(currentInfoMap, tc, pos, selected) }
        prevAnimation
            .addData(this.prevPieInfos!!)
            .floatShadow(false)
            .pieRadius((DensityUtil.screenWidth(DensityUtil.screenSize(context)) / 2 - DensityUtil.dp(25f)) / 2)
            .selectListener { tc, pos, selected -> onTodayPieSelected(prevInfoMap, tc, pos, selected) }


        // Config is applied with b and then g is called, in that order, for each chart.
        daily_compare_app_current_chart.b(animation)
        daily_compare_app_current_chart.g()
        daily_compare_app_prev_chart.b(prevAnimation)
        daily_compare_app_prev_chart.g()

        // Share of the leading app in its period's total, times 100 and truncated, e.g. 30 of 120
        // gives 25. If the total is 0 the division gives NaN, and toInt turns that into 0.
        val lastPercent =
            if (timeMode)
                (((((lastItems[0].usageTime.toDouble() + 0) / prevUseTimes) * 100).toInt()))
            else
                (((((lastItems[0].usageCount.toDouble() + 0) / prevUseTimes) * 100).toInt()))

        val todayPercent =
            if (timeMode)
                (((((todayItems[0].usageTime.toDouble() + 0) / currentUseTimes.toDouble()) * 100).toInt()))
            else
                (((((todayItems[0].usageCount.toDouble() + 0) / currentUseTimes.toDouble()) * 100).toInt()))

        // %2d pads to two characters, so 5 becomes " 5%" while 100 stays "100%".
        val lastPercentStr = lastPercent.let { String.format("%2d%%", it) }
        val todayPercentStr = todayPercent.let { String.format("%2d%%", it) }

        val sb = StringBuilder()
        // Time mode reports the externally set totals from the info setters. Count mode reports
        // the counts summed in this method. Both sentences are joined with <br/> and parsed as
        // HTML.
        if (timeMode) {
            sb.append(daily_compare_app_yesterday.text)
            sb.append("总共使用")
            sb.append(StringUtil.colorBrown("" + TimeUtil.formatHourMinuteShort(yesterdayTotal)))
            sb.append("，其中")
            sb.append(StringUtil.colorBrown(PackageUtils.getAppName(cardContext, lastItems[0].packageNames)))
            sb.append("占" + StringUtil.colorBrown(lastPercentStr))
            sb.append("<br/>而")
            sb.append(daily_compare_app_today.text)
            sb.append("总共使用")
            sb.append(StringUtil.colorBrown("" + TimeUtil.formatHourMinuteShort(todayTotal)))
            sb.append("，其中")
            sb.append(StringUtil.colorBrown(PackageUtils.getAppName(cardContext, todayItems[0].packageNames)))
            sb.append("占" + StringUtil.colorBrown(todayPercentStr))
        } else {
            sb.append(daily_compare_app_yesterday.text)
            sb.append("总共使用APP")
            sb.append(StringUtil.colorBrown("" + prevUseTimes))
            sb.append("次，其中")
            sb.append(StringUtil.colorBrown(PackageUtils.getAppName(cardContext, lastItems[0].packageNames)))
            sb.append("占" + StringUtil.colorBrown(lastPercentStr))
            sb.append("<br/>而")
            sb.append(daily_compare_app_today.text)
            sb.append("总共使用APP")
            sb.append(StringUtil.colorBrown("" + currentUseTimes))
            sb.append("次，其中")
            sb.append(StringUtil.colorBrown(PackageUtils.getAppName(cardContext, todayItems[0].packageNames)))
            sb.append("占" + StringUtil.colorBrown(todayPercentStr))
        }
        daily_compare_app_time_txtview.text = Html.fromHtml(sb.toString())
    }


    /**
     * Every constructor ends in initView, so the layout is inflated and the toggles are wired
     * however the view is created.
     */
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
     * cardContext is set before inflating, because later builds read it for app names and icons.
     * refresh is a no-op here, so nothing is drawn until setData is called.
     */
    fun initView(context: Context) {
        cardContext = context


        LayoutInflater.from(context).inflate(R.layout.view_weekly_compare_percent, this)
        // 默认时长模式
        frequency_length.setOnClickListener { onFrequencyLengthClick(it) }
        frequency_times.setOnClickListener { onFrequencyTimesClick(it) }

        refresh()
    }

    /**
     * Rebuilds in time mode, then marks this button as selected and clears the other button's
     * background. Before setData the lists are null, so only the button styles change.
     */
    private fun onFrequencyLengthClick(view: View) {
        selectTimeMode()

        frequency_length.setBackgroundResource(R.drawable.button_green_solid_n)
        frequency_times.setBackgroundResource(0)
    }

    private fun onFrequencyTimesClick(view: View) {
        selectCountMode()

        frequency_times.setBackgroundResource(R.drawable.button_green_solid_n)
        frequency_length.setBackgroundResource(0)
    }

    /**
     * Builds the pies from the time-sorted lists, then binds the weekly details to the current
     * period's top app, matching the first slice. Binding is skipped when the list is null or
     * empty.
     */
    fun selectTimeMode() {
        timeMode = true
        //已显示todayUsageList对应的饼图，初始绑定展示数据选中todayUsageList[0]
        buildPieCharts(yesterdayUsageTimeList, todayUsageTimeList)
        if (null != todayUsageTimeList && todayUsageTimeList!!.size > 0) {
            bindCompareDetails(lastWeekDatas!!, thisWeekDatas!!, todayUsageTimeList!![0].packageNames, "分钟")
        }
    }

    /**
     * Count-mode twin of selectTimeMode, using the count-sorted lists and "次" as the unit.
     */
    fun selectCountMode() {
        timeMode = false
        //已显示todayUsageList对应的饼图，初始绑定展示数据选中todayUsageList[0]
        buildPieCharts(yesterdayUsageCountList, todayUsageCountList)
        if (null != todayUsageCountList && todayUsageCountList!!.size > 0) {
            bindCompareDetails(lastWeekDatas!!, thisWeekDatas!!, todayUsageCountList!![0].packageNames, "次")
        }
    }

    /**
     * Ignores the call when either period is empty, so earlier data stays on screen. Otherwise it
     * stores copies and week data, sorts them and draws in time mode.
     */
    fun setData(weekdays: List<String>, yestodayData: List<AppUsage>, todayData: List<AppUsage>, lastWeekDatas: List<List<AppUsage>>, thisWeekDatas: List<List<AppUsage>>) {
        if (CollectionUtils.isEmpty(yestodayData) || CollectionUtils.isEmpty(todayData)) {
            return
        }
        weekdayLabels = weekdays
        val lastItems = yestodayData
        // Separate ArrayList copies let the time sort and the count sort order the same AppUsage
        // objects differently without affecting each other or the caller's lists.
        val yesterdayUsageList = ArrayList<AppUsage>(lastItems.size)
        for (i in lastItems.indices) {
            yesterdayUsageList.add(lastItems[i])
        }
        this.yesterdayUsageTimeList = yesterdayUsageList
        val lastItems2 = yestodayData
        val yesterdayUsageCountList1 = ArrayList<AppUsage>(lastItems2.size)
        for (i in lastItems2.indices) {
            yesterdayUsageCountList1.add(lastItems2[i])
        }
        this.yesterdayUsageCountList = yesterdayUsageCountList1

        val todayItems = todayData
        val todayUsageList = ArrayList<AppUsage>(todayItems.size)
        for (i in todayItems.indices) {
            todayUsageList.add(todayItems[i])
        }
        this.todayUsageTimeList = todayUsageList
        val todayItems2 = todayData
        val todayUsageCountList1 = ArrayList<AppUsage>(todayItems2.size)
        for (i in todayItems2.indices) {
            todayUsageCountList1.add(todayItems2[i])
        }
        this.todayUsageCountList = todayUsageCountList1

        this.lastWeekDatas = lastWeekDatas
        this.thisWeekDatas = thisWeekDatas

        // Each comparator negates the difference, so larger usage sorts first and index 0 is the
        // top app.
        Collections.sort(yesterdayUsageTimeList) { d1, d2 -> (-(d1.usageTime - d2.usageTime)).toInt() }
        Collections.sort(todayUsageTimeList) { d1, d2 -> (-(d1.usageTime - d2.usageTime)).toInt() }
        Collections.sort(yesterdayUsageCountList) { d1, d2 -> (-(d1.usageCount - d2.usageCount)) }
        Collections.sort(todayUsageCountList) { d1, d2 -> (-(d1.usageCount - d2.usageCount)) }

        //默认显示使用时长
        selectTimeMode()
    }


    /**
     * Left empty; the card redraws only through setData and the mode toggles.
     */
    override fun refresh() {}
}
