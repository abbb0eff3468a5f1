package com.haibin.calendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.CalendarDay2;

/**
 * Stand-in for haibin calendarview's CalendarView (not served by any registry): a vertically
 * scrolling list of weeks (Sunday first, one 40dp row each) between a first and a last day. Days
 * can carry schemes (a text and a colour). Without a range listener a tap picks one day and the
 * select listener hears it; with a range listener two taps pick a start and an end.
 */
public class CalendarView extends FrameLayout {

    /**
     * Told about range picking: b when a start (isEnd false) or an end (isEnd true) is picked, c
     * when the tapped day lies outside the calendar's days, a when a range breaks the size limits
     * (this calendar sets none, so it is not called).
     */
    public interface k {
        void a(CalendarDay2 calendar, boolean isOutOfMinRange);

        void b(CalendarDay2 calendar, boolean isEnd);

        void c(CalendarDay2 calendar);
    }

    /**
     * Told about single picking: c when a day is picked (isClick true when the user tapped it), r
     * when the tapped day lies outside the calendar's days.
     */
    public interface l {
        void r(CalendarDay2 calendar);

        void c(CalendarDay2 calendar, boolean isClick);
    }

    /**
     * Told the year picked in the year list.
     */
    public interface t {
        void d(int year);
    }

    /**
     * The scrolling list of weeks.
     */
    public final RecyclerView i;

    private final List<CalendarDay2> weekStarts = new ArrayList<>();
    private final Map<String, CalendarDay2> schemes = new HashMap<>();
    private CalendarDay2 minDay;
    private CalendarDay2 maxDay;
    private CalendarDay2 selected;
    private CalendarDay2 rangeStart;
    private CalendarDay2 rangeEnd;
    private l selectListener;
    private k rangeListener;
    private t yearListener;
    private final int rowHeight;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        i = new RecyclerView(context);
        i.setLayoutManager(new LinearLayoutManager(context));
        i.setAdapter(new WeekAdapter());
        addView(i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Calendar today = Calendar.getInstance();
        CalendarDay2 from = day(today.get(Calendar.YEAR) - 1, 1, 1);
        CalendarDay2 to = day(today.get(Calendar.YEAR) + 1, 12, 31);
        setRange(from, to);
    }

    static CalendarDay2 day(int year, int month, int dayOfMonth) {
        CalendarDay2 day = new CalendarDay2();
        day.setYear(year);
        day.setMonth(month);
        day.setDay(dayOfMonth);
        return day;
    }

    private static Calendar toCalendar(CalendarDay2 day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return calendar;
    }

