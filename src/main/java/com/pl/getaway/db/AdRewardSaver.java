package com.pl.getaway.db;

import app.core.ShareStats;
import app.core.TimeUtil;
import app.core.Triple;

import java.util.List;

/**
 * What the ad clicks and shares of this device earned (see ClickRecord): whether they ever gave a
 * day of ad-click membership, and today's progress towards the next day.
 */
public class AdRewardSaver {

    private AdRewardSaver() {
    }

    /** Whether any day's clicks or shares earned a day of membership. */
    public static boolean hadReward() {
        int needed = ShareStats.getNeededClickCount();
        for (ClickRecord record : ClickRecord.queryBetween(0, Long.MAX_VALUE)) {
            if (daysEarned(record, needed) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user has been an ad-click member at some time. */
    public static boolean hadAdMember() {
        return hadReward();
    }

    /**
     * Today's progress of the user: the days earned today, today's clicks, and whether the user
     * has earned any day at all.
     */
    public static Triple<Integer, Integer, Boolean> loadProgress(String userId) {
        long todayStart = TimeUtil.getTodayStartMillis();
        List<ClickRecord> today = ClickRecord.queryBetween(todayStart, todayStart + 86400000L);
        ClickRecord record = today.isEmpty() ? null : today.get(0);
        int days = record == null ? 0 : daysEarned(record, ShareStats.getNeededClickCount());
        int clicks = record == null ? 0 : record.getClickCount();
        return Triple.of(days, clicks, days > 0 || hadReward());
    }

    private static int daysEarned(ClickRecord record, int needed) {
        return (needed > 0 ? record.getClickCount() / needed : 0) + record.getExtraDays();
    }
}
