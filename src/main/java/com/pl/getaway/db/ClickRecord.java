package com.pl.getaway.db;

import androidx.annotation.Keep;

import app.core.AppDataRefresher;
import app.core.TimeUtil;

import java.util.List;

/**
 * The ad clicks and shares of one day (its day-start millis), from which the ad-click membership
 * is earned: every needed number of clicks, and every share, gives one day. One local row per day.
 */
@Keep
public class ClickRecord {
    private Long id;
    private long timestamp;
    private int clickCounts;
    private int shareCounts;

    public ClickRecord() {
    }

    public ClickRecord(Long id, long timestamp, int clickCounts, int shareCounts) {
        this.id = id;
        this.timestamp = timestamp;
        this.clickCounts = clickCounts;
        this.shareCounts = shareCounts;
    }

    /** Two counts of a day or a range, named as the callers read them. */
    public static final class Counts {
        /** Shares of a day; for a range, the days with ad clicks. */
        public final int a;
        /** Ad clicks of the day or the range. */
        public final int b;

        Counts(int a, int b) {
            this.a = a;
            this.b = b;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getClickCount() {
        return clickCounts;
    }

    /** Days given on top of the clicks: one for each share of the day. */
    public int getExtraDays() {
        return shareCounts;
    }

    /** The days between start (included) and end (excluded) that have a record, oldest first. */
    public static List<ClickRecord> queryBetween(long start, long end) {
        String column = "T.\"" + ClickAdMemberrDao.Properties.Timestamp.columnName + "\"";
        return dao().queryRaw("WHERE " + column + ">=? AND " + column + "<? ORDER BY " + column + " ASC",
                String.valueOf(start), String.valueOf(end));
    }

    public static int getShareCount(long dayStart) {
        ClickRecord record = find(dayStart);
        return record == null ? 0 : record.shareCounts;
    }

    public static synchronized void addShareCount(long dayStart) {
        ClickRecord record = findOrCreate(dayStart);
        record.shareCounts++;
        dao().save(record);
    }

    public static synchronized void addClickCount(long dayStart, int times) {
        ClickRecord record = findOrCreate(dayStart);
        record.clickCounts += times;
        dao().save(record);
    }

    public static Counts getDailyCounts(long dayStart) {
        ClickRecord record = find(dayStart);
        return record == null ? new Counts(0, 0) : new Counts(record.shareCounts, record.clickCounts);
    }

    public static Counts getRangeCounts(long start, long end) {
        int days = 0;
        int clicks = 0;
        for (ClickRecord record : queryBetween(start, end)) {
            if (record.clickCounts > 0) {
                days++;
            }
            clicks += record.clickCounts;
        }
        return new Counts(days, clicks);
    }

    private static ClickRecord find(long dayStart) {
        List<ClickRecord> records = dao().queryRaw("WHERE T.\"" + ClickAdMemberrDao.Properties.Timestamp.columnName + "\"=?",
                String.valueOf(TimeUtil.getDayStartMillis(dayStart)));
        return records.isEmpty() ? null : records.get(0);
    }

    private static ClickRecord findOrCreate(long dayStart) {
        ClickRecord record = find(dayStart);
        return record != null ? record : new ClickRecord(null, TimeUtil.getDayStartMillis(dayStart), 0, 0);
    }

    private static ClickAdMemberrDao dao() {
        return AppDataRefresher.getDaoSession().getClickAdMemberrDao();
    }
}
