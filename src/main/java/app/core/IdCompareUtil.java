package app.core;

/**
 * Compares saver ids (boxed or not, -1 for none) and minutes of the day against a time range.
 */
public final class IdCompareUtil {
    private IdCompareUtil() {
    }

    /**
     * Where the minute {@code now} lies against the range {@code start}..{@code end} (minutes of
     * the day): 1 in the evening part of a range that runs past midnight (so its end is on the
     * next day), 0 inside the range otherwise, -1 outside it.
     */
    public static int compareRange(int start, int end, int now) {
        if (start > end) {
            if (now >= start) {
                return 1;
            }
            return now <= end ? 0 : -1;
        }
        return now >= start && now <= end ? 0 : -1;
    }

    /**
     * The saved id when one is set (not -1), else the saver's id, else -1.
     */
    public static long pickId(long savedId, Long saverId) {
        if (savedId != -1L) {
            return savedId;
        }
        return saverId == null ? -1L : saverId;
    }

    public static boolean isSameId(Long id, long other) {
        return id != null && id == other;
    }
}
