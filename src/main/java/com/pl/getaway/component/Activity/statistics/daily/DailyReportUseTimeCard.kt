/*
 * Shows two days' usage side by side on a card: date labels, formatted durations, a progress bar
 * that splits their total, and an underline on one side. Callers push text through the setters and
 * numbers through showDurations. Taps on the title and standard views are passed to an optional
 * DateClickListener. Every constructor runs initView, which inflates the layout, wires the clicks
 * and then schedules a one-time guide overlay that a saved preference flag suppresses.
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
import app.core.PreferenceUtil
import app.core.Selectable
import app.core.TimeUtil
import app.core.ViewCenterProvider
import com.github.amlcurran.showcaseview.ShowcaseView
import com.pl.getaway.component.Activity.BaseActivity
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.getaway.R

class DailyReportUseTimeCard : AbsFrameLayoutCard {
    interface DateClickListener {
        fun onTitleClicked()
        fun onStandardClicked()
    }

    var dateClickListener: DateClickListener? = null
    /**
     * Child views are looked up on first access, so that access must come after initView has
     * inflated the layout into this card, or the lookup finds nothing.
     */
    val daily_compare_time_txtview_hint: TextView by lazy {
        findViewById<TextView>(R.id.daily_compare_time_txtview_hint)
    }
    val daily_compare_time_txtview_title: TextView by lazy {
        findViewById<TextView>(R.id.daily_compare_time_txtview_title)
    }
    val daily_compare_time_txtview_standard: TextView by lazy {
        findViewById<TextView>(R.id.daily_compare_time_txtview_standard)
    }
    val daily_prev_count_progress: ProgressBar by lazy {
        findViewById<ProgressBar>(R.id.daily_prev_count_progress)
    }
    val daily_compare_time_txtview_prev: TextView by lazy {
        findViewById<TextView>(R.id.daily_compare_time_txtview_prev)
    }
    val daily_compare_time_txtview_current: TextView by lazy {
        findViewById<TextView>(R.id.daily_compare_time_txtview_current)
    }
    val daily_compare_time_txtview_prev_time: TextView by lazy {
        findViewById<TextView>(R.id.daily_compare_time_txtview_prev_time)
    }
    val daily_compare_time_txtview_current_time: TextView by lazy {
        findViewById<TextView>(R.id.daily_compare_time_txtview_current_time)
    }

    val daily_compare_prev_time_under: View by lazy {
        findViewById<View>(R.id.daily_compare_prev_time_under)
    }
    val daily_compare_current_time_under: ImageView by lazy {
        findViewById<ImageView>(R.id.daily_compare_current_time_under)
    }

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

    private var showcaseView: ShowcaseView? = null
    /**
     * Returns at once once the flag is set. It casts mContext to BaseActivity, so the card must
     * live in one. The same Selectable instance nv is added here and removed in the click handler,
     * so the activity gets back the exact object it was given.
     */
    fun showGuideIfNeeded() {
        if (PreferenceUtil.getBoolean("guide_tag_new_statistics_daily", false)) return
        val nv = Selectable { true }
        (mContext as BaseActivity).addSelectable(nv)
        showcaseView = ShowcaseView.Builder(mContext as BaseActivity)
            .setTarget(ViewCenterProvider(daily_compare_time_txtview_title))
            .setContentTitle(mContext.getString(R.string.daily_report_use_time_click_to_select_date))
            .blockAllTouches()
            .withMaterialShowcase()
            .setStyle(R.style.CustomShowcaseTheme)
            .replaceEndButton(R.layout.view_show_case_view_custom_button)
            .setOnClickListener {
                // Hides the overlay and stores the flag, so the guide is not built again on later
                // cards.
                showcaseView?.hide()
                PreferenceUtil.putBoolean(
                    "guide_tag_new_statistics_daily",
                    true
                )
                (mContext as BaseActivity).removeSelectable(nv)
            }
            .build()
    }

    fun initView(context: Context) {
        // mContext is set before anything else because showGuideIfNeeded reads it when the delayed
        // call runs.
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_daily_compare_time, this)
        daily_compare_time_txtview_title.setOnClickListener {
            dateClickListener?.onTitleClicked()
        }
        daily_compare_time_txtview_standard.setOnClickListener {
            dateClickListener?.onStandardClicked()
        }

        refresh()
        // The guide check is queued on the view 100 ms later rather than run inside the
        // constructor.
        postDelayed({
            showGuideIfNeeded()
        }, 100)
    }


    fun setDateHintShow(
        dateHintShow: Boolean
    ) {
        daily_compare_time_txtview_hint.visibility = if (dateHintShow) View.VISIBLE else View.GONE
    }

    /**
     * Empty override; initView still calls it, so adding logic here runs it during construction.
     */
    override fun refresh() {
    }

    fun setTodayDate(date: String) {
        daily_compare_time_txtview_current.text = date
    }

    /**
     * Despite the names, the duration setters write to the clickable standard and title views, not
     * to the time views filled by showDurations.
     */
    fun setTodayDateDuration(date: String) {
        daily_compare_time_txtview_standard.text = date
    }

    fun setYestodayDate(date: String) {
        daily_compare_time_txtview_prev.text = date
    }

    fun setYestodayDateDuration(date: String) {
        daily_compare_time_txtview_title.text = date
    }

    fun showDurations(prevDuration: Int, currentDuration: Int) {
        daily_compare_time_txtview_prev_time.text = Html.fromHtml(TimeUtil.formatSmallDuration(prevDuration))
        daily_compare_time_txtview_current_time.text = Html.fromHtml(TimeUtil.formatSmallDuration(currentDuration))
        // The maximum is the sum, so the fill shows the previous day's share: prev 30, current 90
        // gives max 120, progress 30, a quarter filled. Two zeros give a maximum of 0.
        daily_prev_count_progress.max = prevDuration + currentDuration
        daily_prev_count_progress.progress = prevDuration
        // Both markers are hidden first so a marker from an earlier call does not stay visible.
        daily_compare_prev_time_under.visibility = View.INVISIBLE
        daily_compare_current_time_under.visibility = View.INVISIBLE
        // Mark the side with the smaller duration, unless that duration is zero
        if (prevDuration < currentDuration) {
            if (prevDuration > 0) {
                daily_compare_prev_time_under.visibility = View.VISIBLE
            }
        } else {
            if (currentDuration > 0) {
                daily_compare_current_time_under.visibility = View.VISIBLE
            }
        }
    }
}
