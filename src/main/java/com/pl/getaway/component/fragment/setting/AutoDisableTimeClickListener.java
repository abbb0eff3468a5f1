/*
 * Opens the date-and-time picker when the auto-disable detail text is tapped. The picker starts on
 * the calendar's day and the current time. The object only holds the views, suffix, shared millis
 * array and callback, which AutoDisableDatePickedListener reads through these package-private
 * fields.
 */
package com.pl.getaway.component.fragment.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.util.DialogUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.ResultCallback3;
import app.core.TimeUtil;

import java.util.Calendar;

class AutoDisableTimeClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final Calendar calendar;
    final TextView textView;
    final String suffix;
    /**
     * A one-element array that bindAutoDisableTime also hands to its check box listener. A picked
     * time written here is what that listener reports on the next check.
     */
    final long[] selectedMillis;
    final CheckBox checkBox;
    final ResultCallback3<Long> callback;

    AutoDisableTimeClickListener(BaseActivity activity,
                                 Calendar calendar,
                                 TextView textView,
                                 String suffix,
                                 long[] selectedMillis,
                                 CheckBox checkBox,
                                 ResultCallback3<Long> callback) {
        this.activity = activity;
        this.calendar = calendar;
        this.textView = textView;
        this.suffix = suffix;
        this.selectedMillis = selectedMillis;
        this.checkBox = checkBox;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A fresh picked-listener is created on every tap. It reaches back through this object for
        // the views and state, so nothing is cached between taps.
        DialogUtil.showDateTimePickerDialog(activity, CalendarDay.from(calendar), null, null, TimeUtil.formatCurrentTime(), new AutoDisableDatePickedListener(this));
    }
}
