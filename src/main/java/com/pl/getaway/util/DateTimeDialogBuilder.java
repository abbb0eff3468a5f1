/*
 * Builds a dialog for picking one date on a calendar and a time of day, then hands both to a
 * DateNoteCallback when the positive action is clicked. onBuildDone binds the views, seeds hour
 * and minute from the time string, and restricts and preselects the calendar. TimeSetListener
 * writes picker results back into hour and minute. onBuildDone has to run before the positive
 * click, because that click reads the calendar and timePicker fields it assigns.
 */
package com.pl.getaway.util;

import android.view.ViewGroup;
import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.HourMinTimePickerSmall;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import app.core.DensityUtil;
import app.core.StatusBarUtil;
import app.core.TimeUtil;

class DateTimeDialogBuilder extends SimpleDialog.Builder {

    private final String time;
    private final CalendarDay minDate;
    private final CalendarDay maxDate;
    private final CalendarDay selectedDate;
    private final DialogUtil.DateNoteCallback callback;

    public MaterialCalendarView calendar;
    public HourMinTimePickerSmall timePicker;
    /**
     * Start from the parsed time string and are overwritten by TimeSetListener. If the picker
     * never reports, the initial time is what the callback receives.
     */
    public int hour;
    public int minute;

    public DateTimeDialogBuilder(int showTopIcon, String time, CalendarDay minDate, CalendarDay maxDate,
                                 CalendarDay selectedDate, DialogUtil.DateNoteCallback callback) {
        super(showTopIcon);
        this.time = time;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.selectedDate = selectedDate;
        this.callback = callback;
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialog) {
        // Runs first so that a result the picker reports through TimeSetListener is already in
        // hour and minute before they are formatted below.
        timePicker.notifyResult();
        callback.onDateNoteSelected(calendar.getSelectedDate(), TimeUtil.formatHourMinute(hour, minute));
        super.onPositiveActionClicked(dialog);

    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Top content margin of 16 dp, converted to pixels for the current screen density.
        int lrp = (int) DensityUtil.dpToPx(16.0F);
        dialog.contentMargin(0, lrp, 0, 0);
        StatusBarUtil.applyToWindow(dialog.getWindow(), true);

        calendar = dialog.findViewById(R.id.calendarView);
        timePicker = dialog.findViewById(R.id.timepicker);

        calendar.setOnDateChangedListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

            }
        });
        timePicker.setOnResultListener(new TimeSetListener(this));

        hour = TimeRangeUtil.parseHour(time);
        minute = TimeRangeUtil.parseMinute(time);
        timePicker.setCurrentDate(time);
        // The date limits are applied only when both bounds are given; a single bound leaves the
        // calendar unrestricted.
        if (minDate != null && maxDate != null) {
            calendar.state().edit().setMinimumDate(minDate).setMaximumDate(maxDate).commit();
        }
        // Shows the month of selectedDate and marks that day selected, so getSelectedDate returns
        // it if the user taps no other day.
        calendar.setCurrentDate(selectedDate);
        calendar.setDateSelected(selectedDate, true);
    }
}
