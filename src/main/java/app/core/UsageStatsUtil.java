/*
 * Static helpers for app usage statistics: a recency key for a UsageStats record, bucketing of
 * hour counts, per-hour averages across days, the busiest hours, and small conversions and label
 * checks for charts. averageHourly produces per-hour minutes that topBusyHours ranks with
 * compareHours; the other helpers stand alone.
 */
package app.core;

import android.app.usage.UsageStats;
import android.os.Build;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class UsageStatsUtil {
    /**
     * When the app was last visible (Android Q on), else when it was last used; the key that
     * orders usage stats by recency.
     */
    public static long getStatsKey(UsageStats stats) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? stats.getLastTimeVisible() : stats.getLastTimeUsed();
    }

    /**
     * Thresholds are base, base plus half of base in integer division, 2×base and 3×base, with
     * base at least 1. baseHours 4 gives [4, 6, 8, 12]. Zero or a negative value acts as 1, giving
     * [1, 1, 2, 3].
     */
    public static long[] hourThresholds(long baseHours) {
        long base = Math.max(1L, baseHours);
        return new long[]{base, base + (base / 2), base * 2, base * 3};
    }

    /**
     * Returns −1 below the first threshold, otherwise the band index, capped at 3. With base 4: 3
     * h gives −1, 5 h gives 0, 7 h gives 1, 9 h gives 2 and 20 h gives 3.
     */
    public static int bucketIndex(long hours, long baseHours) {
        long[] thresholds = hourThresholds(baseHours);
        if (hours < thresholds[0]) {
            return -1;
        }
        for (int i = 1; i < thresholds.length; i++) {
            if (hours < thresholds[i]) {
                return i - 1;
            }
        }
        return thresholds.length - 1;
    }

    /**
     * Each non-null day must hold 24 millisecond values; null days are skipped and not counted.
     * Each hour is clamped to 0..3,600,000 ms, turned into minutes and divided by the number of
     * counted days. Hour 9 with 1,800,000 and 7,200,000 ms gives (30 + 60) / 2 = 45. With no
     * counted days every hour stays 0.
     */
    public static double[] averageHourly(long[][] days) {
        double[] result = new double[24];
        int validDays = 0;
        for (long[] day : days) {
            if (day == null) {
                continue;
            }
            if (day.length != 24) {
                throw new IllegalArgumentException("Expected 24 hourly values");
            }
            validDays++;
            for (int hour = 0; hour < 24; hour++) {
                result[hour] += Math.max(0L, Math.min(3_600_000L, day[hour])) / 60000d;
            }
        }
        if (validDays > 0) {
            for (int hour = 0; hour < 24; hour++) {
                result[hour] /= validDays;
            }
        }
        return result;
    }

    /**
     * Keeps hours averaging at least 30 minutes, sorts them by usage descending with ties going to
     * the earlier hour, and returns a new list of at most three. Averages of 40 at 8, 90 at 13, 40
     * at 20 and 35 at 22 give [13, 8, 20].
     */
    public static List<Integer> topBusyHours(double[] averageHourUsageMin) {
        final List<Integer> hours = new ArrayList<>();
        for (int hour = 0; hour < averageHourUsageMin.length; hour++) {
            if (averageHourUsageMin[hour] >= 30d) {
                hours.add(hour);
            }
        }
        hours.sort((Comparator<Integer>) (a, b) -> compareHours(averageHourUsageMin, a, b));
        return new ArrayList<>(hours.subList(0, Math.min(3, hours.size())));
    }

    public static double millisToMinutes(long millis) {
        return Math.max(0L, millis) / 60000d;
    }

    public static double ratio(long value, long maxValue) {
        // Returns 0 when the maximum is not positive, and otherwise clamps to 0..1: ratio(150,
        // 100) is 1 and ratio(25, 100) is 0.25.
        return maxValue <= 0L ? 0d : Math.max(0d, Math.min(1d, value / (double) maxValue));
    }

    /**
     * maxOfSums(20, 30, 40) is 50, while maxOfSums(5, 5, 40) is 40.
     */
    public static long maxOfSums(long hourTotal, long appTotal, long fallbackTotal) {
        return Math.max(hourTotal + appTotal, fallbackTotal);
    }

    /**
     * Four or fewer items always show labels. Otherwise about availablePixels / labelPixels labels
     * fit, and one item per step is shown, offset to the middle of its group. For 20 items, 300 px
     * and 60 px labels, 5 fit, step is 4, and indexes 2, 6, 10, 14 and 18 show.
     */
    public static boolean shouldShowLabel(int index, int itemCount, int availablePixels, int labelPixels) {
        if (itemCount <= 4) {
            return true;
        }
        final int visibleCount = Math.max(1, availablePixels / Math.max(1, labelPixels));
        final int step = Math.max(1, (int) Math.ceil(itemCount / (double) visibleCount));
        return index % step == step / 2;
    }

    /**
     * Orders by average descending, since right is compared against left, then by hour ascending
     * on ties. Integer arguments are unboxed, so a null throws.
     */
    public static int compareHours(double[] averages, Integer left, Integer right) {
        final int usage = Double.compare(averages[right], averages[left]);
        return usage == 0 ? Integer.compare(left, right) : usage;
    }
}
