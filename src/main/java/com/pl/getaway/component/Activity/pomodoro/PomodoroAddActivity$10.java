/*
 * Builds the dialog that appends a repeating block of work and rest items to the plan. Picker
 * changes arrive through JobResultListener, which updates workMinutes, restMinutes and loopCount
 * and calls updateSummary; the picker's confirmation appends the rounds. The positive button first
 * checks that the plan, with the block added, stays under a day. The neutral button switches to
 * the end-time dialog and carries over the current durations. onBuildDone assigns titleView and
 * picker, so it must run before updateSummary can write the title.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.FastPomoJobPicker;
import com.pl.getaway.view.SimpleDialog;

import app.core.TimeUtil;
import app.core.ToastUtil;

/**
 * 构建循环任务
 */
class PomodoroAddActivity$10 extends SimpleDialog.Builder {
    public TextView titleView;
    public FastPomoJobPicker picker;
    /**
     * The initial durations are kept only to preset the picker in onBuildDone; the mutable copies
     * below follow the picker.
     */
    public final int initialWork;
    public final int initialRest;
    /**
     * A one-based round count; the picker itself takes and reports the loop value zero-based.
     */
    public int loopCount;
    public int workMinutes;
    public int restMinutes;
    public final PomodoroAddActivity activity;

    public PomodoroAddActivity$10(PomodoroAddActivity activity, int layoutId, int work, int rest) {
        super(layoutId);
        this.activity = activity;
        this.initialWork = work;
        this.initialRest = rest;
        this.workMinutes = work;
        this.restMinutes = rest;
        // Three rounds by default, which is passed to the picker as 2.
        this.loopCount = 3;
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        super.onNeutralActionClicked(dialogFragmentHelper);
        // Hands the current durations to the end-time dialog, so the user's choice carries over.
        PomodoroAddActivity.showLoopTaskDialogWithEndTime(activity, workMinutes, restMinutes);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        // Sums the minutes already in the plan, then adds the new block. For example, 100 existing
        // minutes plus (25 + 5) × 3 gives 190.
        long addMin = 0L;
        for (PomodoroPlan.PomoItem pomo : activity.pomoAddBean.getPomos()) {
            addMin += pomo.getTimeMin();
        }
        addMin += (workMinutes * 1 + restMinutes * 1) * loopCount;
        // A total of 1440 minutes or more shows a toast and returns before the base handler and
        // the picker notification, so nothing is added. Exactly 1440 is refused here, while
        // updateSummary only marks totals above 1440.
        if (addMin >= 60 * 24) {
            ToastUtil.show(activity.getResources().getString(R.string.pomodoro_total_duration_over_24_hours_please_adjust));
            return;
        }
        super.onPositiveActionClicked(dialogFragmentHelper);
        // Reached only after the total check has passed.
        picker.notifyResult();
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);
        // titleView and picker must be assigned before updateSummary, which writes to titleView.
        titleView = dialog.findViewById(cn.leancloud.R.id.title);
        picker = dialog.findViewById(R.id.timepicker);
        updateSummary();
        picker.setOnResultListener(new JobResultListener(this));
        // loopCount - 1 converts the count to the picker's zero-based loop value.
        picker.setSelection(initialWork, initialRest, loopCount - 1);
    }

    /**
     * Rebuilds the dialog title as HTML from the plan's current minutes and the picked block, then
     * renders it with Html.fromHtml.
     */
    public void updateSummary() {
        int existingTotalMin = 0;
        for (PomodoroPlan.PomoItem pomo : activity.pomoAddBean.getPomos()) {
            existingTotalMin += pomo.getTimeMin();
        }
        int segmentTotalMin = (workMinutes * 1 + restMinutes * 1) * loopCount;
        // endsInMin is the plan length once the block is added, e.g. 100 + 90 = 190.
        int endsInMin = existingTotalMin + segmentTotalMin;
        // With auto start, the first line leads with the start time; without it, the line leads
        // with the accumulated minutes.
        String start = PomodoroAddActivity.isAutoStartFlag(activity) ?
                TimeUtil.formatHourMinute(PomodoroAddActivity.getStartHourRef(activity), PomodoroAddActivity.getStartMinuteRef(activity)) :
                String.format(activity.getString(R.string.pomodoro_add_accumulate), endsInMin);
        // Above 1440 minutes, the second part becomes the overtime text in #FF5435. Otherwise it
        // is grey, and it shows the accumulated minutes only when auto start is on.
        String summary = StringUtil.smallColoredText(start,
                endsInMin > 1440 ?
                        activity.getString(R.string.pomodoro_add_overtime) :
                        PomodoroAddActivity.isAutoStartFlag(activity) ?
                                String.format(activity.getString(R.string.pomodoro_add_start_accumulate), endsInMin) :
                                "",
                endsInMin > 1440 ?
                        "#FF5435" :
                        "#727272", 3);
        // The expected end time is shown only with auto start, computed by adding endsInMin to the
        // start time. Past 24 hours, a placeholder is shown instead.
        if (PomodoroAddActivity.isAutoStartFlag(activity)) {
            TimeRangeUtil.TimeSpan endTimeSpan = TimeRangeUtil.addMinutes(TimeUtil.formatHourMinute(PomodoroAddActivity.getStartHourCopy(activity), PomodoroAddActivity.getStartMinuteCopy(activity)), endsInMin);
            summary += "<br/>" + StringUtil.smallColoredText(endsInMin > 24 * 60 ? "**** " :
                            activity.getString(R.string.pomodoro_add_expected_end_time, endTimeSpan.formatTime()),
                    activity.getString(R.string.pomodoro_add_end),
                    "#727272", 3);
        }
        String summaryCont = "";
        // Zero minutes of work or rest is worded as "no work" or "no rest" rather than "0
        // minutes".
        if (workMinutes > 0) {
            summaryCont += "" + activity.getString(R.string.pomodoro_add_job_minutes, (int) (workMinutes * 1));
        } else {
            summaryCont += "" + activity.getString(R.string.pomodoro_add_no_work);
        }
        if (restMinutes > 0) {
            summaryCont += activity.getString(R.string.pomodoro_add_rest_minutes, (int) (restMinutes * 1));
        } else {
            summaryCont += activity.getString(R.string.pomodoro_add_no_rest);
        }
        summaryCont += activity.getString(R.string.pomodoro_add_loop_times, loopCount);
        // Each part is joined with <br/>, so Html.fromHtml puts it on its own line.
        summary += "<br/>" + StringUtil.smallColoredText("", summaryCont, "#dddddd", 3);
        titleView.setText(Html.fromHtml(summary));
    }
}
