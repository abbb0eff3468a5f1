package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.core.CalendarDay2;

/**
 * The day grid shared by the haibin calendarview stand-ins {@link RangeWeekView} and
 * {@link RangeMonthView}: rows of seven days that a subclass draws through hooks, with the paints
 * and cell sizes it uses.
 */
abstract class RangeDayView extends View {

    /**
     * Cell width and height in pixels.
     */
    protected int q;
    protected int p;
    /**
     * Text baseline inside a cell.
     */
    protected float r;
    /**
     * Paints: b days of the shown month, c other days, h scheme mark (set to the day's scheme
     * colour), i selection, j schemed day text, k selected day text, l today's text.
     */
    protected final Paint b = textPaint(Color.DKGRAY);
    protected final Paint c = textPaint(Color.LTGRAY);
    protected final Paint h = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint j = textPaint(Color.BLACK);
    protected final Paint k = textPaint(Color.WHITE);
    protected final Paint l = textPaint(Color.rgb(0xF4, 0x43, 0x36));

    CalendarView owner;
    final List<CalendarDay2> days = new ArrayList<>();

    RangeDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        i.setColor(Color.rgb(0x90, 0xCA, 0xF9));
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getContext().getResources().getDisplayMetrics()));
        return paint;
    }

    /**
     * Shows these days, seven per row, for the given calendar.
     */
    void bind(CalendarView owner, List<CalendarDay2> newDays) {
        this.owner = owner;
        days.clear();
        days.addAll(newDays);
        invalidate();
    }

    /**
     * Whether the day lies between the calendar's first and last day.
     */
    protected boolean e(CalendarDay2 day) {
        return owner == null || owner.isInRange(day);
    }

    /**
     * Whether the day is blocked from picking; no day is.
     */
    protected boolean g(CalendarDay2 day) {
        return false;
    }

    abstract void drawPreview();

    abstract void drawScheme(Canvas canvas, CalendarDay2 day, int x, int y, boolean selected);

    abstract boolean drawSelected(Canvas canvas, CalendarDay2 day, int x, int y, boolean hasScheme, boolean preSelected, boolean nextSelected);

    abstract void drawText(Canvas canvas, CalendarDay2 day, int x, int y, boolean hasScheme, boolean selected);

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = Math.max(1, (days.size() + 6) / 7);
        q = getWidth() / 7;
        p = getHeight() / rows;
        r = p / 2f - (b.descent() + b.ascent()) / 2;
        drawPreview();
        for (int index = 0; index < days.size(); index++) {
            CalendarDay2 day = days.get(index);
            int x = (index % 7) * q;
            int y = (index / 7) * p;
            CalendarDay2 scheme = owner == null ? null : owner.schemeOf(day);
            boolean hasScheme = scheme != null;
            if (hasScheme) {
                h.setColor(scheme.getSchemeColor());
            }
            boolean selected = owner != null && owner.isSelected(day);
            boolean drawn = false;
            if (selected) {
                drawn = drawSelected(canvas, day, x, y, hasScheme, owner.isSelected(owner.shift(day, -1)), owner.isSelected(owner.shift(day, 1)));
            }
            if (hasScheme && !drawn) {
                drawScheme(canvas, day, x, y, selected);
            }
            drawText(canvas, day, x, y, hasScheme, selected);
        }
    }
}
