/*
 * Receives range picks from the calendar view and mirrors them into a DateRangeDialogBuilder. b
 * stores the picked day as startDate or endDate and fills the matching month-day and weekday
 * labels through the builder's binding, which must already be bound. a and c do nothing.
 */
package com.pl.getaway.util.datepicker;

import com.haibin.calendarview.CalendarView;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.CalendarDay2;

import java.util.Date;

public class RangeSelectListener implements CalendarView.k {
    private final DateRangeDialogBuilder dialog;

    public RangeSelectListener(DateRangeDialogBuilder dialog) {
        this.dialog = dialog;
    }

    @Override
    public void a(CalendarDay2 calendar, boolean isEnd) {

    }

    @Override
    public void b(CalendarDay2 calendar, boolean isEnd) {
        // A new start always drops any earlier end and blanks the end labels, so the builder never
        // keeps an end from a previous range.
        if (!isEnd) {
            // The day is carried over by its epoch milliseconds, turned into a Date and then a
            // CalendarDay.
            dialog.startDate = CalendarDay.from(new Date(calendar.getTimeInMillis()));
            dialog.endDate = null;
            dialog.binding.startDateText.setText(GetAwayApplication.getInstance().getString(R.string.date_picker_dialog_month_day_pattern, calendar.getMonth(), calendar.getDay()));
            // getWeek() indexes WeekDay.getWeekDays() directly, so it must lie inside that array.
            dialog.binding.startWeekText.setText(WeekDay.getWeekDays()[calendar.getWeek()].getWeekDayCH());
            dialog.binding.endWeekText.setText(R.string.date_picker_dialog_end_date);
            dialog.binding.endDateText.setText("");
        } else {
            dialog.endDate = CalendarDay.from(new Date(calendar.getTimeInMillis()));
            dialog.binding.endDateText.setText(GetAwayApplication.getInstance().getString(R.string.date_picker_dialog_month_day_pattern, calendar.getMonth(), calendar.getDay()));
            dialog.binding.endWeekText.setText(WeekDay.getWeekDays()[calendar.getWeek()].getWeekDayCH());
        }
    }

    @Override
    public void c(CalendarDay2 calendar) {

    }
}
