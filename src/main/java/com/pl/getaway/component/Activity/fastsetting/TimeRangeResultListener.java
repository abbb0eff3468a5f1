/*
 * Receives a picked time range and either stores it into the owner's times array and label, or
 * rejects it and reopens the dialog so the user can pick again.
 */
package com.pl.getaway.component.Activity.fastsetting;

import app.core.IndexedValueListener;
import app.core.ToastUtil;

import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.TimeRangeUtil;

public class TimeRangeResultListener implements IndexedValueListener<String, String> {
    public final TimeRangeClickListener owner;

    public TimeRangeResultListener(TimeRangeClickListener timeRangeClickListener) {
        owner = timeRangeClickListener;
    }

    @Override
    public void onValue(String start, String end) {
        // When subtractTime reports the range as wrapping past a day, nothing is stored.
        if (TimeRangeUtil.subtractTime(end, start).wrapsDay) {
            ToastUtil.show(R.string.fast_setting_start_later_end);
            // Reopens the dialog preset with the rejected values and this same listener, so times
            // and the label stay unchanged until a range passes the check.
            DialogUtil.showTimeRangeDialog(owner.activity, owner.activity.getString(R.string.fast_setting_set_time_range), start, end, false, this);
        } else {
            owner.times[0] = start;
            owner.times[1] = end;
            owner.timeView.setText(owner.times[0] + " - " + owner.times[1]);
        }
    }
}
