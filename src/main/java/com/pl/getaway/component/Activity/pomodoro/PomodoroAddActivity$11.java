/*
 * Builds the dialog that fills the plan with alternating work and rest items up to a chosen time.
 * The hour and minute wheels write startHour and startMinute through StartHourListener and
 * StartMinuteListener, and each turn calls refreshSummary. The job picker reports through
 * TimePickerResultListener. On confirmation, onPickerConfirmed either fills straight away or, when
 * the plan already has items, asks through SubtaskConflictCallback, which later calls fillItems.
 * fillItems appends the items and refreshes the activity's list.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.FastPomoJobPicker;
import com.pl.getaway.view.HourMinTimePickerSmall;
import com.pl.getaway.view.SimpleDialog;
import com.pl.wheelview.WheelView;

import app.core.TimeUtil;

/**
 * 构建一次性任务
 */
class PomodoroAddActivity$11 extends SimpleDialog.Builder {
    public TextView titleView;
    public HourMinTimePickerSmall hourMinPicker;
    public FastPomoJobPicker picker;
    public final int initialWork;
    public final int initialRest;
    /**
     * Set from the hour and minute wheels; refreshSummary and onPickerConfirmed read them as the
     * end time.
     */
    public int startHour;
    public int startMinute;
    public int workMinutes;
    public int restMinutes;
    public final PomodoroAddActivity activity;

    public PomodoroAddActivity$11(PomodoroAddActivity activity, int layoutId, int work, int rest) {
        super(layoutId);
        this.activity = activity;
        this.initialWork = work;
        this.initialRest = rest;
        this.workMinutes = work;
        this.restMinutes = rest;
    }

    /**
     * Static accessors let the wheel listeners and SubtaskConflictCallback read and write the
     * chosen time; each setter returns the value it stores.
     */
    public static int setStartHour(PomodoroAddActivity$11 builder, int startHour) {
        builder.startHour = startHour;
        return startHour;
    }

    public static int getStartMinute(PomodoroAddActivity$11 builder) {
        return builder.startMinute;
    }

    public static int setStartMinute(PomodoroAddActivity$11 builder, int startMinute) {
        builder.startMinute = startMinute;
        return startMinute;
    }

    public static int getStartHour(PomodoroAddActivity$11 builder) {
        return builder.startHour;
    }

    /**
     * Appends alternating work (type 1) and rest (type 2) items until the span from
     * TimeRangeUtil.subtractTime(start, end) is filled. The last item is cut short so the total
     * matches the span exactly.
     */
    public void fillItems(int inMin, int outMin, String start, String end) {
        TimeRangeUtil.TimeSpan endTimeSpan = TimeRangeUtil.subtractTime(start, end);
        // The span in minutes, taken from the result's hour and minute fields.
        long endsInMin = endTimeSpan.hour * 60 + endTimeSpan.minute;
        if (endTimeSpan.wrapsDay) {
            endsInMin = endTimeSpan.hour * 60 + endTimeSpan.minute;
        }
        int currentMin = 0;
        boolean haveToAdd;
        // Each pass adds at most one work item and one rest item. The loop ends once a pass adds
        // nothing or an item is cut short. For example, a 70-minute span with inMin 25 and outMin
        // 5 adds 25, 5, 25, 5 and then a 10-minute work item.
        do {
            haveToAdd = false;
            // If both durations are zero, or the span is zero or less, nothing is added, but the
            // list is still refreshed below.
            if ((inMin) > 0 && (currentMin) < endsInMin) {
                // Only the remainder is added, then the loop is left with break.
                if (currentMin + inMin > endsInMin) {
                    PomodoroPlan.PomoItem item = new PomodoroPlan.PomoItem("", 1, (int) (endsInMin - currentMin));
                    activity.pomoAddBean.addPomo(item);
                    break;
                }
                PomodoroPlan.PomoItem item = new PomodoroPlan.PomoItem("", 1, (int) (inMin));
                activity.pomoAddBean.addPomo(item);
                currentMin += (inMin);
                haveToAdd = true;
            }
            if ((outMin) > 0 && currentMin < endsInMin) {
                if (currentMin + outMin > endsInMin) {
                    PomodoroPlan.PomoItem item = new PomodoroPlan.PomoItem("", 2, (int) (endsInMin - currentMin));
                    activity.pomoAddBean.addPomo(item);
                    break;
                }
                PomodoroPlan.PomoItem item = new PomodoroPlan.PomoItem("", 2, (int) (outMin));
                activity.pomoAddBean.addPomo(item);
                currentMin += (outMin);
                haveToAdd = true;
            }
        } while (haveToAdd);
        // Clears the selection, redraws the list, scrolls to the newest item and tells the
        // activity that the plan changed.
        activity.adapter.setSelectedPosition(-1);
        activity.adapter.notifyDataSetChanged();
        activity.list_alarms.scrollToPosition(activity.pomoAddBean.getPomos().size() - 1);
        activity.onPomosChanged();
    }

