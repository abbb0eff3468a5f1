/*
 * Opens the time-range dialog for the sleep setting, preset from times[0] and times[1], or shows a
 * toast when enabledBox is unchecked. The times array is held by reference, so the result
 * listener's writes reach the caller directly.
 */
package com.pl.getaway.component.Activity.fastsetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.core.ToastUtil;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

public class SleepTimeClickListener implements View.OnClickListener {
    public final FastSettingActivity activity;
    public final CheckBox enabledBox;
    public final String[] times;
    public final TextView timeView;

    public SleepTimeClickListener(FastSettingActivity activity, CheckBox enabledBox, String[] times, TextView timeView) {
        this.activity = activity;
        this.enabledBox = enabledBox;
        this.times = times;
        this.timeView = timeView;
    }


    @Override
    public void onClick(View v) {
        if (!enabledBox.isChecked()) {
            ToastUtil.show(R.string.fast_setting_sleep_not_used);
        } else {
            // SleepTimeResultListener stores whatever range comes back; unlike
            // TimeRangeResultListener, it makes no check on the order of start and end.
            DialogUtil.showTimeRangeDialog(activity, activity.getString(R.string.fast_setting_set_time_range), times[0], times[1], false, new SleepTimeResultListener(this));
        }
    }
}
