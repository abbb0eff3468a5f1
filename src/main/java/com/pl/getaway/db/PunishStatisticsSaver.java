package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.EntityDao;
import app.core.TimeUtil;
import util.StatisticsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of a punishment, pomodoro or sleep (type "statistics_type_punish",
 * "statistics_type_pomodoro" or "statistics_type_sleep"): when it started, the plan it ran (as
 * JSON), how long it lasted, whether and how it was skipped or delayed, and the tags the user gave
 * it afterwards. Written step by step while it runs, by its local row id.
 */
@Keep
@AVClassName("PunishStatisticsSaver")
public class PunishStatisticsSaver extends LocalCloudSaver<PunishStatisticsSaver> {
    public static final String TYPE_PUNISH = "statistics_type_punish";
    public static final String TYPE_POMODORO = "statistics_type_pomodoro";
    public static final String TYPE_SLEEP = "statistics_type_sleep";
    private static final long DAY_MILLIS = 86400000L;

    private String date;
    /** Time of day of the start, in millis. */
    private long time;
    private String name;
    private String type;
    private String task_detail;
    private long startTimeMillis;
    private int punishtime;
    private long punishTimeMillis;
    private int restPunishTime;
    private long restPunishTimeMillis;
    private boolean skiped;
    private long skip_time;
    private long skip_cost;
    private String skip_package;
    private int delay_minutes;
    private int screen_on_times;
    private int earned_points;
    // The result page lists these tags as they are: a new record starts with none.
    private List<String> skipTag = new ArrayList<>();
    private List<String> delayTag = new ArrayList<>();
    private List<String> jobTag = new ArrayList<>();
    private List<String> deletedWhiteList;

    public PunishStatisticsSaver() {
    }

    @Override
    protected EntityDao<PunishStatisticsSaver, Long> dao() {
        return staticDao();
    }

    private static PunishStatisticsSaverDao staticDao() {
        return AppDataRefresher.getDaoSession().getPunishStatisticsSaverDao();
    }

    private static String column(org.greenrobot.greendao.Property property) {
        return "T.\"" + property.columnName + "\"";
    }

    // ---- writing a record while it runs ----

    /** Starts a record and returns its row id. */
    public static long saveMonitorCount(String date, long time, long startTimeMillis, long punishtime, long punishTimeMillis,
                                       String type, String name, String taskDetail) {
        PunishStatisticsSaver saver = new PunishStatisticsSaver();
        saver.date = date;
        saver.time = time;
        saver.startTimeMillis = startTimeMillis;
        saver.punishtime = (int) punishtime;
        saver.punishTimeMillis = punishTimeMillis;
        saver.type = type;
        saver.name = name;
        saver.task_detail = taskDetail;
        // A running record has no screen-on count yet: -1 is the mark that closing a record writes.
        return staticDao().insert(saver);
    }

    public static void updatePunishTime(long rowId, int punishtime, long punishTimeMillis) {
        PunishStatisticsSaver saver = getDataOfARow(rowId);
        if (saver != null) {
            saver.punishtime = punishtime;
            saver.punishTimeMillis = punishTimeMillis;
            staticDao().update(saver);
        }
    }

    public static void updateTask_detail(long rowId, String taskDetail) {
        PunishStatisticsSaver saver = getDataOfARow(rowId);
        if (saver != null) {
            saver.task_detail = taskDetail;
            staticDao().update(saver);
        }
    }

    public static void saveOnPunishFinished(long rowId, int punishtime, long punishTimeMillis, int restPunishTime,
                                            long restPunishTimeMillis, int screenOnTimes, int earnedPoints) {
        saveOnPunishFinished(rowId, punishtime, punishTimeMillis, restPunishTime, restPunishTimeMillis, screenOnTimes, earnedPoints, null);
    }

    /** Closes a record; a plan given as JSON replaces the one it started with. */
    public static void saveOnPunishFinished(long rowId, int punishtime, long punishTimeMillis, int restPunishTime,
                                            long restPunishTimeMillis, int screenOnTimes, int earnedPoints, String taskDetail) {
        PunishStatisticsSaver saver = getDataOfARow(rowId);
        if (saver == null) {
            return;
        }
        saver.punishtime = punishtime;
        saver.punishTimeMillis = punishTimeMillis;
        saver.restPunishTime = restPunishTime;
        saver.restPunishTimeMillis = restPunishTimeMillis;
        saver.screen_on_times = screenOnTimes;
        saver.earned_points = earnedPoints;
        if (taskDetail != null) {
            saver.task_detail = taskDetail;
        }
        saver.saveToDbAndCloud();
    }

