/*
 * Shows today's scores in the upload dialog when the today box becomes checked after the summaries
 * have loaded. Unchecking, or checking before loading finishes, does nothing and leaves
 * onRecordsLoaded to fill the scores.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.widget.CompoundButton;

public class TodayCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final UploadDialogBuilder builder;

    public TodayCheckListener(UploadDialogBuilder builder) {

        this.builder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked && builder.todayRecord != null) {
            builder.showScores(builder.todayRecord);
        }
    }
}
