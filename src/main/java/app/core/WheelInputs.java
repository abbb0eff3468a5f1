package app.core;

import com.pl.wheelview.WheelView;

import java.util.function.Function;

/**
 * Turn what the user types on a wheel into the row to select: a number in a range, mapped to its
 * row (-1, no row, for anything else).
 */
public final class WheelInputs {
    private WheelInputs() {
    }

    /**
     * Numbers from min to max; toIndex gives the row of a number.
     */
    public static WheelView.OnInputListener rangeInput(int min, int max, Function<Integer, Integer> toIndex) {
        return text -> {
            int value;
            try {
                value = Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                return -1;
            }
            if (value < min || value > max) {
                return -1;
            }
            Integer index = toIndex.apply(value);
            return index == null ? -1 : index;
        };
    }

    public static WheelView.OnInputListener createInputListener(int min, int max, Function<Integer, Integer> toIndex) {
        return rangeInput(min, max, toIndex);
    }

    public static WheelView.OnInputListener createRange(int min, int max, Function<Integer, Integer> toIndex) {
        return rangeInput(min, max, toIndex);
    }

    public static WheelView.OnInputListener range(int min, int max, Function<Integer, Integer> toIndex) {
        return rangeInput(min, max, toIndex);
    }

    public static WheelView.OnInputListener buildRange(int min, int max, Function<Integer, Integer> toIndex) {
        return rangeInput(min, max, toIndex);
    }

    public static WheelView.OnInputListener of(int min, int max, Function<Integer, Integer> toIndex) {
        return rangeInput(min, max, toIndex);
    }

    public static WheelView.OnInputListener createRangeLabeler(int min, int max, Function<Integer, Integer> toIndex) {
        return rangeInput(min, max, toIndex);
    }

    /**
     * Hours 0-23, each on its own row.
     */
    public static WheelView.OnInputListener hourInput() {
        return rangeInput(0, 23, value -> value);
    }

    public static WheelView.OnInputListener createHourLabeler() {
        return hourInput();
    }

    /**
     * Minutes (or seconds) 0-59, each on its own row.
     */
    public static WheelView.OnInputListener minuteInput() {
        return rangeInput(0, 59, value -> value);
    }

    public static WheelView.OnInputListener createMinuteLabeler() {
        return minuteInput();
    }

    public static WheelView.OnInputListener digitInput() {
        return minuteInput();
    }
}
