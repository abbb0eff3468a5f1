package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the vertically scrolling calendar of the app's haibin calendarview copy (not served
 * by any registry); it is {@link CalendarView}, whose weeks already scroll vertically.
 */
public class VerticalCalendarView extends CalendarView {

    public VerticalCalendarView(Context context) {
        super(context);
    }

    public VerticalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
