package app.core;

import java.util.Date;

/**
 * Checks of a moment against a time window (all times in milliseconds).
 */
public final class TimeWindowUtil {
    private TimeWindowUtil() {
    }

    /**
     * Whether the moment lies no longer than window before now; false for no moment.
     */
    public static boolean isWithinWindow(Date moment, long now, long window) {
        return moment != null && now - moment.getTime() <= window;
    }

    /**
     * The stored time, or the moment when that is earlier: a time stored locally counts only as
     * far as the server's record confirms it.
     */
    public static long elapsedSince(long stored, Date moment) {
        return moment == null ? stored : Math.min(stored, moment.getTime());
    }

    /**
     * What is left of the window that opened at start, never below 0.
     */
    public static long remainingMillis(long start, long now, long window) {
        return Math.max(0L, start + window - now);
    }
}
