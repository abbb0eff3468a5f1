/*
 * Parses "H:MM" time strings into TimeSpan values and adds or subtracts them, flagging when the
 * result crosses midnight. It also finds the next day that a situation's holiday, workday or
 * weekday filter accepts. getRemainingMinutes, computeLimitMinutes and computeSleepLimitMinutes
 * build on these. They multiply the whole days to that valid day by 1440 and combine that with
 * compareTimes deltas. The result is a minute count, or -1 while a period is running. The
 * install-age helpers lazily store the first-install date and millis in PreferenceUtil. They
 * combine that age with the current user's creation date and a folder on external storage. The
 * inherited app.core.TimeUtil supplies now(), the date formats and compareTimes.
 */
package com.pl.getaway.util;

import android.os.Environment;
import android.text.TextUtils;

import cn.leancloud.AVObject;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppConfig;
import app.core.CollectionUtils;
import app.core.WorkdayUtil;
import g.CurrentUser;
import app.core.SituationHandler;
import app.core.PreferenceUtil;
import app.core.AppConstants4;
import app.core.TimeUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间区间辅助类。时间格式工具（now、日期格式、倒计时等）在 core TimeUtil 中，此处继承复用。
 */
public class TimeRangeUtil extends app.core.TimeUtil

{
    /**
     * Returns -1 when the text is not a valid time; "24:00" is valid and gives 0.
     */
    public static int getMinute(String time) {
        TimeSpan timeSpan = parseTimeSpan(time);
        if (timeSpan.valid) {
            return timeSpan.minute;
        }
        return  -1;
    }

    /*
    * 从 start 当天起，找到第一个符合节假日/工作日/星期设置的日期
    * */
    public static Calendar findNextValidDay(SituationHandler situationHandler, Calendar start) {
        // The loop advances a Calendar taken from a new CalendarDay built on start, not start
        // itself.
        Calendar validDay = CalendarDay.from(start).getCalendar();

        // The first day accepted is a holiday when the holiday flag is set, or a non-holiday when
        // the workday flag is set. With neither flag, the day is accepted when its weekday is
        // listed; an empty list or a NULL entry accepts any day. With only the holiday flag, a
        // non-holiday is skipped even if its weekday is listed. DAY_OF_WEEK runs from 1 to 7, so
        // subtracting 1 indexes WeekDay.values() from its first constant.
        while (true) {
            if (situationHandler.isHoliday() && WorkdayUtil.isHolidayCalendar(validDay)) {
                break;
            } else if (situationHandler.isWorkday() && !WorkdayUtil.isHolidayCalendar(validDay)) {
                break;
            } else if (!situationHandler.isHoliday()
                    && !situationHandler.isWorkday()
                    && (CollectionUtils.isEmpty(situationHandler.getWeekDay()) || situationHandler.getWeekDay().contains(WeekDay.NULL) ||
                    situationHandler.getWeekDay().contains(WeekDay.values()[validDay.get(Calendar.DAY_OF_WEEK) - 1]))) {
                break;
            }

            // Steps one calendar day per pass; the loop only ends on an accepted day.
            validDay.add(Calendar.DATE, 1);
        }

        return validDay;
    }

    /**
     * Signed minutes from now to target, negative when target is earlier in the day. Example: now
     * 10:30, target 09:15. subtractTime gives hour 22 with wrapsDay set and minute 45. The hour
     * becomes -2, so the result is -120 + 45 = -75.
     */
    public static int diffMinutes(String nowString, String targetString) {
        TimeSpan timeSpan = subtractTime(targetString, nowString);
        int hour = timeSpan.wrapsDay ? timeSpan.hour - 24 : timeSpan.hour;
        return hour * 60 + timeSpan.minute;
    }

