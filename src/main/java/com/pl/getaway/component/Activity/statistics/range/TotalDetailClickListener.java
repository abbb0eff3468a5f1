/*
 * Shows the combined score detail for the day chosen in the upload dialog, using today's summary
 * when the today box is checked and yesterday's otherwise. Before the summaries load, a tap only
 * asks the user to wait.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.view.View;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.NotifyCanceler;
import app.core.ToastUtil;

public class TotalDetailClickListener implements View.OnClickListener {
    private final UploadDialogBuilder builder;

    public TotalDetailClickListener(UploadDialogBuilder builder) {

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
        // The total is pomo + monitor + sleep, so 30 + 10 + 20 gives 60. The detail lists the
        // three parts, each followed by the same break string.
        String scoreStr = builder.fragment.getString(R.string.usage_range_total_score, String.valueOf((mRecord.pomoScore + mRecord.monitorScore + mRecord.sleepScore)));
        String detailStr = builder.fragment.getString(R.string.usage_range_pomo_score, String.valueOf(mRecord.pomoScore)) + GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_minutes_break) +
                builder.fragment.getString(R.string.usage_range_monitor_score, String.valueOf(mRecord.monitorScore)) + GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_minutes_break) +
                builder.fragment.getString(R.string.usage_range_sleep_score, String.valueOf(mRecord.sleepScore)) + GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_minutes_break);
        builder.showDetailDialog(scoreStr, detailStr);
    }
}
