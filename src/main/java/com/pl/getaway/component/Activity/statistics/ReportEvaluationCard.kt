/*
 * A report card showing today's and the previous day's date labels, plus a five-stamp animation.
 * The layout is inflated in initView, and view references are resolved lazily afterwards.
 * startAnim is guarded by alreadyStart. It hides the stamps, places them right to left with random
 * offsets, then fades each in at 100 ms steps before all shrink together. The listener on the last
 * stamp clears alreadyStart when its shrink ends or is cancelled, which re-enables startAnim.
 */
package com.pl.getaway.component.Activity.statistics

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard
import com.pl.getaway.getaway.R
import app.core.AppLog
import app.core.Supplier
import app.core.DensityUtil
import kotlin.random.Random

class ReportEvaluationCard : AbsFrameLayoutCard {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Each findViewById runs on first access and its result is cached, so these views should be
     * read only after initView has inflated the layout.
     */
    private val dailyCompareCurrentStamp1 = lazy { findViewById<View>(R.id.daily_compare_current_stamp_1) }
    private val dailyCompareCurrentStamp2 = lazy { findViewById<View>(R.id.daily_compare_current_stamp_2) }
    private val dailyCompareCurrentStamp3 = lazy { findViewById<View>(R.id.daily_compare_current_stamp_3) }
    private val dailyCompareCurrentStamp4 = lazy { findViewById<View>(R.id.daily_compare_current_stamp_4) }
    private val dailyCompareCurrentStamp5 = lazy { findViewById<View>(R.id.daily_compare_current_stamp_5) }
    private val dailyComparePrev = lazy { findViewById<TextView>(R.id.daily_compare_prev) }
    private val dailyCompareCurrent = lazy { findViewById<TextView>(R.id.daily_compare_current) }
    val daily_compare_current: TextView
        get() = dailyCompareCurrent.value
    val daily_compare_current_stamp_1: View
        get() = dailyCompareCurrentStamp1.value
    val daily_compare_current_stamp_2: View
        get() = dailyCompareCurrentStamp2.value
    val daily_compare_current_stamp_3: View
        get() = dailyCompareCurrentStamp3.value
    val daily_compare_current_stamp_4: View
        get() = dailyCompareCurrentStamp4.value
    val daily_compare_current_stamp_5: View
        get() = dailyCompareCurrentStamp5.value
    val daily_compare_prev: TextView
        get() = dailyComparePrev.value
    var alreadyStart = false       // 标记是否已经开始动画播放，外部可重置以允许重新播放