    /**
     * Parses with the inherited time format, then shifts by getZoneOffset(). It adds an hour when
     * the summer-time preference is on and keeps the remainder of one day in milliseconds. A parse
     * failure returns 0.
     */
    public static long timeOfDayMillis(String timeStr) {
        long startAtDay = 0;
        try {
            Date startDate = getTimeFormat().parse(timeStr);
            startAtDay = startDate.getTime() + getZoneOffset();
            if (PreferenceUtil.getBoolean("both_tag_use_summer_time", false))
                startAtDay += 60 * 60 * 1000L;
            startAtDay = startAtDay % (24 * 60 * 60 * 1000L);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startAtDay;
    }

    /**
     * Takes the text before the first colon; parseMinute takes the text after it. Both throw on a
     * non-number or a missing part, which parseTimeSpan catches.
     */
    public static int parseHour(String timeString) {
        String[] timeArray = timeString.split(":");
        return Integer.parseInt(timeArray[0]);
    }

    /**
     * True only when neither now minus start nor end minus now crosses midnight. Example: start
     * 22:00, now 23:00, end 06:00 gives false, since 06:00 minus 23:00 wraps.
     */
    public static boolean isWithinSameDay(String nowString, String startString, String endString) {
        TimeSpan s = subtractTime(nowString, startString);
        TimeSpan e = subtractTime(endString, nowString);
        return !s.wrapsDay && !e.wrapsDay;
    }

    /**
     * A positive answer sets the first-install preference flag; nothing here ever clears it.
     */
    public static boolean isNewInstall() {
        boolean isNewInstall = isInstalledWithinDays(3, true);
        if (isNewInstall) {
            PreferenceUtil.putBoolean("main_tag_is_this_raw_first_install", true);
        }
        return isNewInstall;
    }

    /**
     * Every check can only return false early, and true falls out when none rejects. The checks
     * are the app not being initialized, too many install days, an old user account, and, with
     * sdCardCheck, the server-time window.
     */
    public static boolean isInstalledWithinDays(int days, boolean sdCardCheck) {
        if (!GetAwayApplication.isInitialized()) {
            return false;
        }
        // daysSinceFirstInstall counts the install day as day 1, so days = 3 lets days 1 to 3
        // through.
        if (daysSinceFirstInstall() > days) {
            return false;
        }
        // The account-age check is skipped when there is no user or no creation date.
        AVObject userObject = CurrentUser.loadCurrentUser();
        if (userObject != null && userObject.getCreatedAt() != null) {
            String createDate = formatDate(userObject.getCreatedAt().getTime());
            String todayDate = formatDate(new Date(now()).getTime());
            long userDays = daysBetweenStrings(createDate, todayDate);
            if (userDays > days) {
                return false;
            }
        }
        if (sdCardCheck) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), AppConstants4.APP_DIR_NAME);
            if (file.exists()) {
                long installMillis = CloudSaverSubclass.getServerMillis();
                long diff = TimeSyncHandler.getServerTimeMillis() - installMillis;
                // The (long) cast before multiplying keeps days * 86,400,000 from overflowing int,
                // which would happen from 25 days up.
                return diff > 0 && (TimeSyncHandler.getServerTimeMillis() - installMillis <= (long) days * 24 * 60 * 60 * 1000);
            } else {
                // Once the folder exists, later calls with sdCardCheck take the server-time branch
                // above.
                file.mkdirs();
            }
        }
        return true;
    }

    /**
     * The flag starts true and is only cleared by the checks. Hour and minute are stored even when
     * out of range, so callers must read valid first.
     */
    public static TimeSpan parseTimeSpan(String timeString) {
        TimeSpan timeSpan = new TimeSpan();
        timeSpan.valid = true;
        try {
            String[] timeArray = timeString.split(":");
            // A wrong part count clears the flag but does not stop parsing; the first two parts
            // are still read.
            if (timeArray.length != 2) {
                timeSpan.valid = false;
            }
            int hour = parseHour(timeString);
            int minute = parseMinute(timeString);
            // Hour 24 would fail the range check below, so 24:00 is accepted before it.
            if (hour == 24 && minute == 0) {
                // 24:00 视为有效
                timeSpan.valid = true;
            } else if (hour > 23 || hour < 0) {
                timeSpan.valid = false;
            } else if (minute > 59 || minute < 0) {
                timeSpan.valid = false;
            }

            timeSpan.hour = hour;
            timeSpan.minute = minute;
        } catch (Exception e) {
            timeSpan.valid = false;
        }
        return timeSpan;
    }

    /**
     * Subtracts with a borrow, then adds 24 hours and sets wrapsDay when the result is negative.
     * Example: 01:10 minus 23:50 gives hour -22, minute -40. The borrow makes it hour -23, minute
     * 20, and the wrap gives 1:20.
     */
    public static TimeSpan subtractTime(String aString, String bString) {
        TimeSpan a = parseTimeSpan(aString);
        TimeSpan b = parseTimeSpan(bString);
        if (a.valid && b.valid) {
            a.hour -= b.hour;
            a.minute -= b.minute;
            if (a.minute < 0) {
                a.hour--;
                a.minute += 60;
            }
            if (a.hour < 0) {
                a.wrapsDay = true;
                a.hour += 24;
            }
            return a;
        } else {
            // On invalid input the returned span is b marked invalid, so its fields do not hold a
            // difference.
            b.valid = false;
            return b;
        }
    }

    public static int parseMinute(String timeString) {
        String[] timeArray = timeString.split(":");
        return Integer.parseInt(timeArray[1]);
    }

    /**
     * Only the calendar day of time matters, since CalendarDay values are compared. Past the named
     * days, the text carries the day count from today and the formatted date.
     */
    public static String describeDate(long time) {
        CalendarDay calendarDay = CalendarDay.from(new Date(time));
        CalendarDay today = TimeUtil.today();
        if (calendarDay.equals(today))
            return GetAwayApplication.getContext().getString(R.string.self_control_setting_today);
        if (calendarDay.equals(nextDay(today)))
            return GetAwayApplication.getContext().getString(R.string.self_control_setting_tomorrow);
        if (!AppConfig.hideDayAfterTomorrow && calendarDay.equals(addDays(today, 2)))
            return GetAwayApplication.getContext().getString(R.string.self_control_setting_after_tomorrow);
        String dateFormat = formatDate(time);
        long distance = daysBetweenStrings(formatDate(System.currentTimeMillis()), dateFormat);
        return String.format(GetAwayApplication.getContext().getString(R.string.disable_in_time_with_distance), distance, dateFormat);
    }

    /**
     * Minutes from the situation's start to its end, counted across midnight when the end comes
     * first; 0 for an unreadable time.
     */
    public static long getLengthMinutes(SituationHandler situation) {
        TimeSpan span = subtractTime(situation.getEnd(), situation.getStart());
        return span.valid ? span.hour * 60L + span.minute : 0L;
    }

    /**
     * Adds the time-of-day offset from timeOfDayMillis to the millis of the day's Date.
     */
    public static long toMillisAt(CalendarDay day, String time) {
        return day.getDate().getTime() + timeOfDayMillis(time);
    }

    /**
     * Splits the minutes into an "H:M" string first. Example: addMinutes("22:15", 150) builds
     * "2:30", then 24:45 wraps to 0:45. A count above 1440 gives an hour above 24, and a negative
     * count gives a negative part; both come back invalid.
     */
    public static TimeSpan addMinutes(String timeString, int minute) {
        String bString = String.valueOf(minute / 60) + ":" + String.valueOf(minute % 60);
        return addTimes(timeString, bString);
    }

    /**
     * Both minutes are at most 59, so one carry suffices. Reaching 24 hours sets wrapsDay and
     * drops a day, so 24:00 plus 0:00 comes back as 0:00 with wrapsDay set.
     */
    public static TimeSpan addTimes(String aString, String bString) {
        TimeSpan a = parseTimeSpan(aString);
        TimeSpan b = parseTimeSpan(bString);
        if (a.valid && b.valid) {
            a.hour += b.hour;
            a.minute += b.minute;
            if (a.minute >= 60) {
                a.hour++;
                a.minute -= 60;
            }
            if (a.hour >= 24) {
                a.wrapsDay = true;
                a.hour -= 24;
            }
            return a;
        } else {
            b.valid = false;
            return b;
        }
    }

    /**
     * Mutable result of parse, add and subtract. wrapsDay is only set by the arithmetic, when it
     * crosses midnight.
     */
    public static class TimeSpan {
        public boolean valid;
        public boolean wrapsDay;
        public int hour;
        public int minute;

        public String formatTime() {
            return formatColon(hour, minute);
        }

        /**
         * Reads hour and minute as a duration, so 1:30 gives 5,400,000 ms.
         */
        public long toMillis() {
            return (hour * 60L + minute) * 60L * 1000L;
        }
    }

    /**
     * A -1 from getRemainingMinutes, returned while the situation is running, shows the caller's
     * default text.
     */
    public static String getRemainingTimeText(BaseSituationHandler baseSituationHandler, String defaultString) {
        long minutes = getRemainingMinutes(baseSituationHandler);
        if (minutes == -1) {
            return defaultString;
        }
        return formatDuration(minutes);
    }

    /**
     * Minutes until the situation next starts, or -1 while it runs. minutes first holds the whole
     * days to the next valid day times 1440; the branches then fold in the delta between now and
     * the start time.
     */
    public static long getRemainingMinutes(SituationHandler situation) {
        String timeNow = formatCurrentTime();
        CalendarDay todayCalendarDay = TimeUtil.today();
        Calendar todayCalendar = todayCalendarDay.getCalendar();
        CalendarDay yesterdayCalendarDay = previousDay(todayCalendarDay);

        // Zero when today is valid; a valid day two days ahead gives 2880.
        Calendar validDay = findNextValidDay(situation, todayCalendar);
        long minutes = (validDay.getTimeInMillis() - todayCalendar.getTimeInMillis()) / (60 * 1000);

        // Overnight situation. With isFromEnd, a night is matched by the day it ends, so it starts
        // the evening before that valid day. Without it, a night is matched by the day it starts.
        if (situation.isOverADay()) {
            int compareToNow = compareTimes(timeNow, situation.getStart());
            if (compareToNow >= 0) {
                // After the start with isFromEnd, a valid today means the night ending this
                // morning, which is over. The search therefore moves past today.
                if (situation.isFromEnd() && minutes == 0) {
                    Calendar nextValidDay = findNextValidDay(situation, nextDay(CalendarDay.from(validDay)).getCalendar());

                    minutes = (nextValidDay.getTimeInMillis() - todayCalendar.getTimeInMillis()) / (60 * 1000);
                }

                // That night begins the evening before its end day, so one day comes off.
                if (situation.isFromEnd() && minutes > 0) {
                    minutes -= 24 * 60;
                }

                // Zero here means tonight's night is the valid one and has begun.
                if (minutes == 0) return -1;

                return minutes - compareToNow;
            } else if (compareTimes(timeNow, situation.getEnd()) <= 0) {
                // Before the end with isFromEnd, a valid today means the night ending this morning
                // is still on.
                if (situation.isFromEnd() && minutes == 0) return -1;

                // Keyed by start day, the night is running if yesterday was a valid day.
                if (!situation.isFromEnd() && CalendarDay.from(findNextValidDay(situation, yesterdayCalendarDay.getCalendar())).equals(yesterdayCalendarDay)) {
                    return -1;
                }


                if (situation.isFromEnd()) {
                    minutes -= 24 * 60;
                }

                return minutes - compareToNow;
            } else if (compareToNow < 0) {
                if (situation.isFromEnd() && minutes == 0) {
                    Calendar nextValidDay = findNextValidDay(situation, nextDay(CalendarDay.from(validDay)).getCalendar());

                    minutes = (nextValidDay.getTimeInMillis() - todayCalendar.getTimeInMillis()) / (60 * 1000);
                }

                if (situation.isFromEnd() && minutes > 0) {
                    minutes -= 24 * 60;
                }

                return minutes - compareToNow;
            }
            return 0;
        }
        // The arguments are the reverse of the overnight branch, so the delta is added rather than
        // subtracted.
        int compareToNow = compareTimes(situation.getStart(), timeNow);
        // Inside today's window: running if today is the valid day.
        if (compareToNow <= 0 && compareTimes(situation.getEnd(), timeNow) >= 0) {
            if (minutes == 0) return -1;

            return minutes + compareToNow;
        } else if (compareToNow > 0) {
            return minutes + compareToNow;
        }

        // Past today's end, a valid today is already used up, so the next valid day after it is
        // taken.
        if (minutes == 0) {
            Calendar nextValidDay = findNextValidDay(situation, nextDay(CalendarDay.from(validDay)).getCalendar());

            minutes = (nextValidDay.getTimeInMillis() - todayCalendar.getTimeInMillis()) / (60 * 1000);
        }

        return minutes + compareToNow;
    }

    /**
     * Handles periods that run past midnight. It returns -1 while a night that counts is running,
     * and otherwise minutes until the start or 60. Here isFromEnd true matches a night to the day
     * it starts: tonight needs weekDay, this morning needs yesterday. The handler flag works the
     * other way, which is why the handler below gets !isFromEnd.
     */
    public static int computeSleepLimitMinutes(boolean onlyHoliday, boolean onlyWorkday, boolean isFromEnd, List<WeekDay> weekDays, String start, String end, CalendarDay day, WeekDay weekDay, String nowString) {
        CalendarDay yesterday = previousDay(day);
        CalendarDay tomorrow = nextDay(day);
        int endDelta = compareTimes(end, nowString);

        if (!onlyHoliday && !onlyWorkday) {
            // A NULL entry makes every night count.
            if (weekDays.contains(WeekDay.NULL)) {
                int timeDelta = compareTimes(nowString, start);
                // From start to 24:00, or from 0:00 to end, now is inside the night.
                if (timeDelta >= 0 && compareTimes(nowString, "24:00") <= 0) {
                    return -1;
                }

                if (compareTimes(nowString, "0:00") >= 0 && compareTimes(nowString, end) <= 0) {
                    return -1;
                }

                if (timeDelta <= 0) {
                    return -timeDelta;
                } else {
                    return 60;
                }
            }

            WeekDay yesterdayWeekDay = TimeUtil.getWeekDay(yesterday);
            WeekDay tomorrowWeekDay = TimeUtil.getWeekDay(tomorrow);

            // Morning, before the end.
            if (endDelta >= 0) {
                if (weekDays.contains(isFromEnd ? yesterdayWeekDay : weekDay)) {
                    return -1;
                } else {
                    return compareTimes(start, nowString);
                }
            }

            int timeDelta = compareTimes(start, nowString);

            // Evening, after the start: tonight counts by today's weekday with isFromEnd,
            // otherwise by tomorrow's.
            if (timeDelta <= 0) {
                if (weekDays.contains(isFromEnd ? weekDay : tomorrowWeekDay)) {
                    return -1;
                } else {
                    return 60;
                }
            }
            // Before tonight's start it starts soon only if tonight is one of its nights, as above.
            return weekDays.contains(isFromEnd ? weekDay : tomorrowWeekDay) ? timeDelta : 60;
        }

        // Holiday/workday filter: the same morning, evening and daytime cases, with holiday status
        // in place of weekdays.
        boolean isYesterdayHoliday = WorkdayUtil.isHoliday(yesterday);
        boolean isHoliday = WorkdayUtil.isHoliday(day);
        boolean isTomorrowHoliday = WorkdayUtil.isHoliday(tomorrow);

        int timeDelta = compareTimes(start, nowString);

        if (timeDelta <= 0) {
            if (isFromEnd && (onlyHoliday && isHoliday || onlyWorkday && !isHoliday)) {
                return -1;
            }
            if (!isFromEnd && (onlyHoliday && isTomorrowHoliday || onlyWorkday && !isTomorrowHoliday)) {
                return -1;
            }
            return 60;
        }

        if (endDelta >= 0) {
            if (isFromEnd && (onlyHoliday && isYesterdayHoliday || onlyWorkday && !isYesterdayHoliday)) {
                return -1;
            }
            if (!isFromEnd && (onlyHoliday && isHoliday || onlyWorkday && !isHoliday)) {
                return -1;
            }
            return compareTimes(start, nowString);
        }

        // For daytime, a throwaway SleepSituationHandler reuses findNextValidDay. It is given the
        // end-day keying through !isFromEnd.
        BaseSituationHandler situationHandler = new SleepSituationHandler();
        situationHandler.setStart(start);
        situationHandler.setEnd(end);
        situationHandler.setFromEnd(!isFromEnd);
        situationHandler.setWeekDay(weekDays);
        situationHandler.setHoliday(onlyHoliday);
        situationHandler.setWorkday(onlyWorkday);
        situationHandler.setIsUsing(true);

        Calendar today = TimeUtil.today().getCalendar();
        Calendar validDay = findNextValidDay(situationHandler, today);

        long minutes = (validDay.getTimeInMillis() - today.getTimeInMillis()) / (60 * 1000);
        // Example: a daytime Friday that is not a holiday, with onlyHoliday and isFromEnd false,
        // and a holiday Saturday. validDay is Saturday, so minutes = 1440, and taking off the day
        // below leaves 0. The result is min(timeDelta, 60).
        if (!isFromEnd && minutes == 0) {
            Calendar nextValidDay = findNextValidDay(situationHandler, nextDay(CalendarDay.from(validDay)).getCalendar());

            minutes = (nextValidDay.getTimeInMillis() - today.getTimeInMillis()) / (60 * 1000);
        }

        if (!isFromEnd && minutes > 0) {
            minutes -= 24 * 60;
        }

        // The minute count is capped at 60.
        return (int) Math.min(timeDelta + minutes, 60L);
    }

    /**
     * The holiday and workday tests come first in each condition, so weekDays is only read when
     * neither flag is set.
     */
    public static int computeLimitMinutes(boolean onlyHoliday, boolean onlyWorkday, boolean isFromEnd, List<WeekDay> weekDays, String start, String end, CalendarDay day, WeekDay weekDay, String nowString) {
        if (!onlyHoliday && !onlyWorkday && weekDays == null) {
            return 60;
        }
        // An end before the start means an overnight period.
        if (compareTimes(start, end) > 0)
            return computeSleepLimitMinutes(onlyHoliday, onlyWorkday, isFromEnd, weekDays, start, end, day, weekDay, nowString);
        int timeDelta = compareTimes(start, nowString);
        // Inside today's window: -1 when today counts, else 60.
        if (timeDelta <= 0 && compareTimes(end, nowString) >= 0) {
            if (onlyHoliday && WorkdayUtil.isHoliday(day) || onlyWorkday && !WorkdayUtil.isHoliday(day)
                    || !onlyHoliday && !onlyWorkday && (weekDays.contains(weekDay) || weekDays.contains(WeekDay.NULL))) {
                return -1;
            }
            return 60;
        }
        if (timeDelta > 0) {
            if (onlyHoliday && WorkdayUtil.isHoliday(day) || onlyWorkday && !WorkdayUtil.isHoliday(day)
                    || !onlyHoliday && !onlyWorkday && (weekDays.contains(weekDay) || weekDays.contains(WeekDay.NULL))) {
                return timeDelta;
            }
            // The start's offset from 00:00 plus the time left until 24:00 reaches the same start
            // tomorrow; tomorrow itself is not checked here.
            return compareTimes(start, "00:00") + compareTimes("24:00", nowString);
        }
        // After today's end, only tomorrow's status decides.
        CalendarDay tomorrow = nextDay(day);
        if (onlyHoliday && WorkdayUtil.isHoliday(tomorrow) || onlyWorkday && !WorkdayUtil.isHoliday(tomorrow)
                || !onlyHoliday && !onlyWorkday && (weekDays.contains(weekDay.getNextDay()) || weekDays.contains(WeekDay.NULL))) {
            return compareTimes(start, "00:00") + compareTimes("24:00", nowString);
        }
        return 60;
    }

    public static int getHour(String time) {
        TimeSpan timeSpan = parseTimeSpan(time);
        if (timeSpan.valid) {
            return timeSpan.hour;
        }
        return -1;
    }
    
    /**
     * "-1" marks a missing date; the first call stores today's date and now() so later calls reuse
     * them.
     */
    public static String getFirstInstallDate() {
        String firstInstallDate = PreferenceUtil.getString("both_tag_firstinstalldate", "-1");

        if (TextUtils.equals(firstInstallDate, "-1")) {
            firstInstallDate = getTodayString();

            PreferenceUtil.putString("both_tag_firstinstalldate", firstInstallDate);
            PreferenceUtil.putLong("both_tag_first_install_millis", now());
        }

        return firstInstallDate;
    }

    /**
     * A date that does not parse gives 0.
     */
    public static long parseFirstInstallMillis() {
        DateFormat dateFormat = getDateFormat();
        
        long firstInstallMillis = 0;
        String firstInstallDate  = getFirstInstallDate();
        try {
            firstInstallMillis = dateFormat.parse(firstInstallDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return firstInstallMillis;
    }

    /**
     * Whole days since the install date plus one: the same day gives 1, the day after gives 2.
     */
    public static long daysSinceFirstInstall() {
        long firstInstallMillis = parseFirstInstallMillis();

        long todayDate = getTodayStartMillis();
        long dayDiff = (todayDate - firstInstallMillis) / (24 * 60 * 60 * 1000L);
        return dayDiff + 1;
    }

    /**
     * If no date was stored either, getFirstInstallDate first writes now(), and the put below
     * replaces it with the parsed date's value.
     */
    public static long loadFirstInstallMillis() {
        if (PreferenceUtil.contains("both_tag_first_install_millis")) {
            return PreferenceUtil.getLong("both_tag_first_install_millis", now());
        } else {
            long firstInstallMillis = parseFirstInstallMillis();
            PreferenceUtil.putLong("both_tag_first_install_millis", firstInstallMillis);
            return firstInstallMillis;
        }
    }
}
