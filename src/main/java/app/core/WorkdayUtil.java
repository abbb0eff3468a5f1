/*
 * Decides whether a date is a day off, using per-year holiday and make-up workday lists fetched as
 * JSON and kept in the static holidayMap. Every public check ends in isHolidayDate. That method
 * loads the map through refreshHolidays on first use, and falls back to plain weekends when there
 * is no data for the year.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.network.bean.Holiday;
import com.pl.getaway.network.bean.SettingConfig;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 判断日期是否为节假日
 */
public class WorkdayUtil {
    /**
     * key 是 年份
     */
    public static Map<Integer, Holiday> holidayMap = null;

    /**
     * Time of the last cache deletion after a parse failure, used to allow that retry at most once
     * a minute.
     */
    public static long lastRefreshMillis = 0L;

    public static boolean isTodayHoliday() {
        CalendarDay calendarDay = TimeUtil.today();
        return isHoliday(calendarDay);
    }

    public static boolean isHoliday(CalendarDay kDay) {
        return isHolidayCalendar(kDay.getCalendar());
    }

    public static boolean isHolidayDate(String date) {
        Calendar c = Calendar.getInstance();
        // Dates must be in yyyy-MM-dd form; a string that does not parse counts as not a holiday.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(sdf.parse(date));
        } catch (ParseException e) {
            return false;
        }
        int weekDay = c.get(Calendar.DAY_OF_WEEK);
        int year = c.get(Calendar.YEAR);
        if (holidayMap == null) {
            refreshHolidays(false);
        }
        Holiday holiday = holidayMap == null ? null : holidayMap.get(year);
        if (holiday == null) {
            // 没有缓存到数据，直接用系统数据
            return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
        }

        // A listed holiday always counts, and a weekend counts unless it is listed as a workday.
        // For example, a Saturday in the workday list gives false, and a listed Wednesday gives
        // true.
        return holiday.getHoliday().contains(date) || (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) && !holiday.getWorkday().contains(date);
    }

    public static boolean isHolidayCalendar(Calendar c) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf1.format(c.getTime());
        return isHolidayDate(date);
    }

    synchronized public static void refreshHolidays(boolean force) {
        // In debug builds the map is reset to empty first, so a failed refresh leaves it empty
        // rather than null.
        if(AppConfig.isDebug()) {
            holidayMap = new HashMap<>();
        }
        // 更新节假日
        HashMap<Integer, Holiday> rs = new HashMap<>();
        SettingConfig settingConfig = SettingConfig.parseSettingConfig();
        long lastUpdateHolidayMillis = settingConfig.getLastUpdateHolidayMillis();
        File cacheFile = FileCache.fileFor("holiday.json");
        // The default cache lifetime is one day in milliseconds.
        long cacheTimeOutMillis = 3600L * 24 * 1000;
        long lastModified = cacheFile == null ? 0 : cacheFile.lastModified();
        // A setting update later than the cache file's timestamp drops the timeout to zero and
        // forces a fetch. With force, the threshold moves an hour earlier: a file written 30
        // minutes after the update is still refetched.
        if(lastUpdateHolidayMillis > lastModified - (force ? 60 * 60 * 1000 : 0)){
            // 如果保存时间在holiday缓存时间之后，就强制刷新数据
            cacheTimeOutMillis = 0;
        }
        Observable<String> holiday = FileCache.getInstance().fetchCached("holiday.json", GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.holiday_url), "holiday.json", cacheTimeOutMillis, true, false);
        // Blocks the calling thread until the fetch emits its first string.
        String s = holiday.blockingFirst();
        try {
            List<Holiday> holidays = JSON.parseArray(s, Holiday.class);
            if (!CollectionUtils.isEmpty(holidays)) {
                for (Holiday h : holidays) {
                    rs.put(h.getYear(), h);
                }
            }
            // The map is replaced as a whole only after parsing succeeds; an empty result gives an
            // empty map, so lookups fall back to weekends.
            holidayMap = rs;
        } catch (Exception e) {
            GetAwayApplication.getInstance().reportException(new RuntimeException("refreshHolidayConfig error", e));
            // On a parse error, the cached file is deleted and the refresh retried at most once a
            // minute; otherwise the previous map stays.
            if (TimeUtil.now() - lastRefreshMillis > 60 * 1000) {
                // 删除缓存文件
                FileCache.fileFor("holiday.json").delete();
                lastRefreshMillis = TimeUtil.now();
                // 然后递归
                refreshHolidays(false);
            }
        }
    }
}
