/*
 * Shows yesterday's scores in the upload dialog when the yesterday box becomes checked after the
 * summaries have loaded. Unchecking, or checking before loading finishes, does nothing.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.widget.CompoundButton;

public class YesterdayCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final UploadDialogBuilder builder;

    public YesterdayCheckListener(UploadDialogBuilder builder) {

        this.builder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked && builder.yesterdayRecord != null) {
            builder.showScores(builder.yesterdayRecord);
        }
    }
}
