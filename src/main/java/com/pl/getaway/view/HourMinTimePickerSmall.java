package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pl.getaway.getaway.R;
import com.pl.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A small picker of a time of day: an hour wheel (00-23) and a minute wheel (00-59). The layout
 * may hold the two wheels (ids from_hour and from_minute); otherwise the picker makes them.
 * notifyResult tells the listener the picked hour and minute.
 */
public class HourMinTimePickerSmall extends LinearLayout {
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private OnResultListener listener;

    public HourMinTimePickerSmall(Context context) {
        this(context, null);
    }

    public HourMinTimePickerSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureWheels();
    }

    private void ensureWheels() {
        if (hourWheel != null) {
            return;
        }
        hourWheel = findViewById(R.id.from_hour);
        minuteWheel = findViewById(R.id.from_minute);
        if (hourWheel == null) {
            hourWheel = new WheelView(getContext());
            addView(hourWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (minuteWheel == null) {
            minuteWheel = new WheelView(getContext());
            addView(minuteWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        hourWheel.setData(numbers(24));
        minuteWheel.setData(numbers(60));
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheels to the time "HH:mm" (or "yyyy-MM-dd HH:mm"; the last hh:mm is read).
     */
    public void setCurrentDate(String time) {
        ensureWheels();
        if (time == null) {
            return;
        }
        int colon = time.lastIndexOf(':');
        if (colon < 1 || colon + 3 > time.length()) {
            return;
        }
        try {
            int hour = Integer.parseInt(time.substring(Math.max(0, colon - 2), colon).trim());
            int minute = Integer.parseInt(time.substring(colon + 1, colon + 3));
            hourWheel.setDefault(hour);
            minuteWheel.setDefault(minute);
        } catch (NumberFormatException ignored) {
            // Not a time: the wheels stay where they are.
        }
    }

    public void notifyResult() {
        ensureWheels();
        if (listener != null) {
            listener.onResult(hourWheel.getSelected(), minuteWheel.getSelected());
        }
    }

    /**
     * Told the picked time; a listener implements either name.
     */
    public interface OnResultListener {
        default void onResult(int hour, int minute) {
            onTimeSet(hour, minute);
        }

        default void onTimeSet(int hour, int minute) {
        }
    }
}
