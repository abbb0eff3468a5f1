/*
 * Stores the minute wheel's index as the builder's startMinute and refreshes the summary. It does
 * this both during scrolling and when the wheel settles, keeping the title in step with the wheel.
 */
package com.pl.getaway.component.Activity.pomodoro;

public class StartMinuteListener implements com.pl.wheelview.WheelView.WheelSelectListener {
    public final PomodoroAddActivity$11 parent;

    public StartMinuteListener(PomodoroAddActivity$11 parent) {
        this.parent = parent;
    }

    @Override
    public void onSelecting(int index, String text) {
        PomodoroAddActivity$11.setStartMinute(parent, index);
        parent.refreshSummary();
    }

    @Override
    public void onSelected(int index, String text) {
        PomodoroAddActivity$11.setStartMinute(parent, index);
        parent.refreshSummary();
    }
}
