package app.core;

import android.graphics.Color;

import com.pl.getaway.component.Activity.statistics.usage.UsageTimeLineLayout;
import com.pl.getaway.db.PunishStatisticsSaver;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours of the time-table grids: the range from start to end cut into cells of one segment each,
 * a cell coloured when a pomodoro, sleep or supervision record (PunishStatisticsSaver) or phone use
 * (AppUsageRecord) covers part of it, else left in the default colour; and the time each cell holds.
 */
public final class TimeTableRenderer {

    private TimeTableRenderer() {
    }

    /** count cells of one colour. */
    public static int[] createFilledColors(int count, int color) {
        int[] colors = new int[Math.max(count, 0)];
        java.util.Arrays.fill(colors, color);
        return colors;
    }

    /** Cells covered by any of the records in color. */
    public static int[] buildItemColors(long start, long end, long segment, int color, int defaultColor,
                                        List<PunishStatisticsSaver> records, List<AppUsageRecord> usages) {
        int[] colors = createFilledColors(cellCount(start, end, segment), defaultColor);
        long[] covered = new long[colors.length];
        addRecords(start, segment, records, covered);
        for (int i = 0; i < colors.length; i++) {
            if (covered[i] > 0) colors[i] = color;
        }
        return colors;
    }

    public static int[] getPomoColors(long start, long end, long segment, int color, int defaultColor,
                                      List<PunishStatisticsSaver> records, List<AppUsageRecord> usages) {
        return buildItemColors(start, end, segment, color, defaultColor, ofType(records, PunishStatisticsSaver.TYPE_POMODORO), usages);
    }

    public static int[] getSleepColors(long start, long end, long segment, int color, int defaultColor,
                                       List<PunishStatisticsSaver> records, List<AppUsageRecord> usages) {
        return buildItemColors(start, end, segment, color, defaultColor, ofType(records, PunishStatisticsSaver.TYPE_SLEEP), usages);
    }

    /**
     * Supervision: a supervised cell where another app was used is otherColor, else selfColor; phone
     * use outside supervision is launchColor.
     */
    public static int[] getPunishColors(long start, long end, long segment, int selfColor, int otherColor, int launchColor,
                                        int defaultColor, List<PunishStatisticsSaver> records, List<AppUsageRecord> usages) {
        int[] colors = createFilledColors(cellCount(start, end, segment), defaultColor);
        long[] supervised = new long[colors.length];
        long[] other = new long[colors.length];
        long[] outside = new long[colors.length];
        computeMonitorDurations(start, segment, records, usages, supervised, other, outside);
        for (int i = 0; i < colors.length; i++) {
            if (other[i] > 0) {
                colors[i] = otherColor;
            } else if (supervised[i] > 0) {
                colors[i] = selfColor;
            } else if (outside[i] > 0) {
                colors[i] = launchColor;
            }
        }
        return colors;
    }

    /** Fills each cell with the pomodoro time in it (ms). */
    public static void computePomoDurations(long start, long segment, List<PunishStatisticsSaver> records,
                                            List<AppUsageRecord> usages, long[] durations) {
        addRecords(start, segment, ofType(records, PunishStatisticsSaver.TYPE_POMODORO), durations);
    }

    /** Fills each cell with the sleep time in it (ms). */
    public static void computeSleepDurations(long start, long segment, List<PunishStatisticsSaver> records,
                                             List<AppUsageRecord> usages, long[] durations) {
        addRecords(start, segment, ofType(records, PunishStatisticsSaver.TYPE_SLEEP), durations);
    }

