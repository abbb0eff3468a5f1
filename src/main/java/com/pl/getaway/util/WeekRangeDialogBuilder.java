/*
 * Builds a dialog with two calendars that each keep a full week selected, and passes both
 * selections to a DateRangesCallback on the positive action. onBuildDone binds the calendars,
 * attaches LeftCalendarListener and RightCalendarListener, and selects the weeks of leftDay and
 * rightDay. Each later tap goes through selectWeekOf again. Both calendars count weeks from the
 * same firstDay.
 */
package com.pl.getaway.util;

import android.view.ViewGroup;
import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.core.DensityUtil;
import app.core.StatusBarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class WeekRangeDialogBuilder extends SimpleDialog.Builder {
    private final CalendarDay leftDay;
    private final CalendarDay rightDay;
    private final WeekDay firstDay;
    private final DialogUtil.DateRangesCallback callback;

    public MaterialCalendarView leftCalendar;
    public MaterialCalendarView rightCalendar;

    public WeekRangeDialogBuilder(int showTopIcon,
                                  CalendarDay leftDay, CalendarDay rightDay,
                                  WeekDay firstDay, DialogUtil.DateRangesCallback callback) {
        super(showTopIcon);
        this.leftDay = leftDay;
        this.rightDay = rightDay;
        this.firstDay = firstDay;
        this.callback = callback;
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialog) {
        callback.onRangesSelected(leftCalendar.getSelectedDates(), rightCalendar.getSelectedDates());
        super.onPositiveActionClicked(dialog);
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int lrp = (int) DensityUtil.dpToPx(16.0F);
        dialog.contentMargin(0, lrp, 0, 0);
        StatusBarUtil.applyToWindow(dialog.getWindow(), true);

        leftCalendar = dialog.findViewById(R.id.calendarView);
        rightCalendar = dialog.findViewById(R.id.calendarView_right);

        leftCalendar.setOnDateChangedListener(new LeftCalendarListener(this));
        rightCalendar.setOnDateChangedListener(new RightCalendarListener(this));

        selectWeekOf(leftCalendar, leftDay);
        selectWeekOf(rightCalendar, rightDay);
    }

    /**
     * Selects on widget the seven days of the week containing date, counted from firstDay, even
     * when that week crosses a month or year boundary.
     */
    public void selectWeekOf(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date) {
        List<CalendarDay> selected = new ArrayList<>();

        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDay();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        // convert the WeekDay ordinal to a Calendar day-of-week constant
        calendar.setFirstDayOfWeek((firstDay.ordinal() + 1) % 7 + 1);
        // 获取当前日期是一周中的第几天
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();
        // With ordinal 0 the conversion above gives 2 (Calendar.MONDAY), and with ordinal 6 it
        // gives 1 (Calendar.SUNDAY). dayOfWeek is the offset of date from the week's first day. A
        // negative difference wraps by 7: for example, Sunday (1) with Monday (2) first gives -1,
        // which becomes 6.
        if (dayOfWeek < 0) {
            dayOfWeek += 7;
        }

        // The loop runs i from -dayOfWeek up to 6 - dayOfWeek, always seven days. For a Wednesday
        // (4) with Monday first, dayOfWeek is 2 and i goes from -2 to 4, which is Monday to
        // Sunday.
        int beginDayPlus = 0 - dayOfWeek;
        int count = 7 - dayOfWeek;

        for (int i = beginDayPlus; i < count; i++) {
            // Each offset is added and then undone, so every step is measured from date rather
            // than from the previous day.
            calendar.add(Calendar.DAY_OF_MONTH, i);
            // The month is read back from Calendar.MONTH just as it was passed in, so both
            // directions use the same month numbering.
            CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            selected.add(calendarDay);
            calendar.add(Calendar.DAY_OF_MONTH, -i);
        }

        widget.setSelectionMode(3);
        // The first and last entries are the week's first and last day, so the range spans all
        // seven.
        widget.selectRange(selected.get(0), selected.get(selected.size() - 1));
    }
}
