/*
 * Draws each day cell of a month grid in a range calendar: a hollow ring in paint h for days with
 * a scheme, filled bars and circles in paint i for selection, and the day number in a paint picked
 * from selection, scheme and month state. The method s sets circleRadius and the stroke style of
 * h. z and A both draw with circleRadius, which stays 0 until s has run.
 */
package com.pl.getaway.util.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.RangeMonthView;

import app.core.CalendarDay2;

public class CustomRangeMonthView extends RangeMonthView {

    /**
     * Shared by z and A. It holds 0 until s assigns it.
     */
    public int circleRadius;

    public CustomRangeMonthView(Context context) {
        super(context);
    }

    /**
     * The radius is two fifths of the smaller of q and p, dividing in integers first: q = 100 and
     * p = 73 give 73 / 5 = 14, then 28. Paint h is set to stroke, so z draws a ring rather than a
     * disc.
     */
    @Override
    public void s() {
        this.circleRadius = Math.min(q, p) / 5 * 2;
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void z(Canvas canvas, CalendarDay2 calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + (q / 2), y + (p / 2), circleRadius, h);
    }

    /**
     * Selected and in range draws a bar across the full width. Selected alone draws a bar over the
     * left half, capped by a circle. Not selected draws a circle, plus a bar over the right half
     * when in range. Each bar is 2 × circleRadius tall and centred on the circle, so neighbouring
     * cells join into one strip. It always returns false.
     */
    @Override
    public boolean A(Canvas canvas, CalendarDay2 calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isInRange) {
        // q / 2 and p / 2 are integer divisions done before the cast, so an odd q of 101 puts the
        // centre 50 pixels in, not 50.5.
        float centerX = x + (float) (q / 2);
        float centerY = y + (float) (p / 2);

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
     * The baseline sits r below the cell's top. A selected day always uses k. Otherwise the
     * current day takes l. A day in the current month with e true and g false takes j when it has
     * a scheme and b when it has none. Every other day falls back to c.
     */
    @Override
    public void B(Canvas canvas, CalendarDay2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + (q / 2);
        final float top = y + r;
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