    /**
     * Fills each cell with the supervised time, the time other apps were used while supervised, and
     * the phone use outside supervision (ms).
     */
    public static void computeMonitorDurations(long start, long segment, List<PunishStatisticsSaver> records,
                                               List<AppUsageRecord> usages, long[] supervised, long[] other, long[] outside) {
        List<PunishStatisticsSaver> punishes = ofType(records, PunishStatisticsSaver.TYPE_PUNISH);
        addRecords(start, segment, punishes, supervised);
        if (usages == null) {
            return;
        }
        String ownPackage = com.pl.getaway.component.GetAwayApplication.getInstance().getPackageName();
        for (AppUsageRecord usage : usages) {
            if (!isUse(usage)) continue;
            long useStart = usage.getStartTime();
            long useEnd = usage.getEndTime();
            long inside = 0L;
            for (PunishStatisticsSaver punish : punishes) {
                long from = Math.max(useStart, punish.getStartTimeMillis());
                long to = Math.min(useEnd, endOf(punish));
                if (to > from) {
                    if (!ownPackage.equals(usage.getPackageName2())) {
                        addSpan(start, segment, from, to, other);
                    }
                    inside += to - from;
                }
            }
            if (inside == 0L) {
                addSpan(start, segment, useStart, useEnd, outside);
            }
        }
    }

    /** The day's use in buckets of bucketMillis: time used and the apps used in each. */
    public static UsageTimeLineLayout.Item[] buildTimeBuckets(long start, long end, List<AppUsageRecord> usages, long bucketMillis) {
        UsageTimeLineLayout.Item[] buckets = new UsageTimeLineLayout.Item[cellCount(start, end, bucketMillis)];
        if (usages == null) {
            return buckets;
        }
        for (AppUsageRecord usage : usages) {
            if (!isUse(usage)) continue;
            long cursor = Math.max(usage.getStartTime(), start);
            long useEnd = Math.min(usage.getEndTime(), end);
            while (cursor < useEnd) {
                int index = (int) ((cursor - start) / bucketMillis);
                if (index >= buckets.length) break;
                long bucketEnd = Math.min(useEnd, start + (index + 1L) * bucketMillis);
                if (buckets[index] == null) {
                    buckets[index] = new UsageTimeLineLayout.Item();
                }
                buckets[index].duration += bucketEnd - cursor;
                buckets[index].packageNames.add(usage.getPackageName2());
                cursor = bucketEnd;
            }
        }
        return buckets;
    }

    /** The colour with its alpha set to the fraction (0..1). */
    public static int withAlpha(int color, double alpha) {
        int a = (int) Math.round(Math.max(0d, Math.min(1d, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    // ---- inside ----

    private static int cellCount(long start, long end, long segment) {
        if (segment <= 0 || end <= start) return 0;
        return (int) ((end - start + segment - 1) / segment);
    }

    private static List<PunishStatisticsSaver> ofType(List<PunishStatisticsSaver> records, String type) {
        List<PunishStatisticsSaver> result = new ArrayList<>();
        if (records != null) {
            for (PunishStatisticsSaver record : records) {
                if (record != null && type.equals(record.getType())) result.add(record);
            }
        }
        return result;
    }

    /** When a record ended: its length and rest, less the skipped time of a skipped one. */
    private static long endOf(PunishStatisticsSaver record) {
        long end = record.getStartTimeMillis() + record.getPunishTimeMillis() + record.getRestPunishTimeMillis();
        return record.getSkiped() ? end - record.getSkip_time() : end;
    }

    private static void addRecords(long start, long segment, List<PunishStatisticsSaver> records, long[] cells) {
        if (records == null) return;
        for (PunishStatisticsSaver record : records) {
            if (record != null) addSpan(start, segment, record.getStartTimeMillis(), endOf(record), cells);
        }
    }

    /** Adds the part of [from, to) in each cell to that cell. */
    private static void addSpan(long start, long segment, long from, long to, long[] cells) {
        long cursor = Math.max(from, start);
        while (cursor < to) {
            int index = (int) ((cursor - start) / segment);
            if (index >= cells.length) return;
            long cellEnd = Math.min(to, start + (index + 1L) * segment);
            cells[index] += cellEnd - cursor;
            cursor = cellEnd;
        }
    }

    private static boolean isUse(AppUsageRecord usage) {
        if (usage == null || usage.getEndTime() <= usage.getStartTime()) return false;
        String state = usage.getState();
        return !"lock_screen".equals(state) && !"unlock_screen".equals(state) && !"boot_up".equals(state)
                && !"power_off".equals(state) && !"process_start".equals(state) && !"process_stop".equals(state);
    }
}
