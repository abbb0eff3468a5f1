/*
 * Copies the hour and minute reported by the time picker into DateTimeDialogBuilder, whose
 * positive action formats them for its callback.
 */
package com.pl.getaway.util;

import com.pl.getaway.view.HourMinTimePickerSmall;

public class TimeSetListener implements HourMinTimePickerSmall.OnResultListener {
    private final DateTimeDialogBuilder outer;
    public TimeSetListener(DateTimeDialogBuilder outer) {
        this.outer = outer;
    }

    @Override
    public void onTimeSet(int hour, int minute) {
        outer.hour = hour;
        outer.minute = minute;

    }
}
