/*
 * Shows bottom-sheet pickers for a duration, a single time of day and a time range, and reports
 * the confirmed choice through one of the small callback interfaces. Each picker inflates its
 * layout and keeps the current selection in a final array that its listeners write and its confirm
 * handler reads. It then hands the view to BottomSheetHelper with a confirm callback. The duration
 * picker uses the static clamp helpers so the hour, minute and second wheels together never exceed
 * the maximum, and it checks the minimum only on confirm. The minute variant reuses it with
 * seconds hidden, converting minutes to seconds and back.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.FromToTimePickerRedLine;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public final class TimePickerHelper {
    /**
     * The two remaining helpers delegate unchanged to the clamp methods below.
     */
    public static int remainingSeconds(int maxSeconds, int hour, int minute) {
        return clampSeconds(maxSeconds, hour, minute);
    }

    public static int remainingMinutes(int maxSeconds, int hour) {
        return clampMinutes(maxSeconds, hour);
    }

    /**
     * Gives the seconds still allowed after the given hours and minutes, capped to the 0–59 range
     * of the second wheel. With a max of 5400: 1 h 29 min leaves 60, capped to 59; 1 h 30 min
     * leaves 0; a larger selection goes negative and is raised to 0.
     */
    public static int clampSeconds(int maxSeconds, int hour, int minute) {
        return Math.min(59, Math.max(0, maxSeconds - hour * 3600 - minute * 60));
    }

    /**
     * Gives the whole minutes still allowed after the given hours, capped to 0–59. With a max of
     * 5400: 0 h leaves 90, capped to 59; 1 h leaves 1800 / 60 = 30.
     */
    public static int clampMinutes(int maxSeconds, int hour) {
        return Math.min(59, Math.max(0, (maxSeconds - hour * 3600) / 60));
    }

    public interface DurationCallback {
        void onDurationChanged(int durationSeconds);
    }

    public interface HourMinuteCallback {
        void onHourMinuteSelected(int hourOfDay, int minute);
    }

    public interface TimeRangeCallback {
        void onTimeRangeSelected(int fromHour, int fromMin, int toHour, int toMin);
    }

    public interface MinuteCallback {
        void onMinuteSelected(int durationMinutes);
    }

    public static void showMinuteDurationPicker(BaseActivity activity, String title, int durationMinutes, int minDurationMinutes, int maxDurationMinutes, final MinuteCallback callback) {
        // Works in seconds internally with the second wheel hidden. Because all three inputs are
        // multiples of 60, the starting seconds are 0, and the result is divided back to minutes.
        showDurationPicker(activity, title, durationMinutes * 60, minDurationMinutes * 60, maxDurationMinutes * 60, false, durationSeconds -> notifyMinutes(callback, durationSeconds));
    }

    public static void showFullDurationPicker(BaseActivity activity, String title, int durationSeconds, int minDurationSeconds, int maxDurationSeconds, DurationCallback callback) {
        showDurationPicker(activity, title, durationSeconds, minDurationSeconds, maxDurationSeconds, true, callback);
    }

    public static void notifyMinutes(MinuteCallback callback, int durationSeconds) {
        // Integer division drops any leftover seconds; for example, 150 s is reported as 2
        // minutes.
        callback.onMinuteSelected(durationSeconds / 60);
    }

    /**
     * Returns its argument; passed as the converter for the hour wheel's range input.
     */
    public static Integer identity(Integer integer) {
        return integer;
    }

    public static void showDurationPicker(final BaseActivity activity, String title, int durationSeconds, final int minDurationSeconds,
                                          final int maxDurationSeconds, final boolean showSeconds, final DurationCallback callback) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.bottom_duration_setting, null, false);
        ((TextView) contentView.findViewById(R.id.picker_title)).setText(title);
        final WheelView hourWheelView = contentView.findViewById(R.id.duration_hour);
        final WheelView minuteWheelView = contentView.findViewById(R.id.duration_minute);
        final WheelView secondWheelView = contentView.findViewById(R.id.duration_second);
        View secondUnitView = contentView.findViewById(R.id.duration_second_unit);
        // Hides both the second wheel and its unit label when seconds are turned off.
        secondWheelView.setVisibility(showSeconds ? View.VISIBLE : View.GONE);
        secondUnitView.setVisibility(showSeconds ? View.VISIBLE : View.GONE);

        // Clamps the starting duration into the allowed range and splits it into hours, minutes
        // and seconds. For example, 8000 with a max of 7200 becomes 7200, giving 2, 0, 0. The
        // array is shared with the listeners below and read on confirm.
        final int durationSecondsFinal = Math.max(minDurationSeconds, Math.min(durationSeconds, maxDurationSeconds));
        final int[] selectedDuration = new int[]{durationSecondsFinal / 3600, durationSecondsFinal % 3600 / 60, durationSecondsFinal % 60};

        // The hour wheel offers 0 through the whole hours in the maximum, such as 0–2 for 9000
        // seconds; the minute and second wheels always offer 0–59.
        final int maxHour = maxDurationSeconds / 3600;
        ArrayList<String> hourObjects = new ArrayList<>(maxHour + 1);
        for (int hour = 0; hour <= maxHour; hour ++) {
            hourObjects.add(String.valueOf(hour));
        }
        ArrayList<String> timeObjects = new ArrayList<>(60);
        ArrayList<String> secondObjects = new ArrayList<>(60);
        for (int i = 0; i < 60; i ++) {
            timeObjects.add(String.valueOf(i));
            secondObjects.add(String.valueOf(i));
        }

        hourWheelView.setData(hourObjects);
        minuteWheelView.setData(timeObjects);
        secondWheelView.setData(secondObjects);
        hourWheelView.setOnInputListener(WheelInputs.rangeInput(0, maxHour, integer -> identity(integer)));
        minuteWheelView.setOnInputListener(WheelInputs.digitInput());
        secondWheelView.setOnInputListener(WheelInputs.digitInput());

        hourWheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int position, String text) {
                updateFromHour(position);
            }

            @Override
            public void selecting(int position, String text) {
                updateFromHour(position);
            }

            // When the hour changes, lowers the minute and then the second to what is left under
            // the maximum, and moves those wheels to match. With a max of 5400 and 45 min
            // selected, choosing hour 1 drops the minutes to 30 and then the seconds to 0. Minutes
            // are clamped before seconds because the second limit depends on them.
            private void updateFromHour(int position) {
                selectedDuration[0] = position;
                int minuteLimit = remainingMinutes(maxDurationSeconds, position);
                if (minuteLimit < selectedDuration[1]) {
                    selectedDuration[1] = minuteLimit;
                    minuteWheelView.setDefault(minuteLimit);
                }
                int secondLimit = remainingSeconds(maxDurationSeconds, selectedDuration[0], selectedDuration[1]);
                if (secondLimit < selectedDuration[2]) {
                    selectedDuration[2] = secondLimit;
                    secondWheelView.setDefault(secondLimit);
                }
            }
        });

        minuteWheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int position, String text) {
                updateFromMinute(position);
            }

            @Override
            public void selecting(int position, String text) {
                updateFromMinute(position);
            }

            // Caps the chosen minute at the limit for the current hour and moves the wheel back if
            // it went past; the second is then lowered to fit.
            private void updateFromMinute(int position) {
                int minuteLimit = remainingMinutes(maxDurationSeconds, selectedDuration[0]);
                selectedDuration[1] = Math.min(position, minuteLimit);
                if (selectedDuration[1] != position) {
                    minuteWheelView.setDefault(selectedDuration[1]);
                }

                int secondLimit = remainingSeconds(maxDurationSeconds, selectedDuration[0], selectedDuration[1]);
                if (secondLimit < selectedDuration[2]) {
                    selectedDuration[2] = secondLimit;
                    secondWheelView.setDefault(secondLimit);
                }
            }
        });

        secondWheelView.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int position, String text) {
                updateFromSecond(position);
            }

            @Override
            public void selecting(int position, String text) {
                updateFromSecond(position);
            }

            private void updateFromSecond(int position) {
                // Caps the chosen second at what remains under the maximum and moves the wheel
                // back if it went past.
                int secondLimit = remainingSeconds(maxDurationSeconds, selectedDuration[0], selectedDuration[1]);
                selectedDuration[2] = Math.min(position, secondLimit);
                if (selectedDuration[2] != position) {
                    secondWheelView.setDefault(selectedDuration[2]);
                }
            }
        });

        // The wheels start at the clamped starting duration.
        hourWheelView.setDefault(selectedDuration[0]);
        minuteWheelView.setDefault(selectedDuration[1]);
        secondWheelView.setDefault(selectedDuration[2]);

        BottomSheetHelper.show(contentView, new BottomSheetHelper.ConfirmCallback() {
            @Override
            public boolean onConfirm() {
                // Rebuilds the total in seconds. The wheels only keep it under the maximum, so the
                // minimum is enforced here. Out of range, a message shows the bounds (as elapsed
                // time, or as whole minutes when seconds are hidden), and false is returned
                // without calling the callback.
                int durationSeconds = selectedDuration[0] * 3600 + selectedDuration[1] * 60 + selectedDuration[2];
                if (durationSeconds < minDurationSeconds || durationSeconds > maxDurationSeconds) {
                    if (showSeconds) {
                        ToastUtil.showText(activity.getString(R.string.time_setting_duration_hms_range_error,
                                TimeUtil.formatElapsed(minDurationSeconds * 1000L),
                                TimeUtil.formatElapsed(maxDurationSeconds * 1000L)));
                    } else {
                        ToastUtil.showText(activity.getString(R.string.time_setting_duration_range_error,
                                minDurationSeconds / 60, maxDurationSeconds / 60));
                    }
                    return false;
                }
                callback.onDurationChanged(durationSeconds);
                return true;
            }

            @Override
            public void onShow(BottomSheetDialog dialog, View contentView) {
                // Requests a redraw of the wheels once the sheet is shown; the second wheel is
                // redrawn only when it is visible.
                hourWheelView.postInvalidate();
                minuteWheelView.postInvalidate();
                if (showSeconds) {
                    secondWheelView.postInvalidate();
                }
            }
        });
    }

    public static void showTimePicker(final BaseActivity activity, String title, int hourOfDay, int minute, final HourMinuteCallback callback) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.bottom_single_time_setting, null, false);
        ((TextView) contentView.findViewById(R.id.picker_title)).setText(title);
        HourMinTimePicker hourMinTimePicker = (HourMinTimePicker) contentView.findViewById(R.id.time_picker);
        // Starts from the given hour and minute, which are reported as they are if the picker
        // never delivers a result.
        final int[] selectedHourMinute = new int[]{hourOfDay, minute};
        hourMinTimePicker.setCurrentDate(TimeUtil.formatHourMinute(hourOfDay, minute));
        hourMinTimePicker.setOnResultListener(new HourMinTimePicker.OnResultListener() {
            @Override
            public void onResult(int selectedHour, int selectedMinute) {
                selectedHourMinute[0] = selectedHour;
                selectedHourMinute[1] = selectedMinute;
            }

            @Override
            public void onCancel() {
            }
        });
        BottomSheetHelper.show(contentView, new BottomSheetHelper.ConfirmCallback() {
            @Override
            public boolean onConfirm() {
                // notifyResult runs before the array is read, so any result it delivers through
                // the listener above is what the callback receives.
                hourMinTimePicker.notifyResult();
                callback.onHourMinuteSelected(selectedHourMinute[0], selectedHourMinute[1]);
                return true;
            }
        });
    }

    public static void showTimeRangePicker(final BaseActivity activity, String title, int startHourOfDay, int startMinute, int endHourOfDay, int endMinute, final TimeRangeCallback callback) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.bottom_time_range_setting, null, false);
        ((TextView) contentView.findViewById(R.id.picker_title)).setText(title);
        FromToTimePickerRedLine fromToTimePickerRedLine = (FromToTimePickerRedLine) contentView.findViewById(R.id.time_picker);
        // Uses the same pattern as showTimePicker for a start and an end time, with the week-day
        // row hidden and the option result ignored. The array holds start hour, start minute, end
        // hour and end minute, in that order.
        final int[] selectedHourMinute = new int[]{startHourOfDay, startMinute, endHourOfDay, endMinute};
        fromToTimePickerRedLine.setWeekVisibility(false);
        fromToTimePickerRedLine.setOnResultListener(new FromToTimePickerRedLine.OnResultListener() {
            @Override
            public void onTimeResult(int selectedFromHour, int selectedFromMin, int selectedToHour, int selectedToMin) {
                selectedHourMinute[0] = selectedFromHour;
                selectedHourMinute[1] = selectedFromMin;
                selectedHourMinute[2] = selectedToHour;
                selectedHourMinute[3] = selectedToMin;
            }

            @Override
            public void onOptionResult(boolean finished, boolean dateChanged, boolean timeChanged, List<WeekDay> selectedWeekDays) {
            }
        });
        // The first argument is passed as null; the start and end times are given as formatted
        // hour-minute strings.
        fromToTimePickerRedLine.setTimes(null, TimeUtil.formatHourMinute(startHourOfDay, startMinute), TimeUtil.formatHourMinute(endHourOfDay, endMinute));

        BottomSheetHelper.show(contentView, new BottomSheetHelper.ConfirmCallback() {
            @Override
            public boolean onConfirm() {
                callback.onTimeRangeSelected(selectedHourMinute[0], selectedHourMinute[1], selectedHourMinute[2], selectedHourMinute[3]);
                return true;
            }
        });
    }
}
