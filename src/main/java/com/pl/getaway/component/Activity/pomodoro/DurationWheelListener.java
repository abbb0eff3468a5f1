/*
 * Keeps the activity's pending duration index in step with the duration wheel. Once the wheel
 * settles, it clears the quick sweep selection so that no preset stays highlighted against a
 * hand-picked value.
 */
package com.pl.getaway.component.Activity.pomodoro;

import com.pl.wheelview.WheelView;

public class DurationWheelListener implements WheelView.WheelSelectListener {
    public final PomodoroAddActivity$2 parent;
    public final String[] options;

    public DurationWheelListener(PomodoroAddActivity$2 parent, String[] options) {
        this.parent = parent;
        this.options = options;
    }

    @Override
    public void onSelecting(int index, String s) {
        // The index is also recorded while scrolling, so it stays current even if the wheel never
        // reports onSelected.
        PomodoroAddActivity.setPendingIndex(parent.activity, index);
    }

    @Override
    public void onSelected(int index, String s) {
        PomodoroAddActivity.setPendingIndex(parent.activity, index);
        // A fresh boolean array is all false, with one entry per option, which deselects every
        // preset.
        parent.quickSweepSelect.setCurrentSelection(new boolean[options.length]);
    }
}
