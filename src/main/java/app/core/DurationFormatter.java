package app.core;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Durations as text (with TimeUtil's unit labels) and the number fields of the settings dialogs
 * that take minutes, seconds or a count: digits only, read back as a number.
 */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    // ---- durations as text ----

    /**
     * "2h30min" style: hours and minutes of a number of minutes.
     */
    public static String formatMinutes(long minutes) {
        return TimeUtil.formatMinuteLabel((int) minutes);
    }

    /**
     * Minutes and seconds of a number of seconds; seconds alone under a minute.
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 60) {
            return seconds + TimeUtil.secondLabel;
        }
        long rest = seconds % 60;
        return formatMinutes(seconds / 60) + (rest > 0 ? rest + TimeUtil.secondLabel : "");
    }

    public static String formatSeconds(int seconds) {
        return formatSeconds((long) seconds);
    }

    public static String formatDuration(long seconds) {
        return formatSeconds(seconds);
    }

    // ---- number fields ----

    /**
     * Makes the field take digits; the listener, when given, hears each new value.
     */
    public static void setupMinuteInput(Activity activity, EditText field, ResultCallback3<Long> onChanged) {
        setupNumberInput(field, onChanged);
    }

    public static void setupSecondInput(Activity activity, EditText field, ResultCallback3<Long> onChanged) {
        setupNumberInput(field, onChanged);
    }

    public static void setupCountInput(Activity activity, EditText field) {
        setupNumberInput(field, null);
    }

    public static void bindMinuteInput(Activity activity, EditText field, ResultCallback3<Long> onChanged) {
        setupNumberInput(field, onChanged);
    }

    public static void bindSecondInput(Activity activity, EditText field, ResultCallback3<Long> onChanged) {
        setupNumberInput(field, onChanged);
    }

    public static void bindCountInput(Activity activity, EditText field) {
        setupNumberInput(field, null);
    }

    private static void setupNumberInput(EditText field, ResultCallback3<Long> onChanged) {
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (onChanged != null) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onChanged.onResult(TextUtils.isEmpty(s) ? -1 : parse(s));
                }
            });
        }
    }

    public static long parseMinutes(EditText field) {
        return parse(field.getText());
    }

    public static long parseSeconds(EditText field) {
        return parse(field.getText());
    }

    public static long parseCount(EditText field) {
        return parse(field.getText());
    }

    /**
     * Empty or non-numeric text throws NumberFormatException: the dialogs catch it to ask for the
     * number.
     */
    private static long parse(CharSequence text) {
        return Long.parseLong(text.toString().trim());
    }

    /**
     * Shows the number in the field; a negative number (not set) leaves it empty.
     */
    public static void showMinutes(EditText field, long value) {
        show(field, value);
    }

    public static void setMinutes(EditText field, long value) {
        show(field, value);
    }

    public static void setMinutesText(EditText field, long value) {
        show(field, value);
    }

    public static void showSeconds(EditText field, long value) {
        show(field, value);
    }

    public static void setSeconds(EditText field, long value) {
        show(field, value);
    }

    public static void setSecondsText(EditText field, long value) {
        show(field, value);
    }

    public static void showCount(EditText field, long value) {
        show(field, value);
    }

    public static void setCountText(EditText field, long value) {
        show(field, value);
    }

    private static void show(EditText field, long value) {
        String text = value < 0 ? "" : String.valueOf(value);
        field.setText(text);
        field.setSelection(text.length());
    }
}
