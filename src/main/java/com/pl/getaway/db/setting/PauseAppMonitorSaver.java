/*
 * Stores and queries per-app records of times when app monitoring was paused, kept in a local DAO
 * and keyed by day and package. pauseAppMonitor writes a record that runs from now for the
 * requested duration, and resumeAppMonitor shortens an existing record and refunds part of its
 * cost. The static queries read back today's records. getAlreadyPauseMillis totals only the pauses
 * that touch an app's restriction window and also returns a pause that is still running.
 * getTodayAlreadyPauseMillis sums every pause of today with no filtering.
 */
package com.pl.getaway.db.setting;

import android.util.Pair;

import androidx.annotation.Keep;

import com.pl.getaway.db.PauseAppMonitorSaverDao;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.util.TimeRangeUtil;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.TimeUtil;

import java.util.List;

@Keep
public class PauseAppMonitorSaver {
    private Long id;
    /**
     * Day key compared by equality against TimeUtil.getTodayMillis() in the queries, so a record
     * only counts on the day it was written.
     */
    private long dateMillis;
    private String packageName;
    private long startMillis;
    /**
     * Planned end of the pause; resumeAppMonitor moves it earlier, and it is compared with the
     * current time to decide whether the pause is still active.
     */
    private long endMills;
    private long costPoint;
    private boolean isDelayInFreeMode;

    public PauseAppMonitorSaver() {
    }

    public PauseAppMonitorSaver(Long id, long dateMillis, String packageName, long startMillis, long endMills,
                                long costPoint, boolean isDelayInFreeMode) {
        this.id = id;
        this.dateMillis = dateMillis;
        this.packageName = packageName;
        this.startMillis = startMillis;
        this.endMills = endMills;
        this.costPoint = costPoint;
        this.isDelayInFreeMode = isDelayInFreeMode;
    }

    /**
     * 获得已经暂停了的时间，以及当前仍在生效的暂停记录
     */
    public static Pair<Long, PauseAppMonitorSaver> getAlreadyPauseMillis(AppUsageWrapper wrapper) {
        // Both the query and the window bounds are built from this single value, so a pause
        // recorded on another day is never counted here.
        long todayMillis = TimeUtil.getTodayMillis();
        List<PauseAppMonitorSaver> pausedList = AppDataRefresher.getInstance().getPauseAppMonitorSaverDao().queryBuilder()
                .where(PauseAppMonitorSaverDao.
                        Properties.DateMillis.eq(todayMillis))
                .where(PauseAppMonitorSaverDao.Properties.PackageName.eq(wrapper.setting.packageName))
                .list();
        if (CollectionUtils.isEmpty(pausedList)) {
            return Pair.create(0L, (PauseAppMonitorSaver) null);
        }
        long paused = 0;
        // 限制时间段的起止时间
        long restrictStartMills = todayMillis + TimeRangeUtil.timeOfDayMillis(wrapper.setting.start);
        long restrictEndMills = todayMillis + TimeRangeUtil.timeOfDayMillis(wrapper.setting.end);
        long currentTimeMillis = TimeUtil.now();
        PauseAppMonitorSaver enduredPunishPunishApp = null;
        // Pauses whose start or end lies inside the window are rounded up to whole minutes, for
        // example 10:00:00 to 10:01:30 is 90000 ms, ceil(1.5) gives 2, and 120000 is added. A
        // pause spanning the whole window adds its raw length, and any other pause is skipped.
        for (PauseAppMonitorSaver pauseApp : pausedList) {
            //排除掉时间段不与之对应的暂停。
            if ((pauseApp.getEndMills() <= restrictEndMills && pauseApp.getEndMills() >= restrictStartMills)
                    || (pauseApp.getStartMillis() <= restrictEndMills && pauseApp.getStartMillis() >= restrictStartMills)) {
                // 起点或终点落在时间段内时按分钟向上取整累加
                paused += (long) Math.ceil((pauseApp.getEndMills() - pauseApp.getStartMillis()) * 1.0 / 60000.0) * 60000L;
            } else if (pauseApp.getEndMills() > restrictEndMills && pauseApp.getStartMillis() < restrictStartMills) {
                paused += pauseApp.getEndMills() - pauseApp.getStartMillis();
            } else {
                continue;
            }
            // Only pauses that were counted can become the active one; if several have not ended
            // yet, the last one in list order is returned.
            if (currentTimeMillis < pauseApp.getEndMills())
                enduredPunishPunishApp = pauseApp;
        }
        return Pair.create(paused, enduredPunishPunishApp);
    }

