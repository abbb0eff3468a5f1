/*
 * Passes job picker results to the end-time builder. Changes update its work and rest minutes and
 * its summary, and confirmation goes to onPickerConfirmed. The third value is ignored because the
 * loop control is hidden there.
 */
package com.pl.getaway.component.Activity.pomodoro;

import com.pl.getaway.view.FastPomoJobPicker;

public class TimePickerResultListener implements FastPomoJobPicker.ResultListener {
    public final PomodoroAddActivity$11 parent;

    public TimePickerResultListener(PomodoroAddActivity$11 parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirmed(int inMin, int outMin, int outMin2) {
        parent.onPickerConfirmed(inMin, outMin);
    }

    @Override
    public void onChanged(int inMin, int outMin, int outMin2) {
        parent.workMinutes = inMin;
        parent.restMinutes = outMin;
        parent.refreshSummary();
    }
}
