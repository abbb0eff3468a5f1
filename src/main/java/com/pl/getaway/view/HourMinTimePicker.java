package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pl.getaway.getaway.R;
import com.pl.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picker of a time of day: an hour wheel (00-23) and a minute wheel (00-59). A layout may hold the
 * two wheels (ids from_hour and from_minute); otherwise the picker makes them. The hosting dialog
 * calls notifyResult on confirm and notifyCancel on cancel, which tell the listener.
 */
public class HourMinTimePicker extends LinearLayout {
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private OnResultListener listener;

    public HourMinTimePicker(Context context) {
        this(context, null);
    }

    public HourMinTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The hours of a day, "00" to "23". */
    public static ArrayList<String> getHourData() {
        return numbers(0, 23);
    }

    /** The minutes "00" up to max (inclusive). */
    public static ArrayList<String> getMinuteData(int max) {
        return numbers(0, max);
    }

    private static ArrayList<String> numbers(int from, int to) {
        ArrayList<String> list = new ArrayList<>(Math.max(0, to - from + 1));
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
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
            hourWheel.setId(R.id.from_hour);
            addView(hourWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (minuteWheel == null) {
            minuteWheel = new WheelView(getContext());
            minuteWheel.setId(R.id.from_minute);
            addView(minuteWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        hourWheel.setData(getHourData());
        minuteWheel.setData(getMinuteData(59));
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the wheels to the time "HH:mm" (a longer text such as "yyyy-MM-dd HH:mm" is read at
     * its last colon). Anything else leaves the wheels where they are.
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
            if (hour >= 0 && hour < 24) {
                hourWheel.setDefault(hour);
            }
            if (minute >= 0 && minute < 60) {
                minuteWheel.setDefault(minute);
            }
        } catch (NumberFormatException ignored) {
            // Not a time.
        }
    }

    /** Tells the listener the picked hour and minute. */
    public void notifyResult() {
        ensureWheels();
        if (listener != null) {
            listener.onResult(hourWheel.getSelected(), minuteWheel.getSelected());
        }
    }

    /** Tells the listener that the pick was cancelled. */
    public void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Told the picked time, or that the pick was cancelled.
     */
    public interface OnResultListener {
        void onResult(int hour, int minute);

        default void onCancel() {
        }
    }
}
