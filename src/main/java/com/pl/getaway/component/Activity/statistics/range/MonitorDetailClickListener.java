/*
 * Shows the monitor score breakdown for the day selected in the upload dialog. It picks the today
 * or yesterday summary by the today check box and hands a title and a detail text to
 * UploadDialogBuilder.showDetailDialog.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.view.View;

import com.pl.getaway.getaway.R;

import app.core.NotifyCanceler;
import app.core.ToastUtil;

public class MonitorDetailClickListener implements View.OnClickListener {
    private final UploadDialogBuilder builder;

    public MonitorDetailClickListener(UploadDialogBuilder builder) {

        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
//        加载中的时候不能点击详情
        if (builder.todayRecord == null) {
            ToastUtil.show(builder.fragment.getString(R.string.loading_please_wait));
            return;
        }
        NotifyCanceler.UsageSummary mRecord = null;
        // When today is unchecked, the yesterday summary is used whether or not the yesterday box
        // is checked.
        if (builder.todayCheck.isChecked()) {
            mRecord = builder.todayRecord;
        } else {
            mRecord = builder.yesterdayRecord;
        }
        String scoreStr = builder.fragment.getString(R.string.usage_range_monitor_score, String.valueOf(mRecord.monitorScore));
        // Durations are shown in whole minutes by integer division: 5,400,000 ms of monitored time
        // shows 90, and 119,999 ms shows 1. Counts are shown as stored.
        String detailStr = builder.fragment.getString(R.string.daily_usage_range_in_type_supervision_task_duration) + mRecord.underMonitorMillis / 60000 + builder.fragment.getString(R.string.daily_usage_range_in_type_minutes)
                + builder.fragment.getString(R.string.daily_usage_range_in_type_supervision_task_play_time) + mRecord.playMillis / 60000 + builder.fragment.getString(R.string.daily_usage_range_in_type_minutes)
                + builder.fragment.getString(R.string.daily_usage_range_in_type_phone_usage_time) + mRecord.usageMillis / 60000 + builder.fragment.getString(R.string.daily_usage_range_in_type_minutes)
                + builder.fragment.getString(R.string.daily_usage_range_in_type_unlock_times) + mRecord.unlockTimes + builder.fragment.getString(R.string.daily_usage_range_in_type_times)
                + builder.fragment.getString(R.string.daily_usage_range_in_type_app_open_times) + mRecord.appOpenTimes + builder.fragment.getString(R.string.daily_usage_range_in_type_times);
        builder.showDetailDialog(scoreStr, detailStr);
    }
}
