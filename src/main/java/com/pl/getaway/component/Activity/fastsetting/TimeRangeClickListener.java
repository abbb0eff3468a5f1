/*
 * Opens the time-range dialog, preset from times[0] and times[1], or shows a toast when levels[0]
 * is 0. TimeRangeResultListener validates the picked range and writes it into the shared times
 * array and label.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.view.View;
import android.widget.TextView;

import app.core.ToastUtil;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

public class TimeRangeClickListener implements View.OnClickListener {
    public final FastSettingActivity activity;
    public final int[] levels;
    public final String[] times;
    public final TextView timeView;

    public TimeRangeClickListener(FastSettingActivity activity, int[] levels, String[] times, TextView timeView) {
        this.activity = activity;
        this.levels = levels;
        this.times = times;
        this.timeView = timeView;
    }


    @Override
    public void onClick(View v) {
        if (levels[0] == 0) {
            ToastUtil.show(R.string.fast_setting_punish_not_used);
        } else {
            // The result listener reaches this object's activity, times and timeView through its
            // owner field.
            DialogUtil.showTimeRangeDialog(activity, activity.getString(R.string.fast_setting_set_time_range), times[0], times[1], false, new TimeRangeResultListener(this));
        }
    }
}
