/*
 * Renders a card that compares two days of per-app usage, either by duration or by launch count.
 * One pie chart shows each day's top apps, and a stacked bar compares one chosen app across seven
 * days of last week and this week. setTodayDate and setYesterdayDate store the date labels and
 * totals. setWeeklyData copies and sorts the lists, then renders through selectUsageTimeMode or
 * selectUsageCountMode. Those set usageTimeMode, rebuild the pies with buildPieCharts and fill the
 * comparison with fillComparisonViews. Tapping a slice refills the comparison and mirrors the
 * selection on the other chart. Call the date setters before setWeeklyData, because the summary
 * reads the date TextViews and counts when it is built.
 */
package com.pl.getaway.component.Activity.statistics.daily

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.core.AppInfoUtil
import app.core.BitmapUtil
import app.core.CollectionUtils
import app.core.DensityUtil
import app.core.PieChartConfig
import app.core.PieInfo
import app.core.PieSlice
import app.core.StackedBarCard
import app.core.TimeUtil
import app.core.UsageKeys
import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsFragment
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.getaway.R
import com.pl.getaway.util.StringUtil
import com.pl.getaway.view.UsageFrequencyLayout
import com.razerdp.widget.animatedpieview.AnimatedPieView
import java.util.Collections

/**
 * useAppCategory sets the starting state of the category toggle bound in initView, and listener
 * receives that toggle's changes. showLength picks the mode used by the first render, and the two
 * mode buttons rewrite it.
 */
