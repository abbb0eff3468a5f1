package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import app.core.CalendarDay2;

/**
 * Stand-in for haibin calendarview's RangeMonthView (not served by any registry): a month grid,
 * seven days per row, whose subclass draws each day through the hooks: s() before drawing, z the
 * scheme mark, A a picked day (told whether the days before and after are picked too; returns true
 * when it drew the scheme itself) and B the day's text, each with the cell's top-left corner.
 */
public abstract class RangeMonthView extends RangeDayView {

    public RangeMonthView(Context context) {
        super(context, null);
    }

    public abstract void s();

    public abstract void z(Canvas canvas, CalendarDay2 calendar, int x, int y, boolean selected);

    public abstract boolean A(Canvas canvas, CalendarDay2 calendar, int x, int y, boolean hasScheme, boolean preSelected, boolean nextSelected);

    public abstract void B(Canvas canvas, CalendarDay2 calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    void drawPreview() {
        s();
    }

    @Override
    void drawScheme(Canvas canvas, CalendarDay2 day, int x, int y, boolean selected) {
        z(canvas, day, x, y, selected);
    }

    @Override
    boolean drawSelected(Canvas canvas, CalendarDay2 day, int x, int y, boolean hasScheme, boolean preSelected, boolean nextSelected) {
        return A(canvas, day, x, y, hasScheme, preSelected, nextSelected);
    }

    @Override
    void drawText(Canvas canvas, CalendarDay2 day, int x, int y, boolean hasScheme, boolean selected) {
        B(canvas, day, x, y, hasScheme, selected);
    }
}
