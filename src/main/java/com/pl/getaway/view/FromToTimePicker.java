package com.pl.getaway.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pl.getaway.util.WeekDay;

import java.util.List;
import java.util.Locale;

/**
 * Picks a time range (from-time and to-time, each as hour and minute wheels) and, when the week
 * row is visible, the cycle it repeats in (holiday, workday, weekdays and whether a new period
 * starts the cycle again) through a CyclePeriodSelector. The listener is told each change the user
 * makes, and the initial range once it is given.
 */
public class FromToTimePicker extends LinearLayout {
    /**
     * Told the times after each change of a wheel, and the cycle after each change of the cycle.
     */
    public interface OnResultListener {
        void onCycleResult(boolean holiday, boolean workday, boolean cycleFromStart, List<WeekDay> weekDays);

        void onTimeResult(int startHour, int startMinute, int endHour, int endMinute);
    }

    private final CyclePeriodSelector cycleSelector;
    private final NumberPicker fromHour;
    private final NumberPicker fromMinute;
    private final NumberPicker toHour;
    private final NumberPicker toMinute;
    private OnResultListener onResultListener;

    public FromToTimePicker(Context context) {
        this(context, null);
    }

    public FromToTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cycleSelector = new CyclePeriodSelector(context);
        cycleSelector.setOnCyclePeriodChangeListener((holiday, workday, startFromStart, weekDays) -> {
            if (onResultListener != null) {
                onResultListener.onCycleResult(holiday, workday, startFromStart, weekDays);
            }
        });
        addView(cycleSelector, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        fromHour = addWheel(wheels, 23);
        fromMinute = addWheel(wheels, 59);
        TextView to = new TextView(context);
        to.setText(" - ");
        wheels.addView(to);
        toHour = addWheel(wheels, 23);
        toMinute = addWheel(wheels, 59);
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private NumberPicker addWheel(LinearLayout parent, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        picker.setOnValueChangedListener((view, oldValue, newValue) -> notifyTimes());
        parent.addView(picker);
        return picker;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.onResultListener = listener;
    }

    /** Shows or hides the cycle (week) row. */
    public void setWeekVisibility(boolean visible) {
        cycleSelector.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the cycle dialog offers "once" as a cycle type. */
    public void setShowCycleTypeOnce(boolean showCycleTypeOnce) {
        cycleSelector.setShowCycleTypeOnce(showCycleTypeOnce);
    }

    /**
     * Shows the given cycle and range; each time is "HH:mm" (a null or malformed one leaves its
     * wheels as they are). A given range is reported to the listener, so confirming it untouched
     * keeps it.
     */
    public void setInitialValues(boolean holiday, boolean workday, boolean cycleFromStart, List<WeekDay> weekDays, String startTime, String endTime) {
        cycleSelector.setSelection(holiday, workday, cycleFromStart, weekDays);
        setWheels(startTime, fromHour, fromMinute);
        setWheels(endTime, toHour, toMinute);
        if (startTime != null && endTime != null) {
            notifyTimes();
        }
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
