package com.pl.getaway.component.Activity.statistics.usage;

import com.pl.getaway.db.PunishStatisticsSaver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AppUsageRecord;

/**
 * Builds the usage timeline of a period: runs of app use between screen and process events become one
 * "normal_use" item (its apps, records and the time spent under supervision, in a plan or freely), and
 * the events themselves (unlock, lock, boot, power off, process start and stop, and the start and end of
 * punishments) become marker items when their flag asks for them.
 */
public final class UsageTimelineHelper {

    private UsageTimelineHelper() {
    }

    /**
     * Items of [start, end), in time order. An item longer than maxItemMillis is cut to it. usages are
     * AppUsageRecords; jobs are PunishStatisticsSavers (others are left out) marking where punishments
     * started and ended.
     */
    public static List<UsageTimeLineLayout.Item> buildTimeline(long start, long end, long maxItemMillis,
                                                               boolean showUnlock, boolean showLock, boolean showBoot,
                                                               boolean showPowerOff, boolean showProcessStart, boolean showProcessStop,
                                                               boolean showJobStart, boolean showJobEnd,
                                                               List<?> usages, List<?> jobs) {
        List<UsageTimeLineLayout.Item> items = new ArrayList<>();
        UsageTimeLineLayout.Item session = null;
        UsageTimeLineLayout.Item lock = null;
        if (usages != null) {
            for (Object element : usages) {
                if (!(element instanceof AppUsageRecord)) continue;
                AppUsageRecord record = (AppUsageRecord) element;
                if (record.getEndTime() < start || record.getStartTime() >= end) continue;
                String state = record.getState();
                boolean marker = "unlock_screen".equals(state) || "lock_screen".equals(state) || "boot_up".equals(state)
                        || "power_off".equals(state) || "process_start".equals(state) || "process_stop".equals(state);
                if (marker) {
                    session = null;
                    if (lock != null) {
                        lock.duration = Math.min(record.getStartTime(), end) - lock.startTime;
                        lock = null;
                    }
                    boolean show = ("unlock_screen".equals(state) && showUnlock) || ("lock_screen".equals(state) && showLock)
                            || ("boot_up".equals(state) && showBoot) || ("power_off".equals(state) && showPowerOff)
                            || ("process_start".equals(state) && showProcessStart) || ("process_stop".equals(state) && showProcessStop);
                    if (show) {
                        UsageTimeLineLayout.Item item = marker(state, Math.max(record.getStartTime(), start));
                        items.add(item);
                        if ("lock_screen".equals(state)) {
                            lock = item;
                        }
                    }
                    continue;
                }
                long from = Math.max(record.getStartTime(), start);
                long to = Math.min(record.getEndTime(), end);
                long used = Math.max(0L, Math.min(record.getDuringTime(), to - from));
                if (session == null) {
                    session = marker("normal_use", from);
                    items.add(session);
                }
                session.duration += used;
                session.packageNames.add(record.getPackageName2());
                session.events.add(record);
                if (record.isInMonitor()) {
                    session.situationMillis += used;
                } else if (state != null && state.startsWith("monitor_")) {
                    session.monitorMillis += used;
                } else {
                    session.normalMillis += used;
                }
            }
        }
        if (lock != null) {
            lock.duration = end - lock.startTime;
        }
        if (jobs != null) {
            for (Object element : jobs) {
                if (!(element instanceof PunishStatisticsSaver)) continue;
                PunishStatisticsSaver job = (PunishStatisticsSaver) element;
                long jobStart = job.getStartTimeMillis();
                long jobEnd = jobStart + job.getPunishTimeMillis() + job.getRestPunishTimeMillis() - (job.getSkiped() ? job.getSkip_time() : 0L);
                if (showJobStart && jobStart >= start && jobStart < end) {
                    items.add(marker("punish_start", jobStart));
                }
                if (showJobEnd && jobEnd >= start && jobEnd <= end) {
                    items.add(marker("punish_end", jobEnd));
                }
            }
        }
        for (UsageTimeLineLayout.Item item : items) {
            if (maxItemMillis > 0 && item.duration > maxItemMillis) {
                item.duration = maxItemMillis;
            }
        }
        Collections.sort(items, (a, b) -> Long.compare(a.startTime, b.startTime));
        return items;
    }

    private static UsageTimeLineLayout.Item marker(String type, long time) {
        UsageTimeLineLayout.Item item = new UsageTimeLineLayout.Item();
        item.type = type;
        item.startTime = time;
        return item;
    }
}
