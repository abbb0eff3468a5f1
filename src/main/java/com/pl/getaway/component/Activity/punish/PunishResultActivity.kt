/*
 * Shows the result of a finished lock, sleep or pomodoro session in a dialog-sized activity, in
 * one of three layouts: a live pomodoro card, a summary of a stored statistics record with
 * editable tags, or only the notifications filtered during the session. onCreate reads the intent
 * extras and passes them to setupResultView. That method works out the session's time window,
 * picks the layout and, for statistics records, hands all binding to the nested
 * PunishResultBinder. The binder keeps working copies of the skip, delay and job tags until the
 * done button writes them back to the PunishStatisticsSaver and saves it. Tag edits set a flag so
 * that onStop saves the shared jobTagBean. Every finish() asks PunishQueue for the next pending
 * result, so results appear one after another, and onNewIntent either redraws the current pomodoro
 * result in place or queues the new intent.
 */
package com.pl.getaway.component.Activity.punish

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.Observable
import com.pl.getaway.component.Activity.BaseActivity
import app.core.BubbleHelper
import app.core.Callback2
import app.core.CollectionUtils
import app.core.DensityUtil
import app.core.Analytics2
import app.core.FeatureFlags
import app.core.FilteredNoticeAdapter
import app.core.JobTagBeanSaver
import app.core.PomodoroMonitor
import app.core.ListDivider
import app.core.NotificationRecord
import app.core.PunishQueue
import app.core.ResultCallback3
import app.core.ReactiveObserver
import app.core.RxSchedulers
import app.core.PreferenceUtil
import app.core.Disposable
import app.core.TimeUtil
import app.core.ToastUtil
import app.core.UsageQuery

import co.lujun.androidtagview.TagContainerLayout

import com.pl.getaway.ads.AdHandler
import com.pl.getaway.component.Activity.getaway.GetAwayActivity
import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan
import com.pl.getaway.component.Activity.points.NoticeClockInSatisfiedActivity
import com.pl.getaway.component.Activity.statistics.CheckJobFragment
import com.pl.getaway.component.Activity.statistics.ShareBitmapActivity
import com.pl.getaway.component.Activity.statistics.usage.UsageTimeLineLayout
import com.pl.getaway.component.Activity.statistics.usage.UsageTimelineHelper
import com.pl.getaway.component.fragment.help.ShareToFriendCard
import com.pl.getaway.db.PunishStatisticsSaver
import com.pl.getaway.db.dailyClick.DailyClickSaver
import com.pl.getaway.getaway.R
import com.pl.getaway.monitor.MonitorHandler
import com.pl.getaway.network.bean.JobTagBean
import com.pl.getaway.situation.BaseSituationHandler
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler
import com.pl.getaway.situation.punish.PunishSituationHandler
import com.pl.getaway.situation.sleep.SleepSituationHandler
import com.pl.getaway.util.DialogUtil
import com.pl.getaway.util.TimeRangeUtil
import com.pl.getaway.view.Dialog
import com.pl.getaway.view.DialogFragmentHelper
import com.pl.getaway.view.PomoDisplayView
import com.pl.getaway.view.SimpleDialog
import com.pl.getaway.view.bubble.BubbleManager

import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * The lazy view properties below look up their view on first read, so nothing may read them before
 * setContentView runs in onCreate. Both setupResultView and the nested binder use them directly.
 */
class PunishResultActivity : BaseActivity() {
    /**
     * Parsed from the pomodoro JSON extra. It stays null when the page shows a stored statistics
     * record.
     */
    private var pomodoroHandler: PomodoroSituationHandler? = null
    /**
     * Assigned in onCreate. calculateWindowHeight reads it through a null-safe call, and while it
     * is still null the check counts it as not gone.
     */
    private var pomoView: PomoDisplayView? = null
    /**
     * Loaded by statistics id. Only the statistics path and calculateWindowHeight read it.
     */
    private var statisticsSaver: PunishStatisticsSaver? = null

    private var isFromStatistics: Boolean = false
    private var pomoPlan: PomodoroPlan? = null
    /**
     * Set only through setNeedSaveJobTag, which the binder's tag dialogs call with true. Nothing
     * in this class clears it, so once set, every later onStop saves jobTagBean.
     */
    private var needSaveJobTag = false
    private var isPomodoroResult = false
    private var isSleepResult = false
    /**
     * Set when a statistics result is bound while the first-use guide is active.
     */
    var hasShownFirstGuide = false
    /**
     * Loaded once when the activity is built. The three tag dialogs offer its skip, delay and job
     * tag choices, and onStop writes it back.
     */
    val jobTagBean = JobTagBean.getJobTagBean()

    val punish_result_job_title: View by lazy { findViewById<View>(R.id.punish_result_job_title) }
    val punish_result_out_box_msg: TextView by lazy { findViewById<TextView>(R.id.punish_result_out_box_msg) }
    val done_btn: View by lazy { findViewById<View>(R.id.done_btn) }
    val filtered_notice_layout: View by lazy { findViewById<View>(R.id.filtered_notice_layout) }
    val filtered_notice_list: RecyclerView by lazy { findViewById<RecyclerView>(R.id.filtered_notice_list) }
    val hint_button: View by lazy { findViewById<View>(R.id.hint_button) }
    val job_detail_layout: View by lazy { findViewById<View>(R.id.job_detail_layout) }
    val job_done_layout: View by lazy { findViewById<View>(R.id.job_done_layout) }
    /**
     * Looked up inside job_done_layout, so this is the banner slot of the statistics card, not the
     * one inside pomoView.
     */
    val ad_container: View by lazy { job_done_layout.findViewById<View>(R.id.ad_container) }
    val job_icon: View by lazy { findViewById<View>(R.id.job_icon) }
    val job_title: TextView by lazy { findViewById<TextView>(R.id.job_title) }
    val need_delay_tag: View by lazy { findViewById<View>(R.id.need_delay_tag) }
    val need_job_tag: View by lazy { findViewById<View>(R.id.need_job_tag) }
    val need_skip_tag: View by lazy { findViewById<View>(R.id.need_skip_tag) }
    val select_type_layout: View by lazy { findViewById<View>(R.id.select_type_layout) }
    val share_button: View by lazy { findViewById<View>(R.id.share_button) }
    val show_filtered_notice: View by lazy { findViewById<View>(R.id.show_filtered_notice) }
    val show_time_line: View by lazy { findViewById<View>(R.id.show_time_line) }
    val time_line: RecyclerView by lazy { findViewById<RecyclerView>(R.id.time_line) }

