/*
 * Keeps the right calendar's selection a whole week: each tapped day is widened by
 * WeekRangeDialogBuilder.selectWeekOf to the week containing it, counted from the builder's first
 * day of week.
 */
package com.pl.getaway.util;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

public class RightCalendarListener implements OnDateSelectedListener {
    private final WeekRangeDialogBuilder outer;
    public RightCalendarListener(WeekRangeDialogBuilder outer) {
        this.outer = outer;
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        outer.selectWeekOf(outer.rightCalendar, date);
    }
}