    fun initView(context: Context) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.view_report_evaluation, this)
        refresh()
    }

    /**
     * The cast requires each stamp's parent to be a RelativeLayout. Margins are changed on the
     * existing params object, and popInStamp later switches the stamp from GONE to VISIBLE, which
     * requests the layout that applies them.
     */
    fun setStampPosition(view: View, left: Int, top: Int) {
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(left, top, 0, 0)
    }

    fun startAnim() {
        // 启动动画时如果已经开始则直接返回，避免重复启动
        if (alreadyStart) return
        AppLog.error("ReportEvaluationCard", "startAnim")
        // 启动时设置已经开始的标志位
        alreadyStart = true

        // 动画开始时先隐藏全部印章图标，再执行动画
        daily_compare_current_stamp_1.visibility = View.GONE
        daily_compare_current_stamp_2.visibility = View.GONE
        daily_compare_current_stamp_3.visibility = View.GONE
        daily_compare_current_stamp_4.visibility = View.GONE
        daily_compare_current_stamp_5.visibility = View.GONE

        val stampList = listOf(
            daily_compare_current_stamp_1,
            daily_compare_current_stamp_2,
            daily_compare_current_stamp_3,
            daily_compare_current_stamp_4,
            daily_compare_current_stamp_5,
        )
        // All sizes are dp converted to pixels. Each stamp is treated as 48dp wide, and vertical
        // offsets are drawn from 0 up to but excluding 24dp.
        val stampWidth = DensityUtil.dpToPx(48f).toInt()
        val top = DensityUtil.dpToPx(24f).toInt()
        val screenWidth = DensityUtil.getWidth(DensityUtil.findActivity<Activity>(context)).toFloat()
        // This is the random jitter range. At density 3 and a 1080 px screen, the usable width is
        // 1080 − 144 = 936, which is below 1440. That gives 144 − 93.6 → 50 px. Wider screens get
        // a fixed 20dp.
        val intervalX2 = if (screenWidth - DensityUtil.dpToPx(48f) < stampWidth * 10) {
            (stampWidth - ((screenWidth - DensityUtil.dpToPx(48f)) / 10)).toInt()
        } else {
            DensityUtil.dpToPx(20f).toInt()
        }
        // 印章从右向左排列，横向间距和纵向位置带随机偏移
        var start = screenWidth.toInt() - DensityUtil.dpToPx(36f).toInt() - Random.nextInt(intervalX2)
        stampList.forEach { stamp ->
            start = start - stampWidth - (intervalX2 / 5) + Random.nextInt(intervalX2)
            setStampPosition(stamp, start, Random.nextInt(top))
        }

        // Stamp 5 was placed last and is the leftmost, so the stamps appear left to right.
        popInStamp(this.daily_compare_current_stamp_5, 0)
        popInStamp(this.daily_compare_current_stamp_4, 100)
        popInStamp(this.daily_compare_current_stamp_3, 200)
        popInStamp(this.daily_compare_current_stamp_2, 300)
        popInStampWithCallback(this.daily_compare_current_stamp_1, 400)
    }

    /**
     * The fade runs from startDelay to startDelay + 300. The shrink then waits 700 − startDelay,
     * so every stamp starts shrinking at 1000 ms and finishes at 1500 ms. For example, a delay of
     * 400 fades from 400 to 700 and then waits 300.
     */
    fun popInStamp(normalStamp: View, startDelay: Long) {
        normalStamp.visibility = View.VISIBLE
        normalStamp.scaleX = 2f
        normalStamp.scaleY = 2f
        normalStamp.alpha = 0f
        normalStamp.animate().alpha(1f).setStartDelay(startDelay).setDuration(300).withEndAction {
            normalStamp.animate().scaleX(1f).scaleY(1f).setStartDelay(700 -startDelay).setInterpolator(DecelerateInterpolator()).setDuration(500).start()
        }.start()
    }

    /**
     * Every shrink starts at 1000 ms and lasts 500 ms, so the listener on this stamp's shrink
     * marks the end of the whole sequence.
     */
    fun popInStampWithCallback(lastStampView: View, startDelay: Long) {
        lastStampView.visibility = View.VISIBLE
        lastStampView.scaleX = 2f
        lastStampView.scaleY = 2f
        lastStampView.alpha = 0f
        lastStampView.animate().alpha(1f).setStartDelay(startDelay).setDuration(300).withEndAction {
            lastStampView.animate().scaleX(1f).scaleY(1f).setStartDelay(700 -startDelay).setDuration(500).setInterpolator(DecelerateInterpolator()).setListener(
                /**
                 * 动画完成后重置标志位，允许下次重新播放
                 */
                object :
                    Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        AppLog.error("ReportEvaluationCard", "onAnimationEnd")
                        // 动画完成时重置标志位，允许下次重新播放
                        this@ReportEvaluationCard.alreadyStart = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        AppLog.error("ReportEvaluationCard", "onAnimationCancel")
                        // 动画被取消时也重置标志位
                        this@ReportEvaluationCard.alreadyStart = false
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                }
            ).start()
        }.start()
    }

    /**
     * Empty, though initView calls it; content changes only through the date setters below.
     */
    override fun refresh() {

    }

    /**
     * Each click invokes func0.call(); a second call replaces the previous listener.
     */
    fun setShareClickListener(func0: Supplier<Void>) {
        setOnClickListener {
            func0.call()
        }
    }

    /**
     * Today's label goes to the current view and the previous day's to the prev view; both are
     * passed through as plain text.
     */
    fun setTodayDate(date: String) {
        daily_compare_current.text = date

    }

    fun setYestodayDate(date: String) {
        daily_compare_prev.text = date
    }
}
