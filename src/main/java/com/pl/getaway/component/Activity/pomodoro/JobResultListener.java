/*
 * Receives results from the loop job picker on behalf of the loop task builder. Each change
 * updates the builder's durations and summary. Confirmation appends the work and rest items to the
 * activity's plan and refreshes the list.
 */
package com.pl.getaway.component.Activity.pomodoro;

import com.pl.getaway.view.FastPomoJobPicker;

public class JobResultListener implements FastPomoJobPicker.ResultListener {
    public final PomodoroAddActivity$10 parent;

    public JobResultListener(PomodoroAddActivity$10 parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirmed(int inMin, int outMin, int loop) {
        // The picker's loop value is zero-based, so loop + 1 rounds are added. For example, inMin
        // 25, outMin 5 and loop 2 give three rounds, which is six items alternating type 1 and
        // type 2.
        for (int i = 0; i < loop + 1; i++) {
            // A zero-length half is skipped, so a block with no rest adds work items only.
            if (inMin > 0) {
                PomodoroAddActivity.setEditingItem(parent.activity, new PomodoroPlan.PomoItem("", 1, (int) (inMin * 1)));
                parent.activity.pomoAddBean.addPomo(PomodoroAddActivity.getEditingItem(parent.activity));
                parent.activity.adapter.setSelectedPosition(-1);
            }
            if (outMin > 0) {
                PomodoroAddActivity.setEditingItem(parent.activity, new PomodoroPlan.PomoItem("", 2, (int) (outMin * 1)));
                parent.activity.pomoAddBean.addPomo(PomodoroAddActivity.getEditingItem(parent.activity));
                parent.activity.adapter.setSelectedPosition(-1);
            }
        }

        parent.activity.adapter.notifyDataSetChanged();
        // Scrolls to the last item, which is the one just appended.
        parent.activity.list_alarms.scrollToPosition(parent.activity.pomoAddBean.getPomos().size() - 1);
        parent.activity.onPomosChanged();
    }

    @Override
    public void onChanged(int inMin, int outMin, int loop) {
        parent.workMinutes = inMin;
        parent.restMinutes = outMin;
        // Stored one-based to match the loop count shown in the summary.
        parent.loopCount = loop + 1;
        parent.updateSummary();
    }
}
