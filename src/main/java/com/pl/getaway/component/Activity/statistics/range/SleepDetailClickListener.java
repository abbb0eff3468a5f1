/*
 * Shows the sleep score detail for the day chosen in the upload dialog. Until the summaries load,
 * a tap only shows a wait message. After loading, the today check box picks today's summary,
 * otherwise yesterday's, and its sleepScore fills the title and, through String.format, the
 * task-time text.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.view.View;

import com.pl.getaway.getaway.R;

import app.core.NotifyCanceler;
import app.core.ToastUtil;

public class SleepDetailClickListener implements View.OnClickListener {
    private final UploadDialogBuilder builder;

    public SleepDetailClickListener(UploadDialogBuilder builder) {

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
        String scoreStr = builder.fragment.getString(R.string.usage_range_sleep_score, String.valueOf(mRecord.sleepScore));
        String detailStr = String.format(builder.fragment.getString(R.string.deal_daily_usage_sleep_task_time), mRecord.sleepScore);
        builder.showDetailDialog(scoreStr, detailStr);
    }
}