    /**
     * Landscape keeps the base height. Portrait returns a fraction of the screen height: 70% while
     * the pomodoro view is not gone, 90% for a stored pomodoro record with more than two pomos,
     * and 80% otherwise. Example: on a 2000 px tall screen with pomoView gone and a stored record
     * of three pomos, the result is 1800.
     */
    override fun calculateWindowHeight(localDisplayMetrics: DisplayMetrics): Int {
        return if (DensityUtil.isLandscape(windowManager.defaultDisplay)) {
            super.calculateWindowHeight(localDisplayMetrics)
        } else {
            val height: Double = localDisplayMetrics.heightPixels.toDouble()
            // Only View.GONE lets the later cases run; a view that is INVISIBLE still counts as
            // shown here.
            if (pomoView?.visibility != View.GONE)
                return (height * 0.7).toInt()
            statisticsSaver?.let {
                if (TextUtils.equals("statistics_type_pomodoro", it.type)) {
                    // The stored task JSON is parsed again on every call. A record that fails to
                    // parse leaves handler null, and the pomo list is then read through null-safe
                    // calls.
                    val handler: PomodoroSituationHandler? = PomodoroSituationHandler.creatFromJson(it.task_detail)
                    if (CollectionUtils.size(handler?.pomoAddBean?.pomos) > 2) {
                        return (height * 0.9).toInt()
                    }
                    // Exactly two pomos land here, while one or none fall through to the default.
                    // Both paths give the same 80%.
                    if (CollectionUtils.size(handler?.pomoAddBean?.pomos) > 1) {
                        return (height * 0.8).toInt()
                    }
                }
            }
            (height * 0.8).toInt()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the flag set, the page closes before any layout is set. The overridden finish()
        // still runs its pending-queue logic.
        if (FeatureFlags.disablePunishResultPage) {
            finish()
            return
        }
        setContentView(R.layout.activity_punish_result)
        // A stray touch outside the dialog-style window does not dismiss the result page.
        setFinishOnTouchOutside(false)
        pomoView = findViewById(R.id.punish_result_pomo_view)
        addSelectable { true }
        // Missing extras fall back to -1, false or null, and setupResultView treats those defaults
        // as "not provided".
        setupResultView(
            intent.getStringExtra("pomo_result_json"),
            intent.getIntExtra("pomo_result_index", -1),
            intent.getLongExtra("punish_statistics_id", -1L),
            intent.getBooleanExtra("only_show_notice", false),
            intent.getStringArrayListExtra("filter_notice_app_list")
        )
    }

    /**
     * The binder's tag dialogs call this so that onStop knows the shared tag choices changed.
     */
    fun setNeedSaveJobTag(needSaveJobTag: Boolean) {
        this.needSaveJobTag = needSaveJobTag
    }

    override fun onDestroy() {
        // Records the guide flag even when the activity goes away without finish() reaching its
        // guide branch, for example when another pending result was shown first.
        if (PunishQueue.isFirstUseGuide()) {
            PreferenceUtil.putBoolean("main_tag_first_guide_had_shown_punish_result_guide", true)
        }
        super.onDestroy()
    }

    /**
     * Every call runs the queue check after closing, including the early calls from
     * setupResultView and repeated calls from callbacks. Only when PunishQueue shows no further
     * result does it run the first-use guide step or refresh the monitor.
     */
    override fun finish() {
        super.finish()
        // A true return means another pending result was started, so nothing else is done here.
        if (!PunishQueue.showNextPendingResult()) {
            if (PunishQueue.isFirstUseGuide()) {
                // 显示新手引导
                GetAwayActivity.showFirstUseGuide(this)
                // Monitoring is unpaused as the guide opens, and the same guide flag that
                // onDestroy writes is stored here too.
                MonitorHandler.getInstance().setPaused(false)
                PreferenceUtil.putBoolean("main_tag_first_guide_had_shown_punish_result_guide", true)
                Analytics2.trackEvent("value_show_first_use_guide_step", "11")
            } else {
                MonitorHandler.getInstance().refresh()
            }
        }
    }

    /**
     * Redraws the filtered notices now shown, after the page was set up again for a new result.
     */
    private fun reloadNoticeList() {
        filtered_notice_list.adapter?.notifyDataSetChanged()
    }

    /**
     * Called from onCreate and again from onNewIntent. It first derives the session window
     * (startTime, endTime) used for the notification query, then picks the notice-only, live
     * pomodoro or stored statistics layout. When both a JSON and a statistics id are given, the
     * JSON takes precedence.
     */
    private fun setupResultView(pomoHandlerJson: String?, pomoIndex: Int, statisticsId: Long, onlyShowNotice: Boolean, filterList: List<String>?) {
        // The page closes unless the intent carries a JSON with a valid index, a statistics id, or
        // the notice-only flag. A JSON with index -1 still passes when a statistics id or the flag
        // is present.
        if ((TextUtils.isEmpty(pomoHandlerJson) || pomoIndex == -1) && statisticsId == -1L && !onlyShowNotice) {
            finish()
            return
        }
        // Both bounds stay 0 when the intent carries only the notice-only flag.
        var startTime = 0L
        var endTime = 0L
        if (!TextUtils.isEmpty(pomoHandlerJson)) {
            isFromStatistics = false
            pomodoroHandler = PomodoroSituationHandler.creatFromJson(pomoHandlerJson)
            if (pomodoroHandler == null) {
                finish()
                return
            }
            // The session start is today's start plus the handler's start time of day.
            startTime = TimeUtil.getTodayStartMillis() + TimeRangeUtil.timeOfDayMillis(pomodoroHandler!!.start)
            // Sums the lengths of the pomos before pomoIndex. Example: lengths 25, 5 and 25 with
            // index 2 give 30 minutes, so endTime is 1,800,000 ms after startTime. An index at or
            // past the list size uses the plan's total length instead. Index -1 sums nothing, so
            // endTime equals startTime.
            var timeOffest = 0
            if (pomodoroHandler?.pomoAddBean?.pomos != null) {
                if (pomodoroHandler?.pomoAddBean?.pomos?.size ?: 0 > pomoIndex) {
                    for (i in 0 until pomoIndex) {
                        timeOffest += pomodoroHandler?.pomoAddBean?.pomos?.get(i)?.timeMin ?: 0
                    }
                } else {
                    timeOffest = pomodoroHandler!!.totalPomoLengthMin
                }
            }
            endTime = timeOffest * 60000L + startTime
        } else if (statisticsId != -1L) {
            // A record that cannot be found closes the page before any view is touched.
            statisticsSaver = PunishStatisticsSaver.queryPunishStatisticsSaver(statisticsId)
            isFromStatistics = true
            if (statisticsSaver == null) {
                finish()
                return
            }
            startTime = statisticsSaver!!.startTimeMillis
            // Here skip_time is subtracted whatever the skiped flag says. Example: 30 min of
            // punishment, 10 min of rest and 5 min skipped give an end 35 minutes after the start.
            endTime = statisticsSaver!!.punishTimeMillis + statisticsSaver!!.restPunishTimeMillis - statisticsSaver!!.skip_time + startTime
        }
        // Notice-only mode hides the pomodoro card and the job detail. It shows just a title, the
        // filtered notification list and a done button, then returns.
        if (onlyShowNotice) {
            pomoView!!.visibility = View.GONE
            punish_result_job_title.visibility = View.GONE

            job_done_layout.visibility = View.VISIBLE
            job_detail_layout.visibility = View.GONE

            job_title.visibility = View.VISIBLE
            job_title.text = resources.getString(R.string.punish_result_filtered_notification)
            job_icon.visibility = View.GONE

            share_button.visibility = View.GONE
            hint_button.visibility = View.GONE
            select_type_layout.visibility = View.GONE
            done_btn.visibility = View.VISIBLE
            // On API levels below 18 no query runs, so the page keeps only its title and done
            // button.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val noticeList = NotificationRecord.queryNotices(startTime, endTime, filterList, true)
                // With no notifications in the window there is nothing to show, so the page
                // closes. The done listener below is still attached to the closing page.
                if (noticeList.size > 0) {
                    filtered_notice_layout.visibility = View.VISIBLE
                    // A vertical list with a divider 1 dp high, converted to pixels.
                    filtered_notice_list.layoutManager = LinearLayoutManager(this)
                    val decorationSize = DensityUtil.dpToPx(1f).toInt()
                    filtered_notice_list.addItemDecoration(ListDivider(this, ListDivider.VERTICAL).setHeight(decorationSize))
                    filtered_notice_list.adapter = FilteredNoticeAdapter(this, null).apply { setData(noticeList) }
                } else {
                    finish()
                }
            }
            done_btn.setOnClickListener {
                finish()
            }
            return
        }

        // Setup shared by both remaining layouts. In the statistics layout, the binder later
        // replaces the title text set here.
        job_detail_layout.visibility = View.VISIBLE
        job_title.visibility = View.VISIBLE
        job_title.text = resources.getString(R.string.punish_result_filtered_notification)
        job_icon.visibility = View.VISIBLE
        share_button.visibility = View.VISIBLE
        hint_button.visibility = View.VISIBLE
        select_type_layout.visibility = View.VISIBLE
        // Live pomodoro layout: the card from pomoView takes the place of the statistics card.
        if (!TextUtils.isEmpty(pomoHandlerJson)) {
            pomoView!!.visibility = View.VISIBLE
            punish_result_job_title.visibility = View.VISIBLE

            job_done_layout.visibility = View.GONE
            pomoView!!.bind(this, false, getString(R.string.punish_result_click_to_close), false, pomoPlan, pomodoroHandler)
            // 屏蔽提示
            pomoView!!.findViewById<View>(R.id.hint).visibility = View.GONE
            // The banner appears only when ads are enabled and the pop-up ad preference is on. In
            // this layout it goes into pomoView's own ad slot.
            if (AdHandler.isAdEnabled() && PreferenceUtil.getBoolean("ad_sp_punish_pop_ad", false)) {
                val adContainer = pomoView!!.findViewById<View>(R.id.ad_container)
                adContainer.visibility = View.VISIBLE
                AdHandler.openBannerAd(this, adContainer)
            }
            pomoView!!.setCallbackListener(object : PomoDisplayView.Callback {
                override fun onViewClick(v: View) {
                }

                override fun onItemClick(v: View?, pomoHandler: PomodoroSituationHandler?, pomodoroIndex: Int) {
                }

                // Stops the alarm sound, then either asks once how subtask ends should be handled
                // or runs the task directly. The preference is written before the dialog is shown,
                // so the question appears only on the first subtask end.
                override fun onSubtaskFinish(v: View?, pomoHandler: PomodoroSituationHandler?, pomodoroIndex: Int) {
                    PomodoroMonitor.getInstance().stopSound()
                    // statisticsId is -1 when only the pomodoro JSON was passed, and in that case
                    // the task just closes the page.
                    val subtaskFinish = SubtaskFinishTask(statisticsId, this@PunishResultActivity)
                    if (!PreferenceUtil.getBoolean("has_set_show_punish_when_finish_sub", false)) {
                        PreferenceUtil.putBoolean("has_set_show_punish_when_finish_sub", true)
                        // When the page is already closing it cannot host the dialog, so the task
                        // runs without asking.
                        if (isFinishing) {
                            subtaskFinish.call()
                            finish()
                        } else {
                            DialogUtil.showSimpleDialog(this@PunishResultActivity, SubtaskPopDialogListener(this@PunishResultActivity, subtaskFinish))
                        }
                    } else {
                        subtaskFinish.call()
                    }
                }

                // When the whole pomodoro session ends, the page closes, which lets finish() show
                // the next queued result.
                override fun onFinish(pomoHandler: PomodoroSituationHandler?, pomodoroIndex: Int) {
                    finish()
                }

                override fun onRefresh() {

                }

            })
            pomoView!!.show()
            punish_result_out_box_msg.text = resources.getString(R.string.punish_result_popup_hint)
        } else {
            // Statistics layout: the card is filled from the stored record by PunishResultBinder.
            pomoView!!.visibility = View.GONE
            punish_result_job_title.visibility = View.GONE

            job_done_layout.visibility = View.VISIBLE
            job_detail_layout.visibility = View.VISIBLE

            job_title.visibility = View.VISIBLE

            job_icon.visibility = View.VISIBLE
            hint_button.visibility = View.VISIBLE

            if (AdHandler.isAdEnabled() && PreferenceUtil.getBoolean("ad_sp_punish_pop_ad", false)) {
                ad_container.visibility = View.VISIBLE
                AdHandler.openBannerAd(this, ad_container)
            }
            // Reaching this branch means the JSON was empty, and the entry check then required a
            // statistics id, so the null check above has already ruled out a missing record.
            val statistics = statisticsSaver!!
            val type = statistics.type
            // The stored type string chooses which handler parses task_detail and which branch the
            // binder takes. Any other type is treated as a plain lock.
            isPomodoroResult = TextUtils.equals(type, "statistics_type_pomodoro")
            isSleepResult = TextUtils.equals(type, "statistics_type_sleep")

            val baseSituationHandler = if (isPomodoroResult) PomodoroSituationHandler.creatFromJson(statistics.task_detail)
            else if (isSleepResult) SleepSituationHandler.creatFromJson(statistics.task_detail)
            else PunishSituationHandler.creatFromJson(statistics.task_detail)
            // Task JSON that does not parse closes the page.
            if (baseSituationHandler == null) {
                finish()
                return
            }

            // The binder receives the activity's window bounds for the notice query, and computes
            // its own display times from the record.
            val binder = PunishResultBinder(this, statistics, baseSituationHandler, isPomodoroResult, isSleepResult, statisticsId, startTime, endTime, filterList)
            binder.bind()

            // During the first-use guide, binding a result also unpauses monitoring and logs guide
            // step "10". finish() later logs step "11".
            if (PunishQueue.isFirstUseGuide()) {
                hasShownFirstGuide = true
                MonitorHandler.getInstance().setPaused(false)
                Analytics2.trackEvent("value_show_first_use_guide_step", "10")
            }
        }
    }