    /** Closes a record that was skipped: skipTime was left of it and skipCost points paid. */
    public static void skipPunishCount(long rowId, int punishtime, long punishTimeMillis, int restPunishTime,
                                       long restPunishTimeMillis, long skipTime, long skipCost, int screenOnTimes,
                                       String skipPackage) {
        PunishStatisticsSaver saver = getDataOfARow(rowId);
        if (saver == null) {
            return;
        }
        saver.punishtime = punishtime;
        saver.punishTimeMillis = punishTimeMillis;
        saver.restPunishTime = restPunishTime;
        saver.restPunishTimeMillis = restPunishTimeMillis;
        saver.skiped = true;
        saver.skip_time = skipTime;
        saver.skip_cost = skipCost;
        saver.screen_on_times = screenOnTimes;
        saver.skip_package = skipPackage;
        saver.saveToDbAndCloud();
    }

    /** Adds minutes of delay (negative to take them back) and the reason given, if any. */
    public static void saveOnDelayPunish(long rowId, int delayMinutes, String tag) {
        PunishStatisticsSaver saver = getDataOfARow(rowId);
        if (saver == null) {
            return;
        }
        saver.delay_minutes += delayMinutes;
        if (!TextUtils.isEmpty(tag)) {
            List<String> tags = saver.delayTag == null ? new ArrayList<>() : new ArrayList<>(saver.delayTag);
            tags.add(tag);
            saver.delayTag = tags;
        }
        staticDao().update(saver);
    }

    public static void addDeletedWhiteListPackageNames(long rowId, String packageName) {
        PunishStatisticsSaver saver = getDataOfARow(rowId);
        if (saver == null) {
            return;
        }
        List<String> names = saver.deletedWhiteList == null ? new ArrayList<>() : new ArrayList<>(saver.deletedWhiteList);
        if (!names.contains(packageName)) {
            names.add(packageName);
        }
        saver.deletedWhiteList = names;
        staticDao().update(saver);
    }

    public static List<String> getDeletedWhiteListPackageNames(long rowId) {
        PunishStatisticsSaver saver = getDataOfARow(rowId);
        return saver == null || saver.deletedWhiteList == null ? new ArrayList<>() : saver.deletedWhiteList;
    }

    public static void savePunishStatisticsToDbAndCloud(List<PunishStatisticsSaver> savers) {
        if (CollectionUtils.isEmpty(savers)) {
            return;
        }
        for (PunishStatisticsSaver saver : savers) {
            saver.saveToDbAndCloud();
        }
    }

    // ---- reading ----

    public static PunishStatisticsSaver getDataOfARow(long rowId) {
        PunishStatisticsSaver saver = staticDao().load(rowId);
        if (saver != null) {
            saver.prepareDataToUse();
        }
        return saver;
    }

    public static PunishStatisticsSaver queryPunishStatisticsSaver(long id) {
        return id == -1L ? null : getDataOfARow(id);
    }

    /** The records of one day ("yyyy-MM-dd"), in the order they started. */
    public static List<PunishStatisticsSaver> getDataOfADay(String date) {
        return prepared(staticDao().queryRaw("WHERE " + column(PunishStatisticsSaverDao.Properties.Date) + "=? ORDER BY "
                + column(PunishStatisticsSaverDao.Properties.StartTimeMillis) + " ASC", date));
    }

    public static List<PunishStatisticsSaver> getTotalDataSinceInstalled() {
        return prepared(staticDao().queryRaw("ORDER BY " + column(PunishStatisticsSaverDao.Properties.StartTimeMillis) + " ASC"));
    }

    /** The records that started between start (included) and end (excluded). */
    public static List<PunishStatisticsSaver> queryPunishStatisticsForDailyReport(long start, long end) {
        String startColumn = column(PunishStatisticsSaverDao.Properties.StartTimeMillis);
        return prepared(staticDao().queryRaw("WHERE " + startColumn + ">=? AND " + startColumn + "<? ORDER BY " + startColumn + " ASC",
                String.valueOf(start), String.valueOf(end)));
    }

    /** The records of one type on one day, newest first. */
    public static List<PunishStatisticsSaver> queryLatestSavers(String date, String type) {
        return prepared(staticDao().queryRaw("WHERE " + column(PunishStatisticsSaverDao.Properties.Date) + "=? AND "
                + column(PunishStatisticsSaverDao.Properties.Type) + "=? ORDER BY "
                + column(PunishStatisticsSaverDao.Properties.StartTimeMillis) + " DESC", date, type));
    }

    /** The newest record of this plan on that day. */
    public static PunishStatisticsSaver queryLatestSaver(String date, String type, String taskDetail) {
        for (PunishStatisticsSaver saver : queryLatestSavers(date, type)) {
            if (TextUtils.equals(saver.task_detail, taskDetail)) {
                return saver;
            }
        }
        return null;
    }

