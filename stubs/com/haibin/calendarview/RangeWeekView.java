package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import app.core.CalendarDay2;

/**
 * Stand-in for haibin calendarview's RangeWeekView (not served by any registry): one row of seven
 * days whose subclass draws each day through the hooks: r() before drawing, z the scheme mark, A
 * a picked day (told whether the days before and after are picked too; returns true when it drew
 * the scheme itself) and B the day's text.
 */
public abstract class RangeWeekView extends RangeDayView {

    public RangeWeekView(Context context) {
        super(context, null);
    }

    public abstract void r();

    public abstract void z(Canvas canvas, CalendarDay2 calendar, int x, boolean selected);

    public abstract boolean A(Canvas canvas, CalendarDay2 calendar, int x, boolean hasScheme, boolean preSelected, boolean nextSelected);

    public abstract void B(Canvas canvas, CalendarDay2 calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    void drawPreview() {
        r();
    }

    @Override
    void drawScheme(Canvas canvas, CalendarDay2 day, int x, int y, boolean selected) {
        z(canvas, day, x, selected);
    }

    @Override
    boolean drawSelected(Canvas canvas, CalendarDay2 day, int x, int y, boolean hasScheme, boolean preSelected, boolean nextSelected) {
        return A(canvas, day, x, hasScheme, preSelected, nextSelected);
    }

    @Override
    void drawText(Canvas canvas, CalendarDay2 day, int x, int y, boolean hasScheme, boolean selected) {
        B(canvas, day, x, hasScheme, selected);
    }
}