    /**
     * Fills the statistics card from one PunishStatisticsSaver: the title, icon and colour for
     * each kind, the time range, the reward text, the skip and delay details, the editable tags,
     * the notice and timeline tabs, and the done button. bind() must run once before refreshTags
     * or any edit method, because it looks up every view field and seeds the tag lists.
     */
    class PunishResultBinder(
        val baseActivity: PunishResultActivity,
        val punishStatisticsSaver: PunishStatisticsSaver,
        private val situationHandler: BaseSituationHandler,
        val isPomo: Boolean,
        val isSleep: Boolean,
        private val statisticsId: Long,
        private val noticeStartTime: Long,
        private val noticeEndTime: Long,
        private val filterList: List<String>?
    ) {
        private var jobTagLayout: TagContainerLayout? = null
        private var skipTagLayout: TagContainerLayout? = null
        private var delayTagLayout: TagContainerLayout? = null
        /**
         * Working copies of the record's tags. The edit dialogs replace them, and the done button
         * writes them back to the record.
         */
        var skipTags: List<String>? = null
            private set
        var delayTags: List<String>? = null
            private set
        var jobTags: List<String>? = null
            private set
        /**
         * Built for each kind in bind(). It may carry HTML markup and is shown through
         * Html.fromHtml.
         */
        private var rewardString: String = ""
        /**
         * Holds only the latest share-capture subscription, which is disposed when the activity is
         * destroyed.
         */
        private var disposable: Disposable? = null
        /**
         * Display bounds. Unlike the activity's bounds, these subtract the skip time only when the
         * record is marked skiped.
         */
        private var startTime = 0L
        private var endTime = 0L

        fun bind() {
            // Example: a start at 9:00 with 40 min of punishment, no rest and 10 min of skip ends
            // at 9:30 when skipped, and at 9:40 otherwise.
            if (punishStatisticsSaver.skiped) {
                startTime = punishStatisticsSaver.startTimeMillis
                endTime = startTime + (punishStatisticsSaver.punishTimeMillis + punishStatisticsSaver.restPunishTimeMillis) - punishStatisticsSaver.skip_time
            } else {
                startTime = punishStatisticsSaver.startTimeMillis
                endTime = startTime + (punishStatisticsSaver.punishTimeMillis + punishStatisticsSaver.restPunishTimeMillis)
            }

            val startTimeStr = TimeUtil.formatTime(startTime)
            val endTimeStr = TimeUtil.formatTime(endTime)
            // Every view field below starts null and is filled only here. The later !! reads rely
            // on these lookups.
            jobIconView = baseActivity.findViewById(R.id.job_icon)
            jobTitleView = baseActivity.findViewById(R.id.job_title)
            timeView = baseActivity.findViewById(cn.leancloud.R.id.time)
            realJobDetailView = baseActivity.findViewById(R.id.real_job_detail)
            punishTimeView = baseActivity.findViewById(R.id.punish_time)
            skipLayout = baseActivity.findViewById(R.id.skiped_layout)
            skipedView = baseActivity.findViewById(R.id.skiped)
            skipTagView = baseActivity.findViewById(R.id.skip_tag)
            delayLayout = baseActivity.findViewById(R.id.delay_layout)
            delayView = baseActivity.findViewById(R.id.delay)
            delayTagView = baseActivity.findViewById(R.id.delay_tag)
            addTagView = baseActivity.findViewById(R.id.add_tag)
            skipTagLayout = baseActivity.findViewById(R.id.skip_tag_layout)
            delayTagLayout = baseActivity.findViewById(R.id.delay_tag_layout)
            jobTagLayout = baseActivity.findViewById(R.id.job_tag_layout)

            val hint_button = baseActivity.hint_button
            hint_button.setOnClickListener {
                DialogUtil.showSimpleDialog(baseActivity, object : DialogUtil.EmptyDialogCallback() {
                    override fun getPositiveText(): String {
                        return baseActivity.getString(R.string.confirm_known)
                    }

                    override fun getMessage(): String {
                        return baseActivity.getString(R.string.punish_result_add_tag_hint)
                    }
                })
            }

            val share_button = baseActivity.share_button
            // The share bubble shows after at least three days when sharing was never used, or
            // after at least one day once it was. && binds tighter than ||, so each clause pairs
            // the flag with its own interval. Example: a hint shown two days ago reappears only if
            // the user has shared before.
            val notClickedShare = !PreferenceUtil.getBoolean("had_click_share_job", false)
            if (notClickedShare && TimeUtil.now() - PreferenceUtil.getLong("LAST_SHOW_SHARE_JOB_HINT_MILLIS", 0L) >= 3 * 24 * 60 * 60 * 1000L || !notClickedShare && TimeUtil.now() - PreferenceUtil.getLong("LAST_SHOW_SHARE_JOB_HINT_MILLIS", 0L) >= 24 * 60 * 60 * 1000L) {
                // The time is stored before the bubble shows, so the interval restarts from this
                // display.
                PreferenceUtil.putLong("LAST_SHOW_SHARE_JOB_HINT_MILLIS", TimeUtil.now())
                BubbleHelper.showBubble(baseActivity, share_button, baseActivity.getString(R.string.share_to_show_off))
            }
            share_button.setOnClickListener {
                // The first lambda dismisses the share bubble and hides the share, hint, detail
                // and done controls. The second lambda shows them again.
                CheckJobFragment.captureViewBitmap(baseActivity.job_done_layout, {
                    BubbleManager.getInstance().dismissBubble(baseActivity.getString(R.string.share_to_show_off), false)
                    share_button.visibility = View.GONE
                    hint_button.visibility = View.GONE
                    realJobDetailView?.visibility = View.GONE
                    baseActivity.done_btn.visibility = View.GONE
                }, {
                    hint_button.visibility = View.VISIBLE
                    share_button.visibility = View.VISIBLE
                    realJobDetailView?.visibility = View.VISIBLE
                    baseActivity.done_btn.visibility = View.VISIBLE
                }).subscribe(object : ReactiveObserver<Bitmap> {
                    override fun onNext(bitmap: Bitmap) {
                        // A successful capture marks sharing as used, which shortens the hint
                        // interval above from three days to one.
                        PreferenceUtil.putBoolean("had_click_share_job", true)
                        ShareBitmapActivity.startWithOptions(
                            baseActivity,
                            bitmap,
                            baseActivity.getString(R.string.share_bitmap_default_title),
                            baseActivity.getString(R.string.share_bitmap_default_qr),
                            "punish_result",
                            -1,
                            true
                        )
                    }

                    override fun onError(throwable: Throwable) {
                        throwable.printStackTrace()
                        ToastUtil.show(R.string.punish_result_error_retry)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onComplete() {
                    }
                })
                // Each click registers one more listener. On destroy, each listener disposes
                // whatever subscription disposable then holds and removes itself.
                baseActivity.addLifecycleListener(object : BaseActivity.LifecycleListener() {
                    override fun onDestroy() {
                        disposable?.dispose()
                        baseActivity.removeLifecycleListener(this)
                    }
                })
            }


            if (isPomo) {
                // Each kind sets its notification id as a fixed base plus statisticsId, cast to
                // Int. Example: statisticsId 42 gives 1111152 here. The done button cancels this
                // id.
                notificationId = (1111110 + statisticsId).toInt()
                val pomoTask = (situationHandler as PomodoroSituationHandler).describe
                // An empty describe leaves the title's placeholder filled with an empty string.
                jobTitleView!!.text = baseActivity.getString(R.string.punish_result_pomo_job_completed, if (TextUtils.isEmpty(pomoTask)) "" else pomoTask)
                realJobDetailView!!.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        val originalPomoTask = baseActivity.getString(R.string.punish_result_original_pomo_task_plan)
                        baseActivity.showPomodoroTodoDialog(originalPomoTask, situationHandler as PomodoroSituationHandler)
                    }
                }
                var drawable = baseActivity.resources.getDrawable(R.drawable.menu_pomodoro)
                drawable = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(drawable, baseActivity.resources.getColor(R.color.usage_oringe))
                jobIconView!!.setImageDrawable(drawable)
                // A skipped record whose skip_time is zero or below counts as no skip.
                val skipTime = if (punishStatisticsSaver.skiped) punishStatisticsSaver.skip_time else 0L
                // Minutes are truncated by integer division. Example: 50 min of punishment, 10 of
                // rest and 5 skipped give a 55-minute window, 45 work minutes and 55 − 45 = 10
                // rest minutes.
                val workLength = (punishStatisticsSaver.punishTimeMillis - if (skipTime <= 0L) 0L else skipTime) / 60000L
                // Rest is whatever part of the display window goes beyond the work minutes.
                val restLength = (endTime - startTime - workLength * 60000L) / 60000L
                var workString = ""
                var restString = ""
                if (workLength > 0) {
                    workString += baseActivity.getString(R.string.punish_result_work_minutes, workLength)
                } else {
                    workString += baseActivity.getString(R.string.punish_result_no_work)
                }
                if (restLength > 0) {
                    restString += baseActivity.getString(R.string.punish_result_rest_minutes, restLength)
                } else {
                    restString += baseActivity.getString(R.string.punish_result_no_rest)
                }
                // Both strings get text above, so normally the first case applies and the two
                // parts are joined with a full-width comma.
                rewardString = if (!TextUtils.isEmpty(workString) && !TextUtils.isEmpty(restString)) {
                    workString + "，" + restString
                } else if (TextUtils.isEmpty(workString)) {
                    restString
                } else {
                    workString
                }
            } else if (isSleep) {
                val name = (situationHandler as SleepSituationHandler).name
                notificationId = (3333330 + statisticsId).toInt()
                jobTitleView!!.text = baseActivity.getString(R.string.punish_result_sleep_job_completed, if (TextUtils.isEmpty(name)) "" else name)
                realJobDetailView!!.let {
                    it.visibility = View.VISIBLE
                    it.setOnClickListener {
                        val originalSleepTask = baseActivity.getString(R.string.punish_result_original_sleep_task_plan)
                        baseActivity.showSleepTodoDialog(originalSleepTask, situationHandler as SleepSituationHandler)
                    }
                }
                var drawable = baseActivity.resources.getDrawable(R.drawable.menu_sleep)
                drawable = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(drawable, baseActivity.resources.getColor(R.color.usage_purple))
                jobIconView!!.setImageDrawable(drawable)
                val skipTime = if (punishStatisticsSaver.skiped) punishStatisticsSaver.skip_time else 0L
                // Integer division truncates toward zero: 29 min 59 s shows as 29.
                val punishTime = (punishStatisticsSaver.punishTimeMillis - if (skipTime <= 0L) 0L else skipTime) / 60000L
                rewardString = baseActivity.getString(R.string.punish_result_sleep_minutes, punishTime)
            } else {
                val name = (situationHandler as PunishSituationHandler).name
                notificationId = (2222220 + statisticsId).toInt()
                jobTitleView!!.text = baseActivity.getString(R.string.punish_result_monitor_job_completed, if (TextUtils.isEmpty(name)) "" else name)
                realJobDetailView!!.visibility = View.GONE
                var drawable = baseActivity.resources.getDrawable(R.drawable.menu_punish)
                drawable = DrawableCompat.wrap(drawable)
                DrawableCompat.setTint(drawable, baseActivity.resources.getColor(R.color.usage_green))
                jobIconView!!.setImageDrawable(drawable)
                val skipTime = if (punishStatisticsSaver.skiped) punishStatisticsSaver.skip_time else 0L
                val punishTime = (punishStatisticsSaver.punishTimeMillis - if (skipTime <= 0L) 0L else skipTime) / 60000L
                rewardString = baseActivity.getString(R.string.punish_result_lock_minutes, punishTime)
            }
            // The formatted start and end times are compared, and the wrapsDay flag adds the
            // next-day label before the end time.
            val segment = TimeRangeUtil.subtractTime(endTimeStr, startTimeStr)

            // showDateInline is fixed at true, so the record's date, in small type, sits on a line
            // above the range.
            if (showDateInline) {
                timeView!!.text = Html.fromHtml("<font><small><small>${punishStatisticsSaver.date}</small></small></font><br/>  $startTimeStr - " +
                        (if (segment.wrapsDay) baseActivity.getString(R.string.pomodoro_next_day) else "") + endTimeStr
                )
            } else {
                timeView!!.text = baseActivity.getString(R.string.punish_result_time_range, startTimeStr, if (segment.wrapsDay) baseActivity.getString(R.string.pomodoro_next_day) else "", endTimeStr)
            }
            val noticeTimeDesc = baseActivity.getString(
                R.string.punish_result_time_desc_in_notice,
                if (segment.wrapsDay) baseActivity.getString(R.string.punish_result_yesterday) else "",
                startTimeStr,
                endTimeStr
            )
            // Earned points are added to the reward text only for pomodoro and sleep records.
            if ((isPomo || isSleep) && showDateInline) {
                rewardString += baseActivity.getString(R.string.punish_result_earned_points, punishStatisticsSaver.earned_points)
            }
            punishTimeView!!.text = Html.fromHtml(rewardString)
            // Seeds the working tag lists from the record. refreshTags and the edit methods
            // dereference them with !!, so the record must supply non-null lists.
            skipTags = punishStatisticsSaver.skipTag
            delayTags = punishStatisticsSaver.delayTag
            jobTags = punishStatisticsSaver.jobTag

            refreshTags()
            skipTagView!!.setOnClickListener {
                onSkipTagEdit()
            }
            delayTagView!!.setOnClickListener {
                onDelayTagEdit()
            }
            addTagView!!.setOnClickListener {
                onJobTagEdit()
            }
            baseActivity.done_btn.visibility = View.VISIBLE
            // The done button is tinted in each kind's colour: yellow for pomodoro, purple for
            // sleep and green for a lock.
            if (isPomo) {
                ViewCompat.setBackgroundTintList(baseActivity.done_btn, ColorStateList.valueOf(baseActivity.resources.getColor(R.color.usage_yellow)))
            } else if (isSleep) {
                ViewCompat.setBackgroundTintList(baseActivity.done_btn, ColorStateList.valueOf(baseActivity.resources.getColor(R.color.usage_purple)))
            } else {
                ViewCompat.setBackgroundTintList(baseActivity.done_btn, ColorStateList.valueOf(baseActivity.resources.getColor(R.color.usage_green)))
            }

            // Becomes true only when notices exist and the notice tab is picked.
            var hasChooseDefault = false
            // The two buttons act as tabs: each one shows its own list, hides the other and moves
            // the green highlight to itself.
            baseActivity.show_filtered_notice.setOnClickListener {
                baseActivity.filtered_notice_list.visibility = View.VISIBLE
                baseActivity.time_line.visibility = View.GONE
                baseActivity.show_filtered_notice.setBackgroundResource(R.drawable.button_green_solid_n)
                baseActivity.show_time_line.setBackgroundResource(0)
            }
            baseActivity.show_time_line.setOnClickListener {
                baseActivity.time_line.visibility = View.VISIBLE
                baseActivity.filtered_notice_list.visibility = View.GONE
                baseActivity.show_time_line.setBackgroundResource(R.drawable.button_green_solid_n)
                baseActivity.show_filtered_notice.setBackgroundResource(0)
            }
            baseActivity.filtered_notice_layout.visibility = View.VISIBLE
            // Below API 18, or when the window holds no notices, the notice tab is hidden and the
            // timeline opens instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val noticeList = NotificationRecord.queryNotices(noticeStartTime, noticeEndTime, filterList, true)
                if (noticeList.size > 0) {
                    baseActivity.filtered_notice_list.layoutManager = LinearLayoutManager(baseActivity)
                    val decorationSize = DensityUtil.dpToPx(1f).toInt()
                    baseActivity.filtered_notice_list.addItemDecoration(ListDivider(baseActivity, ListDivider.VERTICAL).setHeight(decorationSize))
                    baseActivity.filtered_notice_list.adapter = FilteredNoticeAdapter(baseActivity, null).apply { setData(noticeList) }

                    baseActivity.show_filtered_notice.performClick()
                    hasChooseDefault = true
                } else {
                    baseActivity.show_time_line.performClick()
                    baseActivity.show_filtered_notice.visibility = View.GONE
                }
            } else {
                baseActivity.show_time_line.performClick()
                baseActivity.show_filtered_notice.visibility = View.GONE
            }
            baseActivity.time_line.layoutManager = LinearLayoutManager(baseActivity)
            val adapter = PunishResultTimeLineAdapter(baseActivity)
            baseActivity.time_line.adapter = adapter

