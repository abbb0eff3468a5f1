/*
 * Static helpers for a situation handler. They check whether it is blocked (canHandleNow returns
 * -1), compare two handlers, find the day a remaining span ends on, and schedule a reserve task at
 * the handler's end time. scheduleReserve acts only on an active handler with no holiday, workday
 * or weekday restriction, and it replaces any entry already scheduled for that handler.
 */
package app.core;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 场景处理器相关的静态工具方法。
 */
public final class SituationUtil2 {

  /**
   * 当前时刻 canHandleNow 是否返回 -1。
   */
  @JSONField(serialize = false, deserialize = false)
  public static boolean isBlockedNow(SituationHandler kw) {
    return kw.canHandleNow(TimeUtil.today(), WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()],
        TimeUtil.formatCurrentTime(), false) == -1;
  }

  /**
   * 指定时刻 canHandleNow 是否返回 -1。
   */
  public static boolean isBlockedAt(SituationHandler kw, long timeMillis, boolean flag) {
    CalendarDay day = CalendarDay.from(new Date(timeMillis));
    return kw.canHandleNow(day, TimeUtil.getWeekDay(day), TimeUtil.formatInZone(timeMillis), flag) == -1;
  }

  public static StrickCompareResult combineResult(SituationHandler a, SituationHandler b) {
    return StrickCompareResult.createFromTimeScore(compareHandlers(a, b));
  }

  /**
   * 当前时间加上剩余分钟数所在的日期；剩余分钟数为 -1 时取当天。
   */
  @Nullable
  @JSONField(serialize = false, deserialize = false)
  public static CalendarDay getNextCalendarDay(SituationHandler kw) {
    long remaining = TimeRangeUtil.getRemainingMinutes(kw);
    Calendar cal = Calendar.getInstance();
    // For example, 90 remaining minutes at 23:00 moves the calendar to 00:30 the next day; -1 adds
    // nothing.
    cal.add(Calendar.MINUTE, (int) (remaining == -1 ? 0 : remaining));
    return CalendarDay.from(cal);
  }

  /**
   * 是否跨日场景。
   */
  public static boolean isMultiDay(SituationHandler kw) {
    return TimeUtil.compareTimes(kw.getStart(), kw.getEnd()) > 0;
  }

  public static void scheduleReserve(SituationHandler kw) {
    if (!kw.isIsusing()) {
      return;
    }
    if (kw.isHoliday() || kw.isWorkday() || !hasNoWeekDay(kw)) {
      return;
    }
    String now = TimeUtil.formatCurrentTime();
    // Both times become minutes since midnight, so 08:00 is 480; a result of 1 places the end on
    // tomorrow, and any other result places it on today.
    int compare = ReserveChecker.compare(
        TimeRangeUtil.getHour(kw.getEnd()) * 60 + TimeRangeUtil.getMinute(kw.getEnd()),
        TimeRangeUtil.getHour(now) * 60 + TimeRangeUtil.getMinute(now));
    CalendarDay today = TimeUtil.today();
    CalendarDay day = compare == 1 ? TimeUtil.nextDay(today) : today;
    // Adds 70 seconds past the end moment, so the task fires just after the range closes.
    long scheduleTime = TimeRangeUtil.toMillisAt(day, kw.getEnd()) + 70 * 1000;

    // Deleting first means the new entry does not sit alongside an older one for the same class
    // name and id.
    ReserveSettingSaver.deleteScheduleDbReserveSetting(
        kw.getHandlerSaver().getClass().getName(), kw.getHandlerSaver().getId(), false, true);
    // The auto-delete flag is true only for a pomodoro handler that asks for it.
    ReserveSettingSaver.scheduleDbReserveSetting(
        kw.getHandlerSaver().getClass().getName(), kw.getHandlerSaver().getId(), false,
        kw instanceof PomodoroSituationHandler && ((PomodoroSituationHandler) kw).isAutoDeleteWhenStart(),
        scheduleTime, true);
  }

  public static String toJson(SituationHandler a) {
    return JSON.toJSONString(a);
  }

  public static int compareHandlers(SituationHandler a, SituationHandler b) {
    return SituationUtil.compareTimeRange(a, b);
  }

  public static boolean isEveryDay(List<WeekDay> a) {
    // A null list, an empty list or a list holding only WeekDay.NULL counts as every day; NULL
    // together with another day does not.
    return a == null || a.isEmpty() || (a.size() == 1 && a.contains(WeekDay.NULL));
  }

  public static boolean hasNoWeekDay(SituationHandler a) {
    return isEveryDay(a.getWeekDay());
  }
}
