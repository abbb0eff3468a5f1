/*
 * Static helpers for picking and bounding interval values. resolveInterval feeds clampRange, which
 * returns 0 only when neither enabled nor capped, and otherwise a value from 1 to 1440, at most 10
 * when capped.
 */
package app.core;

public final class TimeRangeUtils {
    /**
     * minPositive(0, 5) is 5 and minPositive(3, 5) is 3.
     */
    public static long minPositive(long left, long right) {
        if (left > 0L) {
            return Math.min(left, right);
        }
        return right;
    }

    public static int resolveInterval(int collected, boolean enabled, int fallback, boolean capped) {
        return clampRange(collected > 0 || enabled, 0 >= collected ? fallback : collected, capped);
    }

    /**
     * Example: resolveInterval(0, true, 0, false) gives 10.
     */
    public static int clampRange(boolean enabled, int i, boolean capped) {
        if (!enabled && !capped) {
            return 0;
        }
        // 0 or less becomes 10 and 2000 becomes 1440; with capped, 30 becomes 10.
        i = 0 >= i ? 10 : Math.min(i, 1440);
        if (capped) {
            i = Math.min(i, 10);
        }
        return i;
    }

    public static boolean negate(boolean value) {
        return true ^ value;
    }
}
