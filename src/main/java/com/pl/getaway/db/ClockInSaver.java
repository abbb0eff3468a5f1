package com.pl.getaway.db;

import androidx.annotation.Keep;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A day the user clocked in ("yyyy-MM-dd"), of one kind (1 sleep, 2 wake up, 3 pomodoro,
 * 4 supervision): when the deed was done (time) and when it was recorded (realTime). One local row
 * per day and kind.
 */
@Keep
public class ClockInSaver {
    private Long id;
    private String date;
    private int clockInType;
    private long time;
    private long realTime;

    public ClockInSaver() {
    }

    public ClockInSaver(Long id, String date, int clockInType, long time, long realTime) {
        this.id = id;
        this.date = date;
        this.clockInType = clockInType;
        this.time = time;
        this.realTime = realTime;
    }

    /** Every clock-in of one kind, oldest day first. */
    public static List<ClockInSaver> getAllClockInOfType(int clockInType) {
        return dao().queryRaw("WHERE T.\"" + ClockInSaverDao.Properties.ClockInType.columnName + "\"=? ORDER BY T.\""
                + ClockInSaverDao.Properties.Date.columnName + "\" ASC", String.valueOf(clockInType));
    }

    /** The clock-ins of one kind on the given days. */
    public static List<ClockInSaver> getClockInOfType(List<CalendarDay> days, int clockInType) {
        List<String> dates = new ArrayList<>();
        if (days != null) {
            for (CalendarDay day : days) {
                dates.add(TimeUtil.formatDay(day));
            }
        }
        List<ClockInSaver> result = new ArrayList<>();
        for (ClockInSaver clockIn : getAllClockInOfType(clockInType)) {
            if (dates.contains(clockIn.date)) {
                result.add(clockIn);
            }
        }
        return result;
    }

    /** Stores clock-ins found for past days; a day and kind already stored is kept as it is. */
    public static synchronized void clockInOldDate(List<ClockInSaver> clockIns) {
        if (CollectionUtils.isEmpty(clockIns)) {
            return;
        }
        List<ClockInSaver> toAdd = new ArrayList<>();
        for (ClockInSaver clockIn : clockIns) {
            boolean stored = false;
            for (ClockInSaver existing : getAllClockInOfType(clockIn.clockInType)) {
                if (existing.date != null && existing.date.equals(clockIn.date)) {
                    stored = true;
                    break;
                }
            }
            if (!stored) {
                toAdd.add(clockIn);
            }
        }
        if (!toAdd.isEmpty()) {
            dao().insertInTx(toAdd);
        }
    }

    private static ClockInSaverDao dao() {
        return AppDataRefresher.getDaoSession().getClockInSaverDao();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setClockInType(int clockInType) {
        this.clockInType = clockInType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setRealTime(long realTime) {
        this.realTime = realTime;
    }
}
