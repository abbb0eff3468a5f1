/*
 * Shows the pomo score detail for the day chosen in the upload dialog. Taps before the summaries
 * load only show a wait message. After loading, the today check box picks today's summary,
 * otherwise yesterday's, and its pomoScore fills both the title and the task-time text.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.view.View;

import com.pl.getaway.getaway.R;

import app.core.NotifyCanceler;
import app.core.ToastUtil;

public class PomoDetailClickListener implements View.OnClickListener {
    private final UploadDialogBuilder builder;

    public PomoDetailClickListener(UploadDialogBuilder builder) {

        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        if (builder.todayRecord == null) {
            ToastUtil.show(builder.fragment.getString(R.string.loading_please_wait));
            return;
        }
        NotifyCanceler.UsageSummary mRecord = null;
        if (builder.todayCheck.isChecked()) {
            mRecord = builder.todayRecord;
        } else {
            mRecord = builder.yesterdayRecord;
        }
        String scoreStr = builder.fragment.getString(R.string.usage_range_pomo_score, String.valueOf(mRecord.pomoScore));
        String detailStr = builder.fragment.getString(R.string.usage_range_pomo_task_time, String.valueOf(mRecord.pomoScore));
        builder.showDetailDialog(scoreStr, detailStr);
    }
}