    /** The newest skipped record of this plan on that day. */
    public static PunishStatisticsSaver queryLastSkipedSaver(String date, String type, String taskDetail) {
        for (PunishStatisticsSaver saver : queryLatestSavers(date, type)) {
            if (saver.skiped && TextUtils.equals(saver.task_detail, taskDetail)) {
                return saver;
            }
        }
        return null;
    }

    public static int getTodayPunishCount() {
        return queryLatestSavers(TimeUtil.getTodayString(), TYPE_PUNISH).size();
    }

    /** Total length of the records of one type on one day. */
    public static long getTotalLengthOfPunishStatistics(String type, CalendarDay day) {
        long total = 0;
        for (PunishStatisticsSaver saver : queryLatestSavers(TimeUtil.formatDay(day), type)) {
            total += saver.punishTimeMillis;
        }
        return total;
    }

    /** Minutes of records of one type, per day: index 0 is today, 6 is six days ago. */
    public static int[] getLast7DayEachLengthCountWithType(String type) {
        int[] minutes = new int[7];
        long todayStart = TimeUtil.getTodayStartMillis();
        for (int i = 0; i < minutes.length; i++) {
            long total = 0;
            for (PunishStatisticsSaver saver : queryLatestSavers(TimeUtil.formatDate(todayStart - i * DAY_MILLIS), type)) {
                total += saver.punishTimeMillis;
            }
            minutes[i] = (int) (total / 60000L);
        }
        return minutes;
    }

    /**
     * Sums records of one type between start and end: those that started in the range and those
     * that started before and ended in it (only their part in the range counts). Skipped records
     * are the interruptions; the time they left over is deducted.
     */
    public static StatisticsResult calculateStatisticsData(String type, long start, long end,
                                                           List<PunishStatisticsSaver> overlapSavers,
                                                           List<PunishStatisticsSaver> endSavers) {
        StatisticsResult result = new StatisticsResult();
        List<PunishStatisticsSaver> all = new ArrayList<>();
        if (overlapSavers != null) {
            all.addAll(overlapSavers);
        }
        if (endSavers != null) {
            all.addAll(endSavers);
        }
        for (PunishStatisticsSaver saver : all) {
            if (!TextUtils.equals(saver.type, type)) {
                continue;
            }
            long from = Math.max(start, saver.startTimeMillis);
            long to = Math.min(end, saver.startTimeMillis + saver.punishTimeMillis);
            result.totalTime += Math.max(0, to - from);
            if (saver.skiped) {
                result.otherCount++;
                result.deductTime += saver.skip_time;
            }
        }
        result.count = endSavers == null ? 0 : endSavers.size();
        result.useCount = result.count == 0 ? 0
                : (int) ((result.totalTime - Math.max(result.deductTime, 0)) / result.count / 60000L);
        return result;
    }

    /** A finished record still waits for the user's tag: its job, its skip reason or delay reason. */
    public static boolean needToAddTag(PunishStatisticsSaver saver) {
        if (saver == null) {
            return false;
        }
        if (saver.skiped && CollectionUtils.isEmpty(saver.skipTag)) {
            return true;
        }
        if (saver.delay_minutes > 0 && CollectionUtils.isEmpty(saver.delayTag)) {
            return true;
        }
        return TextUtils.equals(saver.type, TYPE_POMODORO) && CollectionUtils.isEmpty(saver.jobTag);
    }

    /** How many of today's records wait for a tag. */
    public static int needToAddTagToday() {
        int count = 0;
        for (PunishStatisticsSaver saver : getDataOfADay(TimeUtil.getTodayString())) {
            if (needToAddTag(saver)) {
                count++;
            }
        }
        return count;
    }

    // ---- fields ----

    public String getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTask_detail() {
        return task_detail;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public int getPunishtime() {
        return punishtime;
    }

    public long getPunishTimeMillis() {
        return punishTimeMillis;
    }

    public int getRestPunishTime() {
        return restPunishTime;
    }

    public long getRestPunishTimeMillis() {
        return restPunishTimeMillis;
    }

    public boolean getSkiped() {
        return skiped;
    }

    public long getSkip_time() {
        return skip_time;
    }

    public long getSkip_cost() {
        return skip_cost;
    }

    public int getDelay_minutes() {
        return delay_minutes;
    }

    public int getScreen_on_times() {
        return screen_on_times;
    }

    public int getEarned_points() {
        return earned_points;
    }

    public List<String> getSkipTag() {
        return skipTag;
    }

    public void setSkipTag(List<String> skipTag) {
        this.skipTag = skipTag;
    }

    public List<String> getDelayTag() {
        return delayTag;
    }

    public void setDelayTag(List<String> delayTag) {
        this.delayTag = delayTag;
    }

    public List<String> getJobTag() {
        return jobTag;
    }

    public void setJobTag(List<String> jobTag) {
        this.jobTag = jobTag;
    }
}
