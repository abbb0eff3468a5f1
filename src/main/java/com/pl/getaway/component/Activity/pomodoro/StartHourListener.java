/*
 * Stores the hour wheel's index as the builder's startHour and refreshes the summary. It does this
 * both while the wheel scrolls and when it stops, so the title follows the wheel live.
 */
package com.pl.getaway.component.Activity.pomodoro;

public class StartHourListener implements com.pl.wheelview.WheelView.WheelSelectListener {
    public final PomodoroAddActivity$11 parent;

    public StartHourListener(PomodoroAddActivity$11 parent) {
        this.parent = parent;
    }

    @Override
    public void onSelecting(int index, String text) {
        PomodoroAddActivity$11.setStartHour(parent, index);
        parent.refreshSummary();
    }

    @Override
    public void onSelected(int index, String text) {
        PomodoroAddActivity$11.setStartHour(parent, index);
        parent.refreshSummary();
    }
}
