package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pl.getaway.util.WeekDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks a time range: a from-time and a to-time, each as hour and minute wheels, and tells its
 * listener each change. It keeps the weekdays it is given and reports them with its options; it
 * has no weekday row of its own, so setWeekVisibility only records the wish.
 */
public class FromToTimePickerRedLine extends LinearLayout {
    /**
     * Told the times after each change, and the options (weekdays) when they are set.
     */
    public interface OnResultListener {
        void onTimeResult(int selectedFromHour, int selectedFromMin, int selectedToHour, int selectedToMin);

        void onOptionResult(boolean finished, boolean dateChanged, boolean timeChanged, List<WeekDay> selectedWeekDays);
    }

    public final NumberPicker fromHour;
    public final NumberPicker fromMinute;
    public final NumberPicker toHour;
    public final NumberPicker toMinute;
    public OnResultListener onResultListener;
    public boolean weekVisible = true;
    public List<WeekDay> weekDays = new ArrayList<>();

    public FromToTimePickerRedLine(Context context) {
        this(context, null);
    }

    public FromToTimePickerRedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        fromHour = addWheel(context, 23);
        fromMinute = addWheel(context, 59);
        TextView to = new TextView(context);
        to.setText(" - ");
        addView(to);
        toHour = addWheel(context, 23);
        toMinute = addWheel(context, 59);
    }

    private NumberPicker addWheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        picker.setOnValueChangedListener((view, oldValue, newValue) -> notifyTimes());
        addView(picker);
        return picker;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.onResultListener = listener;
    }

    public void setWeekVisibility(boolean visible) {
        this.weekVisible = visible;
    }

    /**
     * Shows the given range; each time is "HH:mm" (a null or malformed one leaves its wheels as
     * they are). The weekdays, if given, are kept and reported to the listener.
     */
    public void setTimes(List<WeekDay> selectedWeekDays, String fromTime, String toTime) {
        if (selectedWeekDays != null) {
            weekDays = new ArrayList<>(selectedWeekDays);
            if (onResultListener != null) {
                onResultListener.onOptionResult(false, false, false, weekDays);
            }
        }
        setWheels(fromTime, fromHour, fromMinute);
        setWheels(toTime, toHour, toMinute);
    }

    private static void setWheels(String time, NumberPicker hour, NumberPicker minute) {
        if (time == null) {
            return;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            return;
        }
        try {
            hour.setValue(Integer.parseInt(parts[0].trim()));
            minute.setValue(Integer.parseInt(parts[1].trim()));
        } catch (NumberFormatException ignored) {
            // The wheels keep their values.
        }
    }

    private void notifyTimes() {
        if (onResultListener != null) {
            onResultListener.onTimeResult(fromHour.getValue(), fromMinute.getValue(), toHour.getValue(), toMinute.getValue());
        }
    }
}
