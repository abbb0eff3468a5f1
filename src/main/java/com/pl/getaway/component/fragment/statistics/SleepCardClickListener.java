/*
 * Forwards a card tap to the fragment's card click callback with the current title text, the
 * selected days and the task's sorted sleep savers; taps are ignored while no callback is set.
 */
package com.pl.getaway.component.fragment.statistics;

import android.view.View;

public class SleepCardClickListener implements View.OnClickListener {
    public final SleepStatisticsTask task;

    public SleepCardClickListener(SleepStatisticsTask tableStatisticsTask) {
        this.task = tableStatisticsTask;
    }

    @Override
    public void onClick(View v) {
        JobStatisticsFragment.OnCardClickCallback callback = task.fragment.cardClickCallback;
        if (callback != null) {
            String title = task.fragment.titleText.getText().toString();
            callback.onCardClick(title, task.fragment.selectedDays, task.sleepSavers);
        }
    }
}