            // The usage timeline is built on the background scheduler and handed to the adapter on
            // the main thread.
            Observable.fromCallable(Callable<List<UsageTimeLineLayout.Item>> {

                val machineStartlWithWindowMillis = punishStatisticsSaver.startTimeMillis
                val currentMillis = TimeUtil.currentMillis()

                val machineEndWithWindowMillis = if (punishStatisticsSaver.skiped) punishStatisticsSaver.punishTimeMillis + punishStatisticsSaver.restPunishTimeMillis + machineStartlWithWindowMillis - punishStatisticsSaver.skip_time
                else punishStatisticsSaver.punishTimeMillis + punishStatisticsSaver.restPunishTimeMillis + machineStartlWithWindowMillis

                // Usage records are fetched with 3 minutes of padding on each side, while the
                // timeline itself receives the unpadded bounds. Example: a 10:00–10:40 record
                // queries 9:57–10:43.
                val windowMillis = 3 * 60 * 1000L
                val realStart = machineStartlWithWindowMillis - windowMillis
                val realEnd = windowMillis + machineEndWithWindowMillis
                val list = UsageQuery.getUsageRecords(realStart, realEnd)
                val usageWrapperList = UsageTimelineHelper.buildTimeline(
                    machineStartlWithWindowMillis,
                    machineEndWithWindowMillis,
                    86400000L,
                    false,
                    false,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    list,
                    listOf(punishStatisticsSaver)
                )
                usageWrapperList
            }).subscribeOn(RxSchedulers.background())
                    .subscribe(RxSchedulers.onMainThread(object : ResultCallback3<List<UsageTimeLineLayout.Item>?> {
                        override fun onResult(result: List<UsageTimeLineLayout.Item>?) {
                            adapter.setItems(result)
                            adapter.notifyDataSetChanged()
                        }
                    }))
            // Selects the timeline tab again whenever the notice tab was not picked above.
            if (!hasChooseDefault) {
                baseActivity.show_time_line.performClick()
            }

