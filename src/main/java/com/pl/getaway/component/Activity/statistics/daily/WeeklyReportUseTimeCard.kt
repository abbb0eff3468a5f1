/*
 * A card that compares two weeks of usage time. initView inflates the layout, forwards clicks on
 * the title and standard labels to dateClickListener, and schedules a one-time guide. Callers fill
 * the date labels through the setters, in any order, and pass per-day values to bindWeeklyData.
 * That method fills the total-minute labels, a progress bar splitting the two totals, a stacked
 * bar chart with the earlier week drawn as negative bars, and the per-day averages.
 */
package com.pl.getaway.component.Activity.statistics.daily

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.PreferenceUtil
import app.core.DimensionKey
import app.core.Selectable
import app.core.StackedBarCard
import app.core.TimeUtil
import app.core.ViewCenterProvider
import com.github.amlcurran.showcaseview.ShowcaseView
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.getaway.R

class WeeklyReportUseTimeCard : AbsFrameLayoutCard {
    /**
     * Kept as a field so the guide's own click handler can hide it after build returns.
     */
    var showcaseView: ShowcaseView? = null

    /**
     * Each lazy lookup runs on first access, so these views can only be read after initView has
     * inflated the layout; initView inflates before touching any of them.
     */
    val chart_card: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.chart_card) }

    val daily_compare_time_txtview_title: TextView by lazy { findViewById<TextView>(R.id.daily_compare_time_txtview_title) }
    val daily_compare_time_txtview_standard: TextView by lazy { findViewById<TextView>(R.id.daily_compare_time_txtview_standard) }
    val daily_compare_time_txtview_current_time: TextView by lazy { findViewById<TextView>(R.id.daily_compare_time_txtview_current_time) }
    val daily_compare_time_txtview_prev_time: TextView by lazy { findViewById<TextView>(R.id.daily_compare_time_txtview_prev_time) }
    val daily_average_compare_time_txtview_prev_time: TextView by lazy { findViewById<TextView>(R.id.daily_average_compare_time_txtview_prev_time) }
    val daily_average_compare_time_txtview_current_time: TextView by lazy { findViewById<TextView>(R.id.daily_average_compare_time_txtview_current_time) }
    val daily_compare_time_summary: TextView by lazy { findViewById<TextView>(R.id.daily_compare_time_summary) }
    val daily_compare_time_txtview_prev: TextView by lazy { findViewById<TextView>(R.id.daily_compare_time_txtview_prev) }
    val daily_compare_time_txtview_current: TextView by lazy { findViewById<TextView>(R.id.daily_compare_time_txtview_current) }
    val daily_prev_count_progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.daily_prev_count_progress) }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun showGuide() {
        val tag = "guide_tag_new_statistics_daily"
        // 已经显示过
        if (PreferenceUtil.getBoolean(tag, false)) {
            return
        }
        // This always-true Selectable is registered with the activity while the guide is up and
        // removed on dismissal, using the same instance both times.
        val invisibleSupplier = Selectable { true }
        // Throws ClassCastException if the card was built with a context that is not a
        // BaseActivity.
        val activity = mContext as BaseActivity
        activity.addSelectable(invisibleSupplier)
        // Because blockAllTouches is set, the replaced end button is the only way to close the
        // guide.
        showcaseView = ShowcaseView.Builder(activity).setTarget(ViewCenterProvider(daily_compare_time_txtview_title))
            .setContentTitle(mContext.getString(R.string.weekly_report_use_time_click_to_select_date)).blockAllTouches().withMaterialShowcase().setStyle(R.style.CustomShowcaseTheme)
            .replaceEndButton(R.layout.view_show_case_view_custom_button).setOnClickListener {
                showcaseView?.hide()
                PreferenceUtil.putBoolean(tag, true)
                activity.removeSelectable(invisibleSupplier)
            }.build()
    }


    /**
     * Callbacks for clicks on the title label and the standard label.
     */
    interface DateClickListener {
        fun onTitleSelected()
        fun onStandardSelected()
    }

    /**
     * Left null until a caller assigns it, so label clicks before then do nothing.
     */
    var dateClickListener: DateClickListener? = null

    fun initView(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_weekly_compare_time, this)

        daily_compare_time_txtview_title.setOnClickListener {
            dateClickListener?.onTitleSelected()
        }
        daily_compare_time_txtview_standard.setOnClickListener {
            dateClickListener?.onStandardSelected()
        }
        refresh()
        // The guide is posted 100 ms later rather than run during construction.
        postDelayed({ showGuide() }, 100)
    }

    override fun refresh() {

    }

    fun setTodayDate(date: String) {
        daily_compare_time_txtview_current.text = date
    }

    fun setTodayDateDuration(date: String) {
        daily_compare_time_txtview_standard.text = date
    }

    fun setYestodayDate(date: String) {
        daily_compare_time_txtview_prev.text = date
    }

    /**
     * The title label receives this duration text, so its clicks reach onTitleSelected.
     */
    fun setYestodayDateDuration(date: String) {
        daily_compare_time_txtview_title.text = date
    }

    fun bindWeeklyData(weekdays: List<String>, yestodayMin: List<DimensionKey>, todayMin: List<DimensionKey>) {

        // Each stamp is divided by 60000, so it is read as milliseconds. Integer division drops
        // partial minutes: a sum of 5,430,000 gives 90 minutes.
        val oldTotal = yestodayMin.sumOf { it.stamp }
        val oldCount = oldTotal / 60000L
        daily_compare_time_txtview_prev_time.text = Html.fromHtml(TimeUtil.formatSmallDuration(oldCount.toInt()))
        val total = todayMin.sumOf { it.stamp }
        val count = total / 60000L
        daily_compare_time_txtview_current_time.text = Html.fromHtml(TimeUtil.formatSmallDuration(count.toInt()))

        // With max set to the sum and progress to the earlier total, the filled share is the
        // earlier week's part. For example, 300 and 100 minutes fill 75 percent. With both totals
        // at zero, max is 0.
        daily_prev_count_progress.max = (oldCount + count).toInt()
        daily_prev_count_progress.progress = oldCount.toInt()

        // yestodayMin 以负值传入图表
        StackedBarCard(
            chart_card, R.id.daily_compare_app_count_chart, weekdays.reversed().toTypedArray(), arrayOf(
                yestodayMin.mapIndexed { i, _ ->
                    (-yestodayMin[weekdays.size - 1 - i].stamp / 60000L).toFloat()
                }.toFloatArray(), todayMin.mapIndexed { i, _ ->
                    (todayMin[weekdays.size - 1 - i].stamp / 60000L).toFloat()
                }.toFloatArray()
            ), mContext.getString(R.string.weekly_report_minute_suffix)
        ).initCard()

        StringBuilder().append(daily_compare_time_txtview_standard.text)
        // The totals are divided by 7 whatever the list sizes are, with integer division: 300
        // minutes gives 42 per day.
        val averageDataText = oldCount / 7
        val currentDataText = count / 7
        daily_average_compare_time_txtview_prev_time.text = mContext.getString(R.string.weekly_report_average_daily, TimeUtil.formatHourMinuteShort(averageDataText.toInt()))
        currentDataText.let {
            daily_average_compare_time_txtview_current_time.text = mContext.getString(R.string.weekly_report_average_daily, TimeUtil.formatHourMinuteShort(it.toInt()))
        }
        daily_compare_time_summary.text = "①"
    }
}
