/*
 * A card view that compares a previous and a current screen-on count and shows the result as
 * counts, a split progress bar, two phone icons, an underline marker and an HTML summary title.
 * Each constructor inflates the layout through initView, and the child views are looked up lazily
 * on first use. The date setters fill the two date labels, and showComparison copies those labels'
 * text into the title, so the dates should be set before it is called.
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

class DailyReportScreenOnTimeCard : AbsFrameLayoutCard {
    /**
     * Lazy lookup matters here: property initializers run before the constructor body inflates the
     * layout, so an eager findViewById would find nothing.
     */
    private val prevTimeUnderLazy = lazy { findViewById<View>(R.id.daily_compare_prev_time_under) }
    private val currentTimeUnderLazy =
        lazy { findViewById<ImageView>(R.id.daily_compare_current_time_under) }
    private val scrOnTitleLazy = lazy { findViewById<TextView>(R.id.daily_compare_scr_on_title) }
    private val scrOnPrevLazy = lazy { findViewById<ImageView>(R.id.daily_compare_scr_on_prev) }
    private val scrOnCurrentLazy =
        lazy { findViewById<ImageView>(R.id.daily_compare_scr_on_current) }
    private val scrOnProgressLazy =
        lazy { findViewById<ProgressBar>(R.id.daily_compare_scr_on_progress) }
    private val txtviewPrevLazy = lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev) }
    private val txtviewCurrentLazy =
        lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current) }
    private val txtviewPrevTimesLazy =
        lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_prev_times) }
    private val txtviewCurrentTimesLazy =
        lazy { findViewById<TextView>(R.id.daily_compare_scr_on_txtview_current_times) }

    /**
     * Public accessors delegate to the lazy lookups above, so the first access of each one fixes
     * which view it returns.
     */
    val daily_compare_prev_time_under: View by prevTimeUnderLazy
    val daily_compare_current_time_under: ImageView by currentTimeUnderLazy
    val daily_compare_scr_on_title: TextView by scrOnTitleLazy
    val daily_compare_scr_on_prev: ImageView by scrOnPrevLazy
    val daily_compare_scr_on_current: ImageView by scrOnCurrentLazy
    val daily_compare_scr_on_progress: ProgressBar by scrOnProgressLazy
    val daily_compare_scr_on_txtview_prev: TextView by txtviewPrevLazy
    val daily_compare_scr_on_txtview_current: TextView by txtviewCurrentLazy
    val daily_compare_scr_on_txtview_prev_times: TextView by txtviewPrevTimesLazy
    val daily_compare_scr_on_txtview_current_times: TextView by txtviewCurrentTimesLazy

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
     * Sets the inherited mContext, which showComparison uses for its strings, then inflates the
     * layout into this card; refresh does nothing here.
     */
    fun initView(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.view_daily_compare_scr_on, this)
        refresh()
    }

    fun showComparison(prevTime: Int, currentTime: Int) {
        daily_compare_scr_on_txtview_prev_times.text = prevTime.toString()
        daily_compare_scr_on_txtview_current_times.text = currentTime.toString()
        // The bar shows the previous count's share of the total. For example, prev 30 and current
        // 10 give max 40 and progress 30. With both at zero, the max is 0.
        daily_compare_scr_on_progress.max = prevTime + currentTime
        daily_compare_scr_on_progress.progress = prevTime
        val builder = StringBuilder("")
        // The title starts with the current date label's text, which is whatever setTodayDate last
        // set.
        builder.append(daily_compare_scr_on_txtview_current.text)
        builder.append(
            mContext.getString(
                R.string.daily_report_screen_on_total_times_hint,
                StringUtil.colorBrown(currentTime.toString())
            )
        )
        // Both markers are hidden first so that a marker from an earlier call does not stay
        // visible.
        daily_compare_prev_time_under.visibility = View.INVISIBLE
        daily_compare_current_time_under.visibility = View.INVISIBLE
        // The comparison sentence and the icon swap happen only for a positive previous count,
        // which also keeps the percentage from dividing by zero. With prev 0, the title holds only
        // the current total, and the icons keep their earlier images.
        if (prevTime > 0) {
            builder.append("<br/>")
            if (prevTime > currentTime) {
                daily_compare_scr_on_current.setImageResource(R.drawable.daily_phone_small)
                daily_compare_scr_on_prev.setImageResource(R.drawable.daily_phone_big)
                builder.append(mContext.getString(R.string.daily_report_compare_to))
                builder.append(daily_compare_scr_on_txtview_prev.text)
                // The decrease is relative to the previous count and truncated by toInt. For
                // example, prev 40 and current 30 give 10 / 40 × 100 = 25.
                val percent = String.format(
                    mContext.getString(R.string.daily_report_decrease_percent),
                    ((prevTime - currentTime) / prevTime.toDouble() * 100).toInt()
                )
                builder.append(StringUtil.colorBrown(percent))
                builder.append(
                    resources.getString(R.string.daily_report_screen_on_time_card_well_done)
                )
            } else if (currentTime > prevTime) {
                daily_compare_scr_on_current.setImageResource(R.drawable.daily_phone_big)
                daily_compare_scr_on_prev.setImageResource(R.drawable.daily_phone_small)
                builder.append(mContext.getString(R.string.daily_report_compare_to))
                builder.append(daily_compare_scr_on_txtview_prev.text)
                // The increase is measured against the previous count and can pass 100. For
                // example, prev 30 and current 45 give 50, and prev 10 and current 35 give 250.
                val percent = String.format(
                    mContext.getString(R.string.daily_report_increase_percent),
                    ((currentTime - prevTime) / prevTime.toDouble() * 100).toInt()
                )
                builder.append(StringUtil.colorBrown(percent))
                builder.append(
                    resources.getString(R.string.daily_report_screen_on_time_card_need_work_hard)
                )
            } else { // current == prev
                daily_compare_scr_on_current.setImageResource(R.drawable.daily_phone_small)
                daily_compare_scr_on_prev.setImageResource(R.drawable.daily_phone_small)
                builder.append(mContext.getString(R.string.daily_report_and))
                builder.append(daily_compare_scr_on_txtview_prev.text)
                builder.append(
                    resources.getString(R.string.daily_report_screen_on_time_card_keep_consistent)
                )
            }
        }

        // The marker goes under the smaller count. This check does not depend on prevTime > 0, so
        // prev 0 with a positive current still shows the previous marker.
        if (prevTime > currentTime) {
            daily_compare_current_time_under.visibility = View.VISIBLE
        } else if (currentTime > prevTime) {
            daily_compare_prev_time_under.visibility = View.VISIBLE
        }

        // The built string is parsed as HTML, so the br tag and the markup from
        // StringUtil.colorBrown are rendered rather than shown as text.
        daily_compare_scr_on_title.text = Html.fromHtml(builder.toString())
    }

    /**
     * Empty here; initView still calls it after inflation.
     */
    override fun refresh() {
    }

    /**
     * Fills the current date label, whose text showComparison places at the start of the title.
     */
    fun setTodayDate(date: String) {
        daily_compare_scr_on_txtview_current.text = date
    }

    /**
     * Fills the previous date label, whose text showComparison inserts into the comparison
     * sentence.
     */
    fun setYestodayDate(date: String) {
        daily_compare_scr_on_txtview_prev.text = date
    }
}