class DailyCompareCard2 @JvmOverloads constructor(
    context: Context,
    val useAppCategory: Boolean,
    var showLength: Boolean,
    val listener: DailyCompareCard.CompareSwitchListener
) : AbsFrameLayoutCard(context) {

    /**
     * Each lazy property finds its view in the layout that initView inflates into this card and
     * keeps it after the first read. The init block inflates during construction, so these resolve
     * on any later access.
     */
    val daily_compare_app_current_chart: AnimatedPieView by lazy { findViewById(R.id.daily_compare_app_current_chart) }
    val daily_compare_app_prev_chart: AnimatedPieView by lazy { findViewById(R.id.daily_compare_app_prev_chart) }
    /**
     * Container passed to StackedBarCard together with the bar chart's id on every comparison
     * refill.
     */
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
    /**
     * setWeeklyData fills four separate copies of the two days' lists. The Time copies are sorted
     * by durationMs, largest first, and the Count copies by launchCount, largest first. All four
     * stay null until setWeeklyData receives non-empty lists for both days.
     */
    private var yesterdayUsageTimeList: List<UsageFrequencyLayout.UsageWrapper>? = null
    private var yesterdayUsageCountList: List<UsageFrequencyLayout.UsageWrapper>? = null
    private var todayUsageTimeList: List<UsageFrequencyLayout.UsageWrapper>? = null
    private var todayUsageCountList: List<UsageFrequencyLayout.UsageWrapper>? = null
    /**
     * Per-day lists for the two weeks, read by indexes 0 to 6 in fillComparisonViews. Each must
     * therefore hold at least seven entries, and so must weekdays below.
     */
    private var lastWeekDatas: List<List<UsageFrequencyLayout.UsageWrapper>>? = null
    private var thisWeekDatas: List<List<UsageFrequencyLayout.UsageWrapper>>? = null
    private var weekdays: List<String>? = null
    /**
     * buildPieCharts stores today's slices in timePieInfos and yesterday's slices in
     * countPieInfos, in either mode. They are then handed to the current and previous charts
     * respectively.
     */
    private var timePieInfos: List<PieInfo>? = null
    private var countPieInfos: List<PieInfo>? = null
    /**
     * Totals passed to the date setters. Only the duration-mode summary reads them, formatting
     * each as an hour-minute duration.
     */
    private var todayCount = 0
    private var yesterdayCount = 0
    /**
     * true selects durationMs and false selects launchCount in both buildPieCharts and
     * fillComparisonViews. The select methods set it before either is called.
     */
    private var usageTimeMode = true
    /** The context the card was built with, set by initView. */
    lateinit var cardContext: Context
    /**
     * Forwards the toggle state to the listener unchanged, so true and false reach
     * onCategoryToggled as they arrive.
     */
    private fun dispatchListenerChecked(useCategory: Boolean) {
        if (useCategory) {
            listener.onCategoryToggled(true)
        } else {
            listener.onCategoryToggled(false)
        }
    }

    /**
     * Inflation and binding run during construction, so every view property works once the
     * constructor returns. The charts stay empty until setWeeklyData is called.
     */
    init {
        initView(context)
    }

    /**
     * Stores the label and count without redrawing, so the summary picks them up only at the next
     * render from setWeeklyData or a mode button.
     */
    fun setTodayDate(todayDate: String, todayCount: Int) {
        daily_compare_app_today.text = todayDate
        this.todayCount = todayCount
    }

    /**
     * Same as setTodayDate for the previous day. The yesterday TextView's text also starts the
     * summary's first sentence.
     */
    fun setYesterdayDate(yesterdayDate: String, yesterdayCount: Int) {
        daily_compare_app_yesterday.text = yesterdayDate
        this.yesterdayCount = yesterdayCount
    }

    /**
     * Left empty here; rendering is driven by setWeeklyData and the mode buttons, not by refresh.
     */
    override fun refresh() {
    }

    /**
     * cardContext is assigned first because later steps read it. Inflation must come before
     * bindFrequencyButtons and bindCategoryToggle, since both look up views inside the inflated
     * layout.
     */
    fun initView(context: Context) {
        cardContext = context
        LayoutInflater.from(context).inflate(R.layout.view_weekly_compare_percent, this)
        bindFrequencyButtons()
        // bindCategoryToggle receives the card and the starting state, and each change it reports
        // goes through dispatchListenerChecked.
        UsageStatisticsFragment.bindCategoryToggle(this@DailyCompareCard2, useAppCategory) { checked ->
            dispatchListenerChecked(checked)
        }
        refresh()
    }

    /**
     * Each day's list is copied twice, so the duration sort and the count sort do not disturb each
     * other or the caller's lists. The week lists and weekdays are kept by reference. The last
     * step renders in the mode chosen by showLength.
     */
    fun setWeeklyData(
        weekdays: List<String>,
        yestodayData: List<UsageFrequencyLayout.UsageWrapper>,
        todayData: List<UsageFrequencyLayout.UsageWrapper>,
        lastWeekDatas: List<List<UsageFrequencyLayout.UsageWrapper>>,
        thisWeekDatas: List<List<UsageFrequencyLayout.UsageWrapper>>
    ) {
        // When either day list is empty, the method returns before storing anything, so earlier
        // data and charts remain on screen.
        if (CollectionUtils.isEmpty(yestodayData) || CollectionUtils.isEmpty(todayData)) return
        this.weekdays = weekdays
        yesterdayUsageTimeList = ArrayList(yestodayData)
        yesterdayUsageCountList = ArrayList(yestodayData)
        todayUsageTimeList = ArrayList(todayData)
        todayUsageCountList = ArrayList(todayData)
        this.lastWeekDatas = lastWeekDatas
        this.thisWeekDatas = thisWeekDatas
        // The comparators put larger values first. For example, durations 5000 and 9000 give
        // -(5000-9000) = 4000, which is positive, so 5000 sorts after 9000.
        Collections.sort(yesterdayUsageTimeList) { e1, e2 -> compareYesterdayUsageTime(e1, e2) }
        Collections.sort(todayUsageTimeList) { e1, e2 -> compareTodayUsageTime(e1, e2) }
        Collections.sort(yesterdayUsageCountList) { e1, e2 -> compareYesterdayLaunchCount(e1, e2) }
        Collections.sort(todayUsageCountList) { e1, e2 -> compareTodayLaunchCount(e1, e2) }
        if (showLength) {
            selectUsageTimeMode()
        } else {
            selectUsageCountMode()
        }
    }

    /**
     * Negates the durationMs difference and converts it with toInt, so a shorter e1 yields a
     * positive result and longer durations come first.
     */
    private fun compareYesterdayUsageTime(e1: UsageFrequencyLayout.UsageWrapper, e2: UsageFrequencyLayout.UsageWrapper): Int {
        return (-(e1.durationMs - e2.durationMs)).toInt()
    }

    /**
     * Gives today's list the same largest-duration-first order as compareYesterdayUsageTime.
     */
    private fun compareTodayUsageTime(e1: UsageFrequencyLayout.UsageWrapper, e2: UsageFrequencyLayout.UsageWrapper): Int {
        return (-(e1.durationMs - e2.durationMs)).toInt()
    }

    /**
     * Orders by launchCount, largest first. For counts 3 and 7, -(3-7) = 4, so the app with 7
     * launches comes first.
     */
    private fun compareYesterdayLaunchCount(e1: UsageFrequencyLayout.UsageWrapper, e2: UsageFrequencyLayout.UsageWrapper): Int {
        return -(e1.launchCount - e2.launchCount)
    }

    /**
     * Same largest-count-first order as compareYesterdayLaunchCount, applied to today's list.
     */
    private fun compareTodayLaunchCount(e1: UsageFrequencyLayout.UsageWrapper, e2: UsageFrequencyLayout.UsageWrapper): Int {
        return -(e1.launchCount - e2.launchCount)
    }

    /**
     * For one package, builds seven day pairs of last week's entry and this week's entry. It sums
     * them into weekly totals and draws the stacked bar. It then fills the icon, label, total and
     * average texts, and picks an arrow drawable for the comparison.
     */
    private fun fillComparisonViews(
        lastWeekDatas: List<List<UsageFrequencyLayout.UsageWrapper>>,
        thisWeekDatas: List<List<UsageFrequencyLayout.UsageWrapper>>,
        packageName: String?,
        usageKey: String
    ) {
        // A LinkedHashMap keeps the weekdays in index order. If two weekdays strings are equal,
        // the later index finds the existing entry, skips the lookup and keeps the first pair.
        val map = LinkedHashMap<String, ArrayList<UsageFrequencyLayout.UsageWrapper>>()
        for (i in 0..6) {
            var trendData = map[weekdays!![i]]
            if (trendData == null) {
                trendData = ArrayList()
                var contained = false
                // Only the first entry whose packageName matches counts, because of the break. Any
                // later duplicate of the package in the same day is ignored.
                val lastTodayDatas = lastWeekDatas[i]
                for (data in lastTodayDatas) {
                    if (TextUtils.equals(data.packageName, packageName)) {
                        trendData.add(data)
                        contained = true
                        break
                    }
                }
                // A zero-valued wrapper stands in when the package is absent, so datas[0] and
                // datas[1] always exist when the totals are summed below.
                if (!contained) {
                    val empty = UsageFrequencyLayout.UsageWrapper()
                    empty.packageName = packageName
                    empty.launchCount = 0
                    empty.durationMs = 0
                    trendData.add(empty)
                }
                contained = false
                // The same search repeated for this week fills the second slot of the pair.
                val todayDatas = thisWeekDatas[i]
                for (data in todayDatas) {
                    if (TextUtils.equals(data.packageName, packageName)) {
                        trendData.add(data)
                        contained = true
                        break
                    }
                }
                if (!contained) {
                    val empty = UsageFrequencyLayout.UsageWrapper()
                    empty.packageName = packageName
                    empty.launchCount = 0
                    empty.durationMs = 0
                    trendData.add(empty)
                }
            }
            map[weekdays!![i]] = trendData
        }
        val labels = ArrayList<String>()
        val counts = ArrayList<Float>()
        val times = ArrayList<Float>()
        // Weekly totals for last week and this week. In duration mode each day's milliseconds are
        // divided down to whole minutes before summing, so 119999 ms adds 1. In count mode the
        // totals are launches.
        var lastCount = 0L
        var count = 0L
        for ((key, datas) in map) {
            labels.add(key)
            if (usageTimeMode) {
                lastCount += datas[0].durationMs / 60000
                count += datas[1].durationMs / 60000
                // counts holds last week's values negated and times holds this week's values as
                // positive, in either mode. For example, 180000 ms last week becomes -3.0 and
                // 240000 ms this week becomes 4.0.
                counts.add(-(datas[0].durationMs / 60000).toFloat())
                times.add((datas[1].durationMs / 60000).toFloat())
            } else {
                lastCount += datas[0].launchCount.toLong()
                count += datas[1].launchCount.toLong()
                counts.add(-(datas[0].launchCount.toFloat()))
                times.add(datas[1].launchCount.toFloat())
            }
        }
        // All three lists are reversed together so each label stays aligned with its values. The
        // chart therefore receives the days in reverse index order.
        labels.reverse()
        counts.reverse()
        times.reverse()
        // The two series go in as one array, with last week's negated values first and this week's
        // second. usageKey is passed along with them.
        StackedBarCard(
            chart_card,
            R.id.daily_compare_app_count_chart,
            labels.toTypedArray(),
            arrayOf(counts.toFloatArray(), times.toFloatArray()),
            usageKey
        ).initCard()
        // This summary text is built but its result is never used
        daily_compare_app_yesterday.text.toString() + cardContext.getString(R.string.weekly_report_total_launched) + StringUtil.colorBrown(AppInfoUtil.getAppLabel(cardContext, yesterdayUsageCountList!![0].packageName)) + StringUtil.colorBrown(yesterdayUsageCountList!![0].launchCount
            .toString() + UsageKeys.countKey()) + cardContext.getString(
                            R.string.weekly_report_and
                    ) + daily_compare_app_today.text.toString() + cardContext.getString(
                            R.string.weekly_report_total_launched
                    ) + StringUtil.colorBrown(AppInfoUtil.getAppLabel(cardContext, todayUsageCountList!![0].packageName)) + StringUtil.colorBrown(
            todayUsageCountList!![0].launchCount
                .toString() + UsageKeys.countKey()
        )
        daily_compare_app_count_txtview.text = "②"
        // The chosen package's icon and label fill these slots for both weeks' figures.
        daily_compare_app_prev_app_ico.setImageDrawable(AppInfoUtil.getAppIcon(cardContext, packageName))
        daily_compare_app_prev_percent_txtview.text = AppInfoUtil.getAppLabel(cardContext, packageName)
        // Formatting follows usageKey while summing follows usageTimeMode. Every caller shown
        // passes timeKey exactly when usageTimeMode is true, which keeps the two consistent. The
        // daily average is the weekly total integer-divided by 7, so 50 launches show as 7.
        if (TextUtils.equals(UsageKeys.timeKey(), usageKey)) {
            // The formatter's output is parsed as HTML before it is shown.
            daily_compare_app_prev_usetime_txtview.text = Html.fromHtml(TimeUtil.formatSmallDuration(lastCount.toInt()))
            daily_average_compare_app_prev_usetime_txtview.text = cardContext.getString(
                R.string.weekly_report_average_daily,
                TimeUtil.formatHourMinuteShort(lastCount.toInt() / 7)
            )
            daily_compare_app_current_usetime_txtview.text = Html.fromHtml(TimeUtil.formatSmallDuration(count.toInt()))
            daily_average_compare_app_current_usetime_txtview.text = cardContext.getString(
                R.string.weekly_report_average_daily,
                TimeUtil.formatHourMinuteShort(count.toInt() / 7)
            )
        } else {
            daily_compare_app_prev_usetime_txtview.text = lastCount.toString() + usageKey
            daily_average_compare_app_prev_usetime_txtview.text =
                cardContext.getString(R.string.weekly_report_average_daily, (lastCount.toInt() / 7).toString() + usageKey)
            daily_compare_app_current_usetime_txtview.text = count.toString() + usageKey
            daily_average_compare_app_current_usetime_txtview.text =
                cardContext.getString(R.string.weekly_report_average_daily, (count.toInt() / 7).toString() + usageKey)
        }
        val drawable: Drawable
        // A right arrow appears when this week's total is higher and a left arrow when last week's
        // is higher. A tie gets the equal drawable. For example, 30 last week against 45 this week
        // picks the right arrow.
        if (lastCount < count) {
            drawable = cardContext.resources.getDrawable(R.drawable.daily_img_compare_right)
        } else if (lastCount > count) {
            drawable = cardContext.resources.getDrawable(R.drawable.daily_img_compare_left)
        } else {
            drawable = cardContext.resources.getDrawable(R.drawable.daily_img_compare_equal)
        }
        // setCompoundDrawables uses the bounds already set on the drawable, so 25 by 24 dp must be
        // set first. The drawable sits below the caption text.
        drawable.setBounds(0, 0, DensityUtil.dp(25f).toInt(), DensityUtil.dp(24f)
            .toInt())
        daily_compare_app_inequality.setCompoundDrawables(null, null, null, drawable)
        // The caption names the measure currently summed, duration or frequency.
        if (usageTimeMode) {
            daily_compare_app_inequality.text = cardContext.getString(R.string.weekly_report_total_usage_time)
        } else {
            daily_compare_app_inequality.text = cardContext.getString(R.string.weekly_report_total_usage_frequency)
        }
    }

    /**
     * Gives each day's first four list entries their own slices and lumps the rest into one
     * "other" slice. The list order is taken as given, so the lists must already be sorted by the
     * mode's field. It then draws both charts and writes a summary with each day's top-app share.
     * It returns at once if either list is null.
     */
    private fun buildPieCharts(
        yesterdayUsageList: List<UsageFrequencyLayout.UsageWrapper>?,
        todayUsageList: List<UsageFrequencyLayout.UsageWrapper>?
    ) {
        if (yesterdayUsageList == null || todayUsageList == null) return
        // Despite the name, this holds the number of named slices, min(4, size). A list of 10
        // gives 4 named slices plus an "other" slice for the remaining 6. A list of 3 gives 3
        // named slices and no "other" slice.
        var otherTotalDurationYesterday = 4
        otherTotalDurationYesterday =
            otherTotalDurationYesterday.coerceAtMost(yesterdayUsageList.size)
        var otherTotalDurationToday = 4
        otherTotalDurationToday = otherTotalDurationToday.coerceAtMost(todayUsageList.size)
        // Day totals in milliseconds or launches, depending on the mode. They later serve as
        // denominators for the top-app percentages.
        var yesterdayTotalDuration: Long = 0
        var todayTotalDuration: Long = 0
        val yesterdayInfos = ArrayList<PieSlice>()
        val todayInfos = ArrayList<PieSlice>()
        // Map each slice's label to its slice so the selection handlers can find the matching
        // slice on the other chart. Two apps with the same label share one entry, and the later
        // one wins.
        val todayInfoMap = HashMap<String, PieSlice>()
        val yesterdayInfoMap = HashMap<String, PieSlice>()
        // Keyed by package name, plus the "other" label. Today's slices reuse yesterday's colour
        // for the same app, so one app keeps one colour on both charts.
        val colorCache = HashMap<String?, Int>()
        // Called before any colour is requested for this render.
        UsageAppUtils.resetColors()
        if (usageTimeMode) {
            for (i in 0 until otherTotalDurationYesterday) {
                // In duration mode, a yesterday entry with a null packageName gets no slice and is
                // not added to the day total. The today loop and the count-mode loops do not skip
                // such entries.
                yesterdayUsageList[i].packageName?.let {
                    val label = UsageAppUtils.getAppName(cardContext, it)
                    val color = UsageAppUtils.getAppColor(context, it)
                    yesterdayTotalDuration += yesterdayUsageList[i].durationMs
                    val info = PieSlice(
                        yesterdayUsageList[i].durationMs.toFloat(),
                        color,
                        label
                    )
                    info.setIcon(BitmapUtil.toBitmap(AppInfoUtil.getAppIcon(context, it)))
                        .setIconWidth(DensityUtil.dp(12f))
                        .setIconHeight(DensityUtil.dp(12f))
                    yesterdayInfos.add(info)
                    // Registers the slice under its label for lookups from the today chart's
                    // selection handler.
                    yesterdayInfoMap[label] = info
                    colorCache[it] = color
                }
            }
            
            // The "other" slice's colour is requested with the label string as key and cached
            // under that label, so today's "other" slice reuses it.
            if (otherTotalDurationYesterday < yesterdayUsageList.size) {
                val otherWrapper = UsageFrequencyLayout.UsageWrapper()
                for (i in otherTotalDurationYesterday until yesterdayUsageList.size) {
                    otherWrapper.durationMs += yesterdayUsageList[i].durationMs
                    yesterdayTotalDuration += yesterdayUsageList[i].durationMs
                }
                val defaultLabel = cardContext.getString(R.string.weekly_report_usage_percent_card_other)
                val otherColor = UsageAppUtils.getAppColor(context, defaultLabel)
                yesterdayInfos.add(
                    PieSlice(
                        otherWrapper.durationMs.toFloat(),
                        otherColor,
                        defaultLabel
                    )
                )
                colorCache[defaultLabel] = otherColor
            }
            
            // A today app that was among yesterday's named slices takes the cached colour. Any
            // other app gets a colour from getAppColor.
            for (i in 0 until otherTotalDurationToday) {
                val label = AppInfoUtil.getAppLabel(cardContext, todayUsageList[i].packageName)
                val color = colorCache[todayUsageList[i].packageName]
                    ?: UsageAppUtils.getAppColor(context, todayUsageList[i].packageName)
                val info = PieSlice(
                    todayUsageList[i].durationMs.toFloat(),
                    color,
                    label
                )
                info.setIcon(BitmapUtil.toBitmap(AppInfoUtil.getAppIcon(context, todayUsageList[i].packageName)))
                    .setIconWidth(DensityUtil.dp(12f))
                    .setIconHeight(DensityUtil.dp(12f))
                
                todayInfos.add(info)
                todayInfoMap[label] = info
                todayTotalDuration += todayUsageList[i].durationMs
            }
            
            // Today's "other" slice uses yesterday's "other" colour when yesterday had one.
            if (otherTotalDurationToday < todayUsageList.size) {
                val otherTodayWrapper = UsageFrequencyLayout.UsageWrapper()
                for (i in otherTotalDurationToday until todayUsageList.size) {
                    otherTodayWrapper.durationMs += todayUsageList[i].durationMs
                    todayTotalDuration += todayUsageList[i].durationMs
                }
                val defaultLabel = cardContext.getString(R.string.weekly_report_usage_percent_card_other)
                todayInfos.add(
                    PieSlice(
                        otherTodayWrapper.durationMs.toFloat(),
                        colorCache[defaultLabel]
                            ?: UsageAppUtils.getAppColor(context, defaultLabel),
                        defaultLabel
                    )
                )
            }
        } else {
            // Count mode follows the same steps using launchCount, with no null-package skip.
            for (i in 0 until otherTotalDurationYesterday) {
                yesterdayTotalDuration += yesterdayUsageList[i].launchCount
                val label = AppInfoUtil.getAppLabel(cardContext, yesterdayUsageList[i].packageName)
                val color = UsageAppUtils.getAppColor(context, yesterdayUsageList[i].packageName)
                val info = PieSlice(
                    yesterdayUsageList[i].launchCount.toFloat(),
                    color,
                    label
                )
                info.setIcon(BitmapUtil.toBitmap(AppInfoUtil.getAppIcon(context, yesterdayUsageList[i].packageName)))
                    .setIconWidth(DensityUtil.dp(12f))
                    .setIconHeight(DensityUtil.dp(12f))
                yesterdayInfos.add(info)
                yesterdayInfoMap[label] = info
                colorCache[yesterdayUsageList[i].packageName] = color
            }
            
            // Remaining launches go into one "other" slice and into yesterday's total.
            if (otherTotalDurationYesterday < yesterdayUsageList.size) {
                val other = UsageFrequencyLayout.UsageWrapper()
                for (i in otherTotalDurationYesterday until yesterdayUsageList.size) {
                    other.launchCount += yesterdayUsageList[i].launchCount
                    yesterdayTotalDuration += yesterdayUsageList[i].launchCount
                }
                
                val defaultLabel = cardContext.getString(R.string.weekly_report_usage_percent_card_other)
                val otherColor = UsageAppUtils.getAppColor(context, defaultLabel)
                yesterdayInfos.add(
                    PieSlice(
                        other.launchCount.toFloat(),
                        otherColor,
                        defaultLabel
                    )
                )
                colorCache[defaultLabel] = otherColor
            }
            
            // Today's top launches get slices coloured from the cache when the app appeared
            // yesterday.
            for (i in 0 until otherTotalDurationToday) {
                todayTotalDuration += todayUsageList[i].launchCount
                val label = AppInfoUtil.getAppLabel(cardContext, todayUsageList[i].packageName)
                val info = PieSlice(
                    todayUsageList[i].launchCount.toFloat(),
                    colorCache[todayUsageList[i].packageName]
                        ?: UsageAppUtils.getAppColor(
                            context,
                            todayUsageList[i].packageName
                        ),
                    label
                )
                info.setIcon(BitmapUtil.toBitmap(AppInfoUtil.getAppIcon(context, todayUsageList[i].packageName)))
                    .setIconWidth(DensityUtil.dp(12f))
                    .setIconHeight(DensityUtil.dp(12f))
                todayInfos.add(info)
                todayInfoMap[label] = info
            }
            
            // Today's remaining launches make the "other" slice and add to today's total.
            if (otherTotalDurationToday < todayUsageList.size) {
                val other = UsageFrequencyLayout.UsageWrapper()
                for (i in otherTotalDurationToday until todayUsageList.size) {
                    other.launchCount += todayUsageList[i].launchCount
                    todayTotalDuration += todayUsageList[i].launchCount
                }
                val defaultLabel = cardContext.getString(R.string.weekly_report_usage_percent_card_other)
                todayInfos.add(
                    PieSlice(
                        other.launchCount.toFloat(),
                        colorCache[defaultLabel]
                            ?: UsageAppUtils.getAppColor(context, defaultLabel),
                        defaultLabel
                    )
                )
            }
        }
        timePieInfos = todayInfos
        countPieInfos = yesterdayInfos
        // 配置
        val currentChartConfig = PieChartConfig()
            .canTouch(true)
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
            .pieRadius((DensityUtil.getWidth(DensityUtil.getScreenSize(context)) / 2 - DensityUtil.dp(25f)) / 2)
            .floatUpDuration(300)
            .floatDownDuration(300)
            .floatExpand(true)
            .textGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            .focusAlpha(150)
            .floatExpandSize(DensityUtil.dp(2f))
            .floatShadowRadius(DensityUtil.dp(2f))
        // prevChartConfig is built from currentChartConfig before any data or listener is added.
        // The floatShadow and pieRadius values are then set again on it.
        val prevChartConfig = PieChartConfig(currentChartConfig)
        // The today chart's listener calls onPrevPieSelected with yesterday's label map, so a tap
        // on a today slice is mirrored onto yesterday's chart.
        currentChartConfig.addData(timePieInfos!!)
            .selectListener { pieData, i, isChecked ->
                onPrevPieSelected(
                    yesterdayInfoMap,
                    pieData,
                    i,
                    isChecked
                )
            }
        // The yesterday chart's listener calls onCurrentPieSelected with today's label map,
        // mirroring the tap onto the today chart.
        prevChartConfig.addData(countPieInfos!!)
            .floatShadow(false)
            .pieRadius((DensityUtil.getWidth(DensityUtil.getScreenSize(context)) / 2 - DensityUtil.dp(25f)) / 2)
            .selectListener { pieData, i, isChecked ->
                onCurrentPieSelected(
                    todayInfoMap,
                    pieData,
                    i,
                    isChecked
                )
            }
        // A config must be applied (b) before the chart starts (g), so each chart animates with its own data.
        daily_compare_app_current_chart.b(currentChartConfig)
        daily_compare_app_current_chart.g()
        daily_compare_app_prev_chart.b(prevChartConfig)
        daily_compare_app_prev_chart.g()
        
        // Each day's first entry, the largest after sorting, is divided by the day total and
        // truncated. For example, 30 of 120 gives 25. Adding 0.0 forces double division, and a 0/0
        // case yields NaN, which toInt turns into 0.
        val yesterdayRate: Int
        val todayRate: Int
        if (usageTimeMode) {
            yesterdayRate = ((yesterdayUsageList[0].durationMs + 0.0) / yesterdayTotalDuration * 100).toInt()
            todayRate = ((todayUsageList[0].durationMs + 0.0) / todayTotalDuration * 100).toInt()
        } else {
            yesterdayRate = ((yesterdayUsageList[0].launchCount + 0.0) / yesterdayTotalDuration * 100).toInt()
            todayRate = ((todayUsageList[0].launchCount + 0.0) / todayTotalDuration * 100).toInt()
        }
        // %2d pads to two characters, so 5 becomes " 5%" and 25 becomes "25%".
        val prevText = String.format("%2d%%", yesterdayRate)
        val currentText = String.format("%2d%%", todayRate)
        // Builds HTML with one sentence per day separated by <br/>. Duration mode shows the totals
        // from the date setters, while count mode shows the launch totals computed above. Both
        // modes name the top app and its share.
        val sb = StringBuilder()
        if (usageTimeMode) {
            sb.append(daily_compare_app_yesterday.text)
                .append(cardContext.getString(R.string.weekly_report_total_used))
                .append(StringUtil.colorBrown(TimeUtil.formatHourMinuteShort(yesterdayCount)))
                .append(cardContext.getString(R.string.weekly_report_among_them))
                .append(StringUtil.colorBrown(AppInfoUtil.getAppLabel(cardContext, yesterdayUsageList[0].packageName)))
                .append(cardContext.getString(R.string.weekly_report_usage_percent_suffix) + StringUtil.colorBrown(prevText))
                .append("<br/>")
                .append(cardContext.getString(R.string.weekly_report_and))
                .append(daily_compare_app_today.text)
                .append(cardContext.getString(R.string.weekly_report_total_used))
                .append(StringUtil.colorBrown(TimeUtil.formatHourMinuteShort(todayCount)))
                .append(cardContext.getString(R.string.weekly_report_usage_percent_among_them))
                .append(StringUtil.colorBrown(AppInfoUtil.getAppLabel(cardContext, todayUsageList[0].packageName)))
                .append(cardContext.getString(R.string.weekly_report_usage_percent_desc, StringUtil.colorBrown(currentText)))
        } else {
            sb.append(daily_compare_app_yesterday.text)
                .append(cardContext.getString(R.string.weekly_report_total_used_app))
                .append(StringUtil.colorBrown(yesterdayTotalDuration.toString() + ""))
                .append(cardContext.getString(R.string.weekly_report_times))
                .append(StringUtil.colorBrown(AppInfoUtil.getAppLabel(cardContext, yesterdayUsageList[0].packageName)))
                .append(cardContext.getString(R.string.weekly_report_usage_percent_suffix) + StringUtil.colorBrown(prevText))
                .append("<br/>")
                .append(cardContext.getString(R.string.weekly_report_and))
                .append(daily_compare_app_today.text)
                .append(cardContext.getString(R.string.weekly_report_total_used_app))
                .append(StringUtil.colorBrown(todayTotalDuration.toString() + ""))
                .append(cardContext.getString(R.string.weekly_report_usage_percent_times_among_them))
                .append(StringUtil.colorBrown(AppInfoUtil.getAppLabel(cardContext, todayUsageList[0].packageName)))
                .append(cardContext.getString(R.string.weekly_report_usage_percent_suffix) + StringUtil.colorBrown(currentText))
        }
        // Parsing as HTML applies the markup inserted by colorBrown and the line break.
        daily_compare_app_time_txtview.text = Html.fromHtml(sb.toString())
    }

    /**
     * Called from the today chart. Taps on the "other" slice return before anything changes, so
     * nothing is mirrored for them. When the slice is checked, index i picks the app from today's
     * sorted list for the current mode, matching the slice order of the named slices. Unchecking
     * still mirrors the selection. The lookup by label can give null when the app was not among
     * yesterday's named slices.
     */
    private fun onPrevPieSelected(
        yesterdayPieInfoMap: HashMap<String, PieSlice>,
        pieInfo: PieInfo,
        i: Int,
        isChecked: Boolean
    ) {
        if (TextUtils.equals(pieInfo.desc, cardContext.getString(R.string.weekly_report_usage_percent_card_other))) return
        if (isChecked) {
            if (usageTimeMode) {
                fillComparisonViews(
                    lastWeekDatas!!,
                    thisWeekDatas!!,
                    todayUsageTimeList!![i].packageName,
                    UsageKeys.timeKey()
                )
            } else {
                fillComparisonViews(
                    lastWeekDatas!!,
                    thisWeekDatas!!,
                    todayUsageCountList!![i].packageName,
                    UsageKeys.countKey()
                )
            }
        }
        // The matching slice, found by its label, is selected (f) without notifying, on the
        // previous-day chart.
        daily_compare_app_prev_chart.f(yesterdayPieInfoMap[pieInfo.desc], false)
    }

    /**
     * Called from the yesterday chart. Index i picks from yesterday's sorted list, and the tap is
     * mirrored onto the today chart by label. The "other" slice is ignored in the same way as in
     * onPrevPieSelected.
     */
    private fun onCurrentPieSelected(
        pieInfoMap: HashMap<String, PieSlice>,
        pieInfo: PieInfo,
        i: Int,
        isChecked: Boolean
    ) {
        if (TextUtils.equals(pieInfo.desc, cardContext.getString(R.string.weekly_report_usage_percent_card_other))) return
        if (isChecked) {
            if (usageTimeMode) {
                fillComparisonViews(
                    lastWeekDatas!!,
                    thisWeekDatas!!,
                    yesterdayUsageTimeList!![i].packageName,
                    UsageKeys.timeKey()
                )
            } else {
                fillComparisonViews(
                    lastWeekDatas!!,
                    thisWeekDatas!!,
                    yesterdayUsageCountList!![i].packageName,
                    UsageKeys.countKey()
                )
            }
        }
        // The matching slice, found by its label, is selected (f) without notifying, on the
        // current-day chart.
        daily_compare_app_current_chart.f(pieInfoMap[pieInfo.desc], false)
    }

    /**
     * Finds the mode buttons and tints them to match showLength. The selected icon gets the fixed
     * colour parsed from the hex string as its background with a white glyph. The others get a
     * transparent background with a glyph in that colour. The content width is then fixed at 82
     * dp.
     */
    private fun bindFrequencyButtons() {
        val frequencyLength = findViewById<TextView>(R.id.frequency_length)
        val frequencyTimes = findViewById<TextView>(R.id.frequency_times)
        val frequencyLengthIv = findViewById<AppCompatImageView>(R.id.frequency_length_iv)
        val frequencyTimesIv = findViewById<AppCompatImageView>(R.id.frequency_times_iv)
        val unlockTimes = findViewById<TextView>(R.id.unlock_times)
        val unlockTimesIv = findViewById<AppCompatImageView>(R.id.unlock_times_iv)
        if (showLength) {
            frequencyLengthIv.supportBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
            frequencyLengthIv.supportImageTintList = ColorStateList.valueOf(Color.WHITE)
            frequencyTimesIv.supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            frequencyTimesIv.supportImageTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
            unlockTimesIv.supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            unlockTimesIv.supportImageTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
        } else {
            frequencyTimesIv.supportBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
            frequencyTimesIv.supportImageTintList = ColorStateList.valueOf(Color.WHITE)
            frequencyLengthIv.supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            frequencyLengthIv.supportImageTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
            unlockTimesIv.supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            unlockTimesIv.supportImageTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
        }
        // The text and the icon of each option share one listener, so tapping either behaves the
        // same.
        val lengthClick = View.OnClickListener { v ->
            onFrequencyLengthClick(frequencyLengthIv, frequencyTimesIv, unlockTimesIv, v)
        }
        frequencyLength.setOnClickListener(lengthClick)
        frequencyLengthIv.setOnClickListener(lengthClick)
        val timesClick = View.OnClickListener { v ->
            onFrequencyTimesClick(frequencyTimesIv, frequencyLengthIv, unlockTimesIv, v)
        }
        frequencyTimes.setOnClickListener(timesClick)
        frequencyTimesIv.setOnClickListener(timesClick)
        // The unlock option is hidden, so only the duration and count modes can be reached.
        unlockTimes.visibility = GONE
        unlockTimesIv.visibility = GONE
        findViewById<View>(R.id.usage_content_layout).layoutParams.width = DensityUtil.dp(82f).toInt()
    }

    /**
     * Restyles the buttons, records showLength so a later setWeeklyData keeps this mode, and
     * re-renders even when duration mode is already active.
     */
    private fun onFrequencyLengthClick(
        frequencyLengthIv: AppCompatImageView,
        frequencyTimesIv: AppCompatImageView,
        unlockTimesIv: AppCompatImageView,
        view: View
    ) {
        frequencyLengthIv.supportBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
        frequencyLengthIv.supportImageTintList = ColorStateList.valueOf(Color.WHITE)
        frequencyTimesIv.supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        frequencyTimesIv.supportImageTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
        unlockTimesIv.supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        unlockTimesIv.supportImageTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
        showLength = true
        selectUsageTimeMode()
    }

    /**
     * The count-mode counterpart of onFrequencyLengthClick, setting showLength to false.
     */
    private fun onFrequencyTimesClick(
        frequencyTimesIv: AppCompatImageView,
        frequencyLengthIv: AppCompatImageView,
        unlockTimesIv: AppCompatImageView,
        view: View
    ) {
        frequencyTimesIv.supportBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
        frequencyTimesIv.supportImageTintList = ColorStateList.valueOf(Color.WHITE)
        frequencyLengthIv.supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        frequencyLengthIv.supportImageTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
        unlockTimesIv.supportBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        unlockTimesIv.supportImageTintList = ColorStateList.valueOf(Color.parseColor("#FF795E"))
        showLength = false
        selectUsageCountMode()
    }

    /**
     * The flag is set first because both buildPieCharts and fillComparisonViews read it. Before
     * setWeeklyData the lists are null, so buildPieCharts returns and the size check skips the
     * comparison. The week lists are assigned together with these lists in setWeeklyData, so they
     * are set whenever this check passes.
     */
    private fun selectUsageTimeMode() {
        usageTimeMode = true
        buildPieCharts(yesterdayUsageTimeList, todayUsageTimeList)
        if (todayUsageTimeList != null && todayUsageTimeList!!.size > 0) {
            fillComparisonViews(
                lastWeekDatas!!,
                thisWeekDatas!!,
                todayUsageTimeList!![0].packageName,
                UsageKeys.timeKey()
            )
        }
    }

    /**
     * Same sequence as selectUsageTimeMode, using the launch-count lists and countKey, with
     * today's most-launched app as the initial comparison.
     */
    private fun selectUsageCountMode() {
        usageTimeMode = false
        buildPieCharts(yesterdayUsageCountList, todayUsageCountList)
        if (todayUsageCountList != null && todayUsageCountList!!.size > 0) {
            fillComparisonViews(
                lastWeekDatas!!,
                thisWeekDatas!!,
                todayUsageCountList!![0].packageName,
                UsageKeys.countKey()
            )
        }
    }

}