            baseActivity.done_btn.setOnClickListener {
                // The work is wrapped in a Callback2 and called at once.
                object : Callback2 {
                    override fun call() {
                        // When maybeShowRateDialog returns true, nothing is saved and the page
                        // stays open, so the user has to press done again to close it.
                        if (ShareToFriendCard.maybeShowRateDialog(
                                baseActivity,
                                "punish_result",
                                baseActivity.getString(R.string.punish_result_lock_function),
                                "main_tag_punish_result_show_times_600100100",
                                1,
                                5,
                                10,
                                true
                            )
                        ) {
                            return
                        }
                        // Only here do the edited tags reach the record. Closing the page any
                        // other way leaves the record unsaved.
                        punishStatisticsSaver.delayTag = delayTags
                        punishStatisticsSaver.skipTag = skipTags
                        punishStatisticsSaver.jobTag = jobTags
                        punishStatisticsSaver.saveToDbAndCloud()
                        // finish() returns normally, so the notification cancel and the clock-in
                        // page below still run.
                        baseActivity.finish()
                        if (notificationId != -1) {
                            NotificationManagerCompat.from(baseActivity).cancel(notificationId)
                        }
                        // Each kind passes its own number both to the check and to the start call.
                        // The clock-in page opens only while the check returns false.
                        if (isPomo) {
                            if (!DailyClickSaver.hadNoticeClockInSatisfied(3)) {
                                NoticeClockInSatisfiedActivity.start(baseActivity, 3)
                            }
                        } else if (isSleep) {
                            if (!DailyClickSaver.hadNoticeClockInSatisfied(2)) {
                                NoticeClockInSatisfiedActivity.start(baseActivity, 2)
                            }
                        } else if (!DailyClickSaver.hadNoticeClockInSatisfied(4)) {
                            NoticeClockInSatisfiedActivity.start(baseActivity, 4)
                        }
                    }
                }.call()
            }

