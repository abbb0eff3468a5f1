package app.core;

import java.util.List;

/**
 * Checks of reserved (scheduled) switch times against the present.
 */
public final class ReserveChecker {
    private ReserveChecker() {
    }

    /**
     * Compares an end minute of the day with the present minute: 1 when the end has already
     * passed today, 0 when it is now, -1 while it is still ahead.
     */
    public static int compare(int endMinute, int nowMinute) {
        return Integer.compare(nowMinute, endMinute);
    }

    /**
     * Whether one of the reserved end times has come; false when there is none.
     */
    public static boolean isReached(List<Long> endTimes, long now) {
        if (endTimes == null) {
            return false;
        }
        for (Long endTime : endTimes) {
            if (endTime != null && endTime <= now) {
                return true;
            }
        }
        return false;
    }
}
