package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import app.core.Analytics;
import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.EntityDao;

import java.util.List;

/**
 * The supervised time of one day (its day-start millis): how long monitoring ran, how long apps
 * were played in it, and how much of that play was in the monitor white list or the punishment
 * white list. One row per day; each call adds to the day's totals locally and marks the
 * statistics for the next upload.
 */
@Keep
@AVClassName("MonitorStatisticsSaver")
public class MonitorStatisticsSaver extends LocalCloudSaver<MonitorStatisticsSaver> {
    private long date;
    private long monitor_time;
    private long play_time;
    private long monitor_white_list_play_time;
    private long punish_white_list_play_time;

    public MonitorStatisticsSaver() {
    }

    @Override
    protected EntityDao<MonitorStatisticsSaver, Long> dao() {
        return staticDao();
    }

    private static MonitorStatisticsSaverDao staticDao() {
        return AppDataRefresher.getDaoSession().getMonitorStatisticsSaverDao();
    }

    public static MonitorStatisticsSaver getTimeFromMonitorTableWithDate(long dayStartMillis) {
        List<MonitorStatisticsSaver> rows = staticDao().queryRaw("WHERE T.\"" + MonitorStatisticsSaverDao.Properties.Date.columnName + "\"=?",
                String.valueOf(dayStartMillis));
        return rows.isEmpty() ? null : prepared(rows).get(0);
    }

    /** Every day with a record, oldest first. */
    public static List<MonitorStatisticsSaver> getTimeFromMonitorTableSinceInstalled() {
        return prepared(staticDao().queryRaw("ORDER BY T.\"" + MonitorStatisticsSaverDao.Properties.Date.columnName + "\" ASC"));
    }

    public static synchronized long saveMonitorTime(long dayStartMillis, long delta) {
        MonitorStatisticsSaver day = ofDay(dayStartMillis);
        day.monitor_time += delta;
        day.saveLocallyForUpload();
        return day.monitor_time;
    }

    /** Adds play time to the day and returns the day's play time. */
    public static synchronized long savePlayTime(long dayStartMillis, long delta) {
        MonitorStatisticsSaver day = ofDay(dayStartMillis);
        day.play_time += delta;
        day.saveLocallyForUpload();
        return day.play_time;
    }

    public static synchronized long saveMonitorWhiteListPlayTime(long dayStartMillis, long delta) {
        MonitorStatisticsSaver day = ofDay(dayStartMillis);
        day.monitor_white_list_play_time += delta;
        day.saveLocallyForUpload();
        return day.monitor_white_list_play_time;
    }

    public static synchronized long savePunishWhiteListPlayTime(long dayStartMillis, long delta) {
        MonitorStatisticsSaver day = ofDay(dayStartMillis);
        day.punish_white_list_play_time += delta;
        day.saveLocallyForUpload();
        return day.punish_white_list_play_time;
    }

    public static void saveMonitorStatisticsToDbAndCloud(List<MonitorStatisticsSaver> savers) {
        if (CollectionUtils.isEmpty(savers)) {
            return;
        }
        for (MonitorStatisticsSaver saver : savers) {
            saver.saveToDbAndCloud();
        }
    }

    /** Stored at once; the day goes to the cloud with the next statistics upload. */
    private void saveLocallyForUpload() {
        prepareDataToUse();
        saveToLocal();
        Analytics.setObjectUploadFlag(this);
    }

    private static MonitorStatisticsSaver ofDay(long dayStartMillis) {
        MonitorStatisticsSaver day = getTimeFromMonitorTableWithDate(dayStartMillis);
        if (day == null) {
            day = new MonitorStatisticsSaver();
            day.date = dayStartMillis;
        }
        return day;
    }

    public long getDate() {
        return date;
    }

    public long getMonitor_time() {
        return monitor_time;
    }

    public long getPlay_time() {
        return play_time;
    }

    public long getMonitor_white_list_play_time() {
        return monitor_white_list_play_time;
    }

    public long getPunish_white_list_play_time() {
        return punish_white_list_play_time;
    }
}
