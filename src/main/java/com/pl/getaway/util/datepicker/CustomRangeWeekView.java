/*
 * Week-row counterpart of the month cell drawing, with the same ring, range bar and day-number
 * rules. All cells share one row, so vertical positions come from p alone and no y is passed in. r
 * sets circleRadius and the stroke style of h. z and A draw with a radius of 0 until r has run.
 */
package com.pl.getaway.util.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.RangeWeekView;

import app.core.CalendarDay2;

/**
 * RangeWeekView
 */

public class CustomRangeWeekView extends RangeWeekView {

    /**
     * Read by z and A. It is 0 until r assigns it.
     */
    public int circleRadius;

    public CustomRangeWeekView(Context context) {
        super(context);
    }

    /**
     * Two fifths of the smaller of q and p, dividing in integers first: q = 60 and p = 52 give 52
     * / 5 = 10, then 20. With h set to stroke, z draws a ring rather than a disc.
     */
    @Override
    public void r() {
        this.circleRadius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    /**
     * Every ring is centred at p / 2 vertically; only x moves it sideways.
     */
    @Override
    public void z(Canvas canvas, CalendarDay2 calendar, int x, boolean hasScheme) {
        canvas.drawCircle(x + (q / 2), (p / 2), circleRadius, h);
    }

    /**
     * Same shapes as the month cell. A selected day in range draws a full-width bar. A selected
     * day alone draws a left-half bar capped by a circle. An unselected day draws a circle, plus a
     * right-half bar when in range. Bars are 2 × circleRadius tall, so neighbouring cells join. It
     * always returns false.
     */
    @Override
    public boolean A(Canvas canvas, CalendarDay2 calendar, int x, boolean hasScheme, boolean isSelected, boolean isInRange) {
        // x左，y中间
        final float centerX = x + (q / 2);
        // Integer division: p = 45 puts centerY at 22, and q / 2 on the line above truncates the
        // same way before it becomes a float.
        final float centerY = p / 2;

        if (isSelected) {
            if (isInRange) {
                canvas.drawRect(x, centerY - circleRadius, x + q, centerY + circleRadius, i);
            } else {
                canvas.drawRect(x, centerY - circleRadius, centerX, centerY + circleRadius, i);
                canvas.drawCircle(centerX, centerY, circleRadius, i);
            }
        } else {
            // 右边的选区
            if (isInRange) {
                canvas.drawRect(centerX, centerY - circleRadius, x + q, centerY + circleRadius, i);
            }
            canvas.drawCircle(centerX, centerY, circleRadius, i);

        }
        return false;
    }

    /**
     * The baseline is at r from the top of the row. Paint k is used for a selected day. Otherwise
     * l is used for the current day, j or b (scheme or not) for a current-month day with e true
     * and g false, and c for the rest.
     */
    @Override
    public void B(Canvas canvas, CalendarDay2 calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + (q / 2);
        final float top = r;

        final boolean isInRange = e(calendar);
        final boolean isEnable = !g(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? l :
                            (calendar.isCurrentMonth() && isInRange && isEnable) ? j :
                                    c);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top,
                    calendar.isCurrentDay() ? l :
                            (calendar.isCurrentMonth() && isInRange && isEnable) ? b :
                                    c);
        }
    }
}