    public static List<PauseAppMonitorSaver> getPauseAppMonitorSavers(long dateMillis) {
        return AppDataRefresher.getInstance().getPauseAppMonitorSaverDao().queryBuilder()
                .where(PauseAppMonitorSaverDao.
                        Properties.DateMillis.eq(dateMillis))
                .list();
    }

    /**
     * 今日总共暂停时间
     */
    public static long getTodayAlreadyPauseMillis() {
        List<PauseAppMonitorSaver> pausedList = AppDataRefresher.getInstance().getPauseAppMonitorSaverDao().queryBuilder()
                .where(PauseAppMonitorSaverDao.
                        Properties.DateMillis.eq(TimeUtil.getTodayMillis()))
                .list();
        if (CollectionUtils.isEmpty(pausedList)) {
            return 0;
        }
        long paused = 0;
        for (PauseAppMonitorSaver pauseApp : pausedList
        ) {
            // Unlike getAlreadyPauseMillis, every package and every time of day is included, and
            // durations are not rounded to minutes.
            paused += pauseApp.getEndMills() - pauseApp.getStartMillis();
        }
        return paused;
    }

    public static List<PauseAppMonitorSaver> getTodayPauseAppMonitorSavers() {
        return getPauseAppMonitorSavers(TimeUtil.getTodayMillis());
    }

    /**
     * No id is set, so the DAO receives a new row that starts now and ends at now plus
     * durationInMills.
     */
    public static void pauseAppMonitor(String packageName, long durationInMills, long costPoint, boolean isDelayInResetMode) {
        PauseAppMonitorSaver pause = new PauseAppMonitorSaver();
        pause.setPackageName(packageName);
        pause.setDateMillis(TimeUtil.getTodayMillis());
        long currentTimeMillis = TimeUtil.now();
        pause.setStartMillis(currentTimeMillis);
        pause.setEndMills(currentTimeMillis + durationInMills);
        pause.setCostPoint(costPoint);
        pause.setIsDelayInFreeMode(isDelayInResetMode);
        AppDataRefresher.getInstance().getPauseAppMonitorSaverDao().save(pause);
    }

    public long getCostPoint() {
        return costPoint;
    }

    public void setCostPoint(long costPoint) {
        this.costPoint = costPoint;
    }

    public long getDateMillis() {
        return dateMillis;
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public long getEndMills() {
        return endMills;
    }

    public void setEndMills(long endMills) {
        this.endMills = endMills;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsDelayInFreeMode() {
        return this.isDelayInFreeMode;
    }

    public void setIsDelayInFreeMode(boolean isDelayInFreeMode) {
        this.isDelayInFreeMode = isDelayInFreeMode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    /**
     * Pulling the end back by the unused time means later totals count only the part of the pause
     * that was used. If leftMillis equals end minus now, the new end is now, and
     * getAlreadyPauseMillis stops reporting the record as active. The cost is reduced by the
     * refunded points and the same row is saved again.
     */
    public void resumeAppMonitor(long leftMillis, long costPoint) {
        setEndMills(getEndMills() - leftMillis);
        setCostPoint(getCostPoint() - costPoint);
        AppDataRefresher.getInstance().getPauseAppMonitorSaverDao().save(this);
    }
}