    /**
     * Rebuilds the title from the activity's start time and the wheel time, which is taken as the
     * end.
     */
    public void refreshSummary() {
        String start = TimeUtil.formatHourMinute(PomodoroAddActivity.getStartHour(activity), PomodoroAddActivity.getStartMinute(activity));
        String end = TimeUtil.formatHourMinute(startHour, startMinute);
        // A negative difference is treated as an end on the next day, which also selects the
        // "tomorrow" end-time text.
        int expectedLenMin = TimeRangeUtil.diffMinutes(start, end);
        String summary = "" + StringUtil.smallColoredText(start, activity.getString(R.string.pomodoro_add_start), "#727272", 3) +
                "<br/>" +
                StringUtil.smallColoredText(activity.getString(expectedLenMin < 0 ? R.string.pomodoro_add_expected_tomorrow_end_time : R.string.pomodoro_add_expected_end_time, end),
                        activity.getString(R.string.pomodoro_add_end),
                        "#727272", 3);
        String summaryCont = "";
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
        // The number of rounds that fit in the span, as a fraction. For example, a difference of
        // -60 gives 1380 minutes, and with 25 + 5 that is 46.0. If work and rest are both 0, the
        // double division gives Infinity, or NaN for a zero span, rather than throwing.
        double loopCount = (expectedLenMin < 0 ? expectedLenMin + 24 * 60L : expectedLenMin) * 1.0 / (workMinutes * 1 + restMinutes * 1);
        summaryCont += String.format(activity.getString(R.string.pomodoro_add_loop_count), loopCount);
        summary += "<br/>" + StringUtil.smallColoredText("", summaryCont, "#dddddd", 3);
        titleView.setText(Html.fromHtml(summary));
    }

    /**
     * Called when the job picker confirms; no loop count is used here.
     */
    public void onPickerConfirmed(int inMin, int outMin) {
        // The time is built without zero-padding, e.g. "9:5", and checked with parseTimeSpan. An
        // invalid value ends the method with no change.
        String start = PomodoroAddActivity.getStartHourLive(activity) + ":" + PomodoroAddActivity.getStartMinuteLive(activity);
        String end = TimeUtil.formatHourMinute(startHour, startMinute);
        if (!TimeRangeUtil.parseTimeSpan(start).valid) {
            return;
        }
        // The handler built from the current plan supplies the plan's end time and total length
        // for the conflict check.
        PomodoroSituationHandler handler = PomodoroAddActivity.getBuiltHandler(activity);
        String finalEnds = handler.getEnd();
        int endsInMin = handler.getTotalPomoLengthMin();
        // When the plan already has items, the user chooses through SubtaskConflictCallback. The
        // warning form is used when the plan already ends after the chosen time or runs past 24
        // hours.
        if (activity.pomoAddBean.countPomos() > 0) {
            boolean warnUser = false;
            if (TimeUtil.compareTimes(finalEnds, end) > 0) {
                warnUser = true;
            }
            // 超过一天
            if (endsInMin > 24 * 60) {
                warnUser = true;
            }
            DialogUtil.showSimpleDialogFromActivity(activity, new SubtaskConflictCallback(this, warnUser, inMin, outMin, end, finalEnds));
        } else {
            // With an empty plan, items are filled straight away from the wheel time to the
            // activity's previous start time.
            fillItems(inMin, outMin, startHour + ":" + startMinute, TimeUtil.formatHourMinute(PomodoroAddActivity.getStartHourPrev(activity), PomodoroAddActivity.getStartMinutePrev(activity)));
        }
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        super.onNeutralActionClicked(dialogFragmentHelper);
        // Hands the current durations to the loop-count dialog.
        PomodoroAddActivity.showJobPickerFromDialog(activity, workMinutes, restMinutes);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
        // Here the picker is notified before the base handler, and unlike the loop dialog there is
        // no total-length check.
        picker.notifyResult();
        super.onPositiveActionClicked(dialogFragmentHelper);
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.contentMargin(0);
        titleView = dialog.findViewById(cn.leancloud.R.id.title);
        picker = dialog.findViewById(R.id.timepicker);
        // The loop control is hidden because the span, not a count, decides how many items are
        // made.
        picker.setLoopVisibility(false);
        // Runs while startHour and startMinute are still 0; later wheel turns refresh the summary
        // again.
        refreshSummary();
        picker.setOnResultListener(new TimePickerResultListener(this));
        // The loop value 2 is passed only because the picker takes one; the control is hidden and
        // the value is ignored.
        picker.setSelection(initialWork, initialRest, 2);
        hourMinPicker = dialog.findViewById(R.id.hour_min_picker);
        titleView = dialog.findViewById(cn.leancloud.R.id.title);

        WheelView hour = hourMinPicker.findViewById(R.id.from_hour);
        WheelView minute = hourMinPicker.findViewById(R.id.from_minute);
        hour.setOnSelectListener(new StartHourListener(this));
        minute.setOnSelectListener(new StartMinuteListener(this));
        // A result from the hour-minute picker only closes the dialog.
        hourMinPicker.setOnResultListener(new DismissListener(this, dialog));
        // Presets the wheels to one hour from now, 60 × 60 × 1000 ms ahead.
        hourMinPicker.setCurrentDate(TimeUtil.formatInZone(TimeUtil.now() + 60 * 60 * 1000));
    }
}
