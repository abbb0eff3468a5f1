/*
 * Answers the prompt shown when the end-time dialog is confirmed while the plan already holds
 * items. The message and the button labels depend on overrideOnly, and both actions handled here
 * end in a call to the builder's fillItems.
 */
package com.pl.getaway.component.Activity.pomodoro;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import app.core.TimeUtil;

public class SubtaskConflictCallback extends DialogUtil.EmptyDialogCallback {
    public final PomodoroAddActivity$11 parent;
    /**
     * Receives warnUser from onPickerConfirmed, which is true when the plan already ends after the
     * chosen time or exceeds 24 hours.
     */
    public final boolean overrideOnly;
    public final int workMinutes;
    public final int restMinutes;
    /**
     * newStart receives the chosen end time, and oldEnd receives the end of the plan built so far.
     */
    public final String newStart;
    public final String oldEnd;

    public SubtaskConflictCallback(PomodoroAddActivity$11 parent, boolean overrideOnly, int workMinutes, int restMinutes, String newStart, String oldEnd) {
        this.parent = parent;
        this.overrideOnly = overrideOnly;
        this.workMinutes = workMinutes;
        this.restMinutes = restMinutes;
        this.newStart = newStart;
        this.oldEnd = oldEnd;
    }

    @Override
    public String getPositiveText() {
        // With overrideOnly, the positive label is an empty string; otherwise it is the append
        // text.
        return overrideOnly ? "" : parent.activity.getString(R.string.pomodoro_append);
    }

    @Override
    public String getNegativeText() {
        return parent.activity.getString(R.string.pomodoro_override);
    }

    @Override
    public void onNeutral() {
        super.onNeutral();
        // Empties the plan and adds a single type 0 item of 0 minutes. It then fills from the
        // builder's wheel time to the activity's saved start time.
        parent.activity.pomoAddBean.getPomos().clear();
        parent.activity.pomoAddBean.addPomo(new PomodoroPlan.PomoItem("", 0, 0));
        parent.fillItems(workMinutes, restMinutes, PomodoroAddActivity$11.getStartHour(parent) + ":" + PomodoroAddActivity$11.getStartMinute(parent), TimeUtil.formatHourMinute(PomodoroAddActivity.getStartHourSaved(parent.activity), PomodoroAddActivity.getStartMinuteSaved(parent.activity)));
    }

    @Override
    public void onNegative() {
        super.onNegative();
        // Fills between the chosen time and the current plan's end, keeping the existing items.
        parent.fillItems(workMinutes, restMinutes, newStart, oldEnd);
    }

    @Override
    public String getMessage() {
        // The message matches the buttons offered: override only, or append or override.
        return overrideOnly ? parent.activity.getString(R.string.pomodoro_already_has_subtask_override) : parent.activity.getString(R.string.pomodoro_already_has_subtask_append_or_override);
    }
}