    private static CalendarDay2 fromCalendar(Calendar calendar) {
        return day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The day the given number of days after (or before) this one.
     */
    CalendarDay2 shift(CalendarDay2 day, int days) {
        Calendar calendar = toCalendar(day);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return fromCalendar(calendar);
    }

    private static int compare(CalendarDay2 a, CalendarDay2 b) {
        return Integer.compare(a.hashCode(), b.hashCode());
    }

    boolean isInRange(CalendarDay2 day) {
        return compare(day, minDay) >= 0 && compare(day, maxDay) <= 0;
    }

    boolean isSelected(CalendarDay2 day) {
        if (rangeListener == null) {
            return day.equals(selected);
        }
        if (rangeStart == null) {
            return false;
        }
        if (rangeEnd == null) {
            return day.equals(rangeStart);
        }
        return compare(day, rangeStart) >= 0 && compare(day, rangeEnd) <= 0;
    }

    CalendarDay2 schemeOf(CalendarDay2 day) {
        return schemes.get(day.toString());
    }

    private void setRange(CalendarDay2 from, CalendarDay2 to) {
        minDay = from;
        maxDay = compare(to, from) < 0 ? from : to;
        weekStarts.clear();
        Calendar calendar = toCalendar(minDay);
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        while (compare(fromCalendar(calendar), maxDay) <= 0) {
            weekStarts.add(fromCalendar(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        i.getAdapter().notifyDataSetChanged();
    }

    /**
     * Sets the first and last day shown (months 1 to 12).
     */
    public void k(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        setRange(day(minYear, minMonth, minDay), day(maxYear, maxMonth, maxDay));
    }

    /**
     * Picks a range from the first to the second day without telling the listener.
     */
    public void l(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        rangeStart = day(startYear, startMonth, startDay);
        rangeEnd = day(endYear, endMonth, endDay);
        if (compare(rangeEnd, rangeStart) < 0) {
            CalendarDay2 swap = rangeStart;
            rangeStart = rangeEnd;
            rangeEnd = swap;
        }
        i.getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears the picked range.
     */
    public void a() {
        rangeStart = null;
        rangeEnd = null;
        i.getAdapter().notifyDataSetChanged();
    }

    /**
     * Scrolls to today.
     */
    public void c() {
        scrollTo(fromCalendar(Calendar.getInstance()));
    }

    /**
     * Scrolls to today and, when picking single days, picks it.
     */
    public void i() {
        g(getCurYear(), getCurMonth(), getCurDay());
    }

    /**
     * Scrolls to the day and, when picking single days, picks it (the listener hears it, not as a
     * tap).
     */
    public void g(int year, int month, int dayOfMonth) {
        CalendarDay2 day = day(year, month, dayOfMonth);
        scrollTo(day);
        if (rangeListener == null && isInRange(day)) {
            selected = day;
            i.getAdapter().notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.c(day, false);
            }
        }
    }

    private void scrollTo(CalendarDay2 day) {
        for (int index = 0; index < weekStarts.size(); index++) {
            if (compare(shift(weekStarts.get(index), 6), day) >= 0) {
                ((LinearLayoutManager) i.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                return;
            }
        }
    }

    /**
     * Offers the years of the calendar's days around the given one; the picked year is scrolled to
     * and reported to the year listener.
     */
    public void o(int year) {
        final List<String> years = new ArrayList<>();
        for (int y = minDay.getYear(); y <= maxDay.getYear(); y++) {
            years.add(String.valueOf(y));
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(years.toArray(new String[0]), years.indexOf(String.valueOf(year)), (dialog, which) -> {
                    int picked = Integer.parseInt(years.get(which));
                    CalendarDay2 first = day(picked, 1, 1);
                    scrollTo(compare(first, minDay) < 0 ? minDay : first);
                    dialog.dismiss();
                    if (yearListener != null) {
                        yearListener.d(picked);
                    }
                })
                .show();
    }

    /**
     * Marks days with schemes; the map is keyed by the day's string form.
     */
    public void setSchemeDate(Map<String, CalendarDay2> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        i.getAdapter().notifyDataSetChanged();
    }

    public void setOnCalendarSelectListener(l listener) {
        selectListener = listener;
    }

    public void setOnCalendarRangeSelectListener(k listener) {
        rangeListener = listener;
    }

    public void setOnYearChangeListener(t listener) {
        yearListener = listener;
    }

    public int getCurYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public int getCurMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The picked day, or the range's start when picking ranges; today when nothing is picked.
     */
    public CalendarDay2 getSelectedCalendar() {
        CalendarDay2 day = rangeListener == null ? selected : rangeStart;
        return day != null ? day : fromCalendar(Calendar.getInstance());
    }

    void onDayTapped(CalendarDay2 day) {
        if (!isInRange(day)) {
            if (rangeListener != null) {
                rangeListener.c(day);
            } else if (selectListener != null) {
                selectListener.r(day);
            }
            return;
        }
        if (rangeListener == null) {
            selected = day;
            i.getAdapter().notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.c(day, true);
            }
            return;
        }
        boolean isEnd = rangeStart != null && rangeEnd == null && compare(day, rangeStart) >= 0;
        if (isEnd) {
            rangeEnd = day;
        } else {
            rangeStart = day;
            rangeEnd = null;
        }
        i.getAdapter().notifyDataSetChanged();
        rangeListener.b(day, isEnd);
    }

    /**
     * Draws one week: a mark in the scheme colour, a band over picked days and the day numbers.
     */
    static final class WeekRow extends RangeWeekView {
        WeekRow(Context context) {
            super(context);
        }

        @Override
        public void r() {
            h.setStyle(Paint.Style.FILL);
        }

        @Override
        public void z(Canvas canvas, CalendarDay2 calendar, int x, boolean selected) {
            // The scheme colour is drawn light, so the day number stays readable over it.
            h.setAlpha(90);
            canvas.drawCircle(x + q / 2f, p / 2f, Math.min(q, p) * 0.4f, h);
        }

        @Override
        public boolean A(Canvas canvas, CalendarDay2 calendar, int x, boolean hasScheme, boolean preSelected, boolean nextSelected) {
            float radius = Math.min(q, p) * 0.4f;
            float cx = x + q / 2f;
            float cy = p / 2f;
            canvas.drawRect(preSelected ? x : cx, cy - radius, nextSelected ? x + q : cx, cy + radius, i);
            canvas.drawCircle(cx, cy, radius, i);
            return false;
        }

        @Override
        public void B(Canvas canvas, CalendarDay2 calendar, int x, boolean hasScheme, boolean isSelected) {
            Paint paint = isSelected ? k : calendar.isCurrentDay() ? l : !e(calendar) || g(calendar) ? c : hasScheme ? j : b;
            canvas.drawText(String.valueOf(calendar.getDay()), x + q / 2f, r, paint);
        }
    }

    private final class WeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            WeekRow row = new WeekRow(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            row.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == android.view.MotionEvent.ACTION_UP && !row.days.isEmpty()) {
                    int column = Math.max(0, Math.min(6, (int) (event.getX() / (v.getWidth() / 7f))));
                    onDayTapped(row.days.get(column));
                    v.performClick();
                }
                return true;
            });
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            List<CalendarDay2> week = new ArrayList<>(7);
            for (int d = 0; d < 7; d++) {
                week.add(shift(weekStarts.get(position), d));
            }
            ((WeekRow) holder.itemView).bind(CalendarView.this, week);
        }

        @Override
        public int getItemCount() {
            return weekStarts.size();
        }
    }
}