            val resultMsg = if (isPomo) {
                baseActivity.getString(R.string.punish_result_pomo_task_finish_hint)
            } else if (isSleep) {
                baseActivity.getString(R.string.punish_result_sleep_task_finish_hint)
            } else {
                baseActivity.getString(R.string.punish_result_monitor_task_finish_hint)
            }
            baseActivity.punish_result_out_box_msg.text = resultMsg
        }

        /**
         * Redraws the skip, delay and job tag rows from the working lists. A row with tags shows
         * the tag layout and hides its prompts; an empty row shows the add prompt and the need-tag
         * marker. Called from bind() and after each edit, and it sets the listeners again each
         * time.
         */
        fun refreshTags() {
            if (punishStatisticsSaver.skiped) {
                // Skip minutes round up. Example: 90,000 ms is 1.5 minutes and shows as 2, while
                // 60,000 ms shows as 1.
                val skipMinutes = Math.ceil(punishStatisticsSaver.skip_time.toDouble() * 1.0 / 60000.0).toInt()
                val skipText = StringBuilder()
                    .append(baseActivity.getString(R.string.punish_result_skip_minutes, "<font size=33 color=\"#FF5435\"><b>" + skipMinutes + "</b></font>"))
                    .append(if (showDateInline) baseActivity.getString(R.string.punish_result_skip_with_cost, punishStatisticsSaver.skip_cost) else "")
                    .toString()
                skipedView!!.text = Html.fromHtml(skipText)
                skipLayout!!.visibility = View.VISIBLE
                if (skipTags!!.size > 0) {
                    skipTagLayout!!.visibility = View.VISIBLE
                    skipTagView!!.visibility = View.GONE
                    baseActivity.need_skip_tag.visibility = View.GONE
                    skipTagLayout!!.setTags(skipTags)
                    // Callbacks b and c both reopen the picker, and onTagCrossClick does nothing.
                    skipTagLayout!!.setOnTagClickListener(object : co.lujun.androidtagview.TagView.OnTagClickListener {
                        override fun b(position: Int, text: String) {
                            onSkipTagEdit()
                        }

                        override fun c(position: Int, text: String) {
                            onSkipTagEdit()
                        }

                        override fun onTagCrossClick(position: Int) {
                        }
                    })
                    skipTagLayout!!.setOnClickListener {
                        onSkipTagEdit()
                    }
                } else {
                    skipTagLayout!!.visibility = View.GONE
                    skipTagView!!.visibility = View.VISIBLE
                    baseActivity.need_skip_tag.visibility = View.VISIBLE
                }
            } else {
                skipLayout!!.visibility = View.GONE
            }

            // The delay row appears only when the record has more than zero delay minutes.
            if (punishStatisticsSaver.delay_minutes > 0) {
                delayView!!.text = Html.fromHtml(
                    baseActivity.getString(
                        R.string.punish_result_delay_minutes,
                        "<font size=33 color=\"#FF5435\"><b>" + punishStatisticsSaver.delay_minutes + "</b></font>"
                    )
                )
                delayLayout!!.visibility = View.VISIBLE
                if (delayTags!!.size > 0) {
                    delayTagLayout!!.visibility = View.VISIBLE
                    delayTagView!!.visibility = View.GONE
                    baseActivity.need_delay_tag.visibility = View.GONE
                    delayTagLayout!!.setTags(delayTags)
                    delayTagLayout!!.setOnTagClickListener(object : co.lujun.androidtagview.TagView.OnTagClickListener {
                        override fun b(position: Int, text: String) {
                            onDelayTagEdit()
                        }

                        override fun c(position: Int, text: String) {
                            onDelayTagEdit()
                        }

                        override fun onTagCrossClick(position: Int) {
                        }
                    })
                    delayTagLayout!!.setOnClickListener {
                        onDelayTagEdit()
                    }
                } else {
                    delayTagLayout!!.visibility = View.GONE
                    delayTagView!!.visibility = View.VISIBLE
                    baseActivity.need_delay_tag.visibility = View.VISIBLE
                }
            } else {
                delayLayout!!.visibility = View.GONE
            }
            // The job tag row appears for every kind, with no condition on the record.
            if (jobTags!!.size > 0) {
                jobTagLayout!!.visibility = View.VISIBLE
                addTagView!!.visibility = View.GONE
                baseActivity.need_job_tag.visibility = View.GONE
                jobTagLayout!!.setTags(jobTags)
                jobTagLayout!!.setOnTagClickListener(object : co.lujun.androidtagview.TagView.OnTagClickListener {
                    override fun b(position: Int, text: String) {
                        onJobTagEdit()
                    }

                    override fun c(position: Int, text: String) {
                        onJobTagEdit()
                    }

                    override fun onTagCrossClick(position: Int) {
                    }
                })
                jobTagLayout!!.setOnClickListener {
                    onJobTagEdit()
                }
            } else {
                jobTagLayout!!.visibility = View.GONE
                addTagView!!.visibility = View.VISIBLE
                baseActivity.need_job_tag.visibility = View.VISIBLE
            }
        }

        /**
         * The dialog receives a copy of the current tags, so the working list changes only through
         * the result callback. The first callback just flags the activity so that onStop saves
         * jobTagBean. The second callback stores the chosen list and redraws all three rows.
         */
        fun onDelayTagEdit() {
            val selectedDelayTag = ArrayList<String>(delayTags!!.size)
            selectedDelayTag.addAll(delayTags!!)
            CheckJobFragment.showTagSelectDialog(
                baseActivity,
                baseActivity.getString(R.string.punish_result_delay_tag),
                selectedDelayTag,
                baseActivity.jobTagBean.delayTag,
                1,
                ResultCallback3<List<String>?> { baseActivity.setNeedSaveJobTag(true) },
                ResultCallback3<List<String>?> {
                    this.delayTags = it
                    refreshTags()
                }
            )
        }

        /**
         * Same flow as onDelayTagEdit, with the choices taken from jobTagBean.jobTag.
         */
        fun onJobTagEdit() {
            val selectedJobTag = ArrayList<String>(jobTags!!.size)
            selectedJobTag.addAll(jobTags!!)
            CheckJobFragment.showTagSelectDialog(baseActivity, baseActivity.getString(R.string.punish_result_job_tag), selectedJobTag, baseActivity.jobTagBean.jobTag, 1, ResultCallback3<List<String>?> { baseActivity.setNeedSaveJobTag(true) }, ResultCallback3<List<String>?> {
                this.jobTags = it
                refreshTags()
            })
        }

        /**
         * Same flow as onDelayTagEdit, with the choices taken from jobTagBean.skipTag.
         */
        fun onSkipTagEdit() {
            val selectedSkipTag = ArrayList<String>(skipTags!!.size)
            selectedSkipTag.addAll(skipTags!!)
            CheckJobFragment.showTagSelectDialog(baseActivity, baseActivity.getString(R.string.punish_result_skip_tag), selectedSkipTag, baseActivity.jobTagBean.skipTag, 1, ResultCallback3<List<String>?> { baseActivity.setNeedSaveJobTag(true) }, ResultCallback3<List<String>?> {
                this.skipTags = it
                refreshTags()
            })
        }

        /**
         * View references looked up in bind(). They are null until bind() runs.
         */
        private var jobIconView: ImageView? = null
        private var jobTitleView: TextView? = null
        private var realJobDetailView: TextView? = null
        private var timeView: TextView? = null
        private var punishTimeView: TextView? = null
        private var skipLayout: View? = null
        private var skipedView: TextView? = null
        private var skipTagView: TextView? = null
        private var delayLayout: View? = null
        private var delayView: TextView? = null
        private var delayTagView: TextView? = null
        private var addTagView: TextView? = null
        private val showDateInline = true
        /**
         * Stays -1 until bind() picks a kind. The done button cancels a notification only once it
         * has been set.
         */
        var notificationId = -1
            private set
    }

    /**
     * Shows the stored pomodoro plan in CheckJobFragment's dialog. Called from the binder's detail
     * link.
     */
    private fun showPomodoroTodoDialog(title: String?, pomodoroHandler: PomodoroSituationHandler?) {
        CheckJobFragment.showPomodoroDialog(this, title, pomodoroHandler, false)
    }

    /**
     * Builds a read-only dialog that inflates the sleep list item into job_stub. It fills the item
     * from the handler: the name (hidden when empty), the weekdays, the time range and a status
     * line. The checkbox stays hidden.
     */
    private fun showSleepTodoDialog(title: String?, sleepHandler: SleepSituationHandler) {
        val dialogBuilder = object : SimpleDialog.Builder(R.style.SimpleDialogLight) {
            override fun onPositiveActionClicked(dialog: DialogFragmentHelper) {
                super.onPositiveActionClicked(dialog)
            }

            // Assigned in onBuildDone, which must run before any of these is read.
            lateinit var check: View
            lateinit var describe_name: TextView
            lateinit var describe_week: TextView
            lateinit var describe_time: TextView
            lateinit var situation_info_distance: TextView

            override fun onBuildDone(it: Dialog) {
                it.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.contentMargin(0, DensityUtil.dpToPx(16f).toInt(), 0, 0)
                // The stub is inflated after its layout is set, so the item's views exist for the
                // lookups that follow.
                val viewStub = it.findViewById<ViewStub>(R.id.job_stub)!!
                viewStub.layoutResource = R.layout.item_sleep_situation_list_normal
                viewStub.inflate()
                check = it.findViewById<View>(R.id.situation_check)!!
                describe_week = it.findViewById<TextView>(R.id.situation_info_week)!!
                describe_time = it.findViewById<TextView>(R.id.situation_info_time)!!
                describe_name = it.findViewById<TextView>(R.id.situation_info_name)!!
                situation_info_distance = it.findViewById<TextView>(R.id.situation_info_distance)!!
                val timeRangeStr = sleepHandler.start + "-" + sleepHandler.end
                describe_time.text = timeRangeStr
                // A disabled plan shows the not-enabled text. An enabled plan shows the skipped
                // text when DailyClickSaver reports it as skipped, and otherwise the countdown
                // from countDistanceDesc.
                if (sleepHandler.isIsusing) {
                    situation_info_distance.text = if (DailyClickSaver.isSleepSkiped(sleepHandler)) {
                        resources.getString(R.string.punish_result_skipped_sleep_lock)
                    } else {
                        SleepSituationHandler.countDistanceDesc(sleepHandler)
                    }
                } else {
                    situation_info_distance.text = resources.getString(R.string.punish_result_not_enabled)
                }
                describe_name.text = sleepHandler.name
                describe_name.visibility = if (TextUtils.isEmpty(sleepHandler.name)) View.GONE else View.VISIBLE
                describe_week.text = sleepHandler.weekdayDescribe
                check.visibility = View.GONE
            }

            override fun onDismiss(dialog: DialogInterface) {
                super.onDismiss(dialog)
            }
        }

        // An empty or null title falls back to the pending-sleep-task string.
        dialogBuilder.title(if (TextUtils.isEmpty(title)) getString(R.string.punish_result_pending_sleep_task) else title)
        dialogBuilder.positiveAction(getString(R.string.confirm_known))
        dialogBuilder.contentView(R.layout.dialog_check_job_todo)
        DialogFragmentHelper.newInstance(dialogBuilder).show(supportFragmentManager, null)
    }


    /**
     * With a statistics id and the show-result preference on (default true), this closes the page
     * and opens a fresh result for that id through PunishQueue. In every other case it just closes
     * the page.
     */
    private class SubtaskFinishTask(private val taskId: Long, private val activity: PunishResultActivity) : Callback2 {
        override fun call() {
            if (taskId != -1L) {
                val canShowPunishWhenFinish = PreferenceUtil.getBoolean("both_tag_show_punish_when_finish", true)
                if (canShowPunishWhenFinish) {
                    // finish() runs first, so its pending-queue check happens before the new
                    // result is started.
                    activity.finish()
                    PunishQueue.startPunishResult(activity, null, -1, taskId)
                    return
                }
            }
            activity.finish()
        }
    }

    /**
     * Both buttons run the finish task. The negative button also writes false to a preference
     * before running it.
     */
    private class SubtaskPopDialogListener(private val activity: PunishResultActivity, private val finishTask: SubtaskFinishTask) : DialogUtil.EmptyDialogCallback() {

        override fun getPositiveText(): String {
            return activity.getString(R.string.punish_result_subtask_pop)
        }

        override fun getNegativeText(): String {
            return activity.getString(R.string.punish_result_no_popup_hint)
        }

        override fun onNegative() {
            PreferenceUtil.putBoolean("both_tag_show_punish_when_finish_sub", false)
            finishTask.call()
        }

        override fun getTitle(): String {
            return activity.getString(R.string.punish_result_pomo_subtask_end_hint)
        }

        override fun onPositive() {
            finishTask.call()
        }

        override fun getMessage(): String {
            return activity.getString(R.string.punish_result_pomo_subtask_end_msg)
        }

    }

    /**
     * Whenever a tag dialog has set the flag, jobTagBean is saved locally and then in the
     * background.
     */
    override fun onStop() {
        super.onStop()
        if (needSaveJobTag) {
            JobTagBean.saveJobTagBean(jobTagBean)
            val saver = JobTagBeanSaver()
            saver.setJobTagBean(jobTagBean)
            saver.saveInBackgroundNew()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Handles a new result that arrives while this page is open.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            finish()
            return
        }
        // setIntent is not called, so getIntent() still returns the launch intent, and
        // lastPomoIndex stays the index the activity was created with.
        val pomoIndex = intent.getIntExtra("pomo_result_index", -1)
        val lastPomoIndex = getIntent().getIntExtra("pomo_result_index", -1)
        // The page is redrawn in place only when both intents are pomodoro results. Every pending
        // pomodoro result is first removed from the queue, so none of them is shown after this
        // one. Any other pairing queues the new intent, and finish() shows it later.
        if (pomoIndex >= 0 && lastPomoIndex >= 0) {
            val notificationList = PunishQueue.getPunishResultPendingList()
            val iterator = notificationList.iterator()
            while (iterator.hasNext()) {
                val notificationIntent = iterator.next()
                val notificationIndex = notificationIntent.getIntExtra("pomo_result_index", -1)
                if (notificationIndex >= 0) {
                    iterator.remove()
                }
            }
            // 重置页面信息
            setupResultView(
                intent.getStringExtra("pomo_result_json"),
                intent.getIntExtra("pomo_result_index", -1),
                intent.getLongExtra("punish_statistics_id", -1L),
                intent.getBooleanExtra("only_show_notice", false),
                intent.getStringArrayListExtra("filter_notice_app_list")
            )

            reloadNoticeList()
        } else {
            PunishQueue.addPending(intent)
        }

    }
}
