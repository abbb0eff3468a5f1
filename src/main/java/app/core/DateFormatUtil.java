package app.core;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the app shows them (app.core.TimeUtil's formats, in the app's time zone):
 * "yyyy-MM-dd", "HH:mm", the current time, and whole days.
 */
public final class DateFormatUtil {
    private DateFormatUtil() {
    }

    public static long now() {
        return TimeUtil.now();
    }

    public static long getCurrentMillis() {
        return TimeUtil.now();
    }

    public static long currentTimeMillis() {
        return TimeUtil.now();
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return TimeUtil.formatDate(millis);
    }

    public static String format(long millis) {
        return formatDate(millis);
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "HH:mm".
     */
    public static String formatTime(long millis) {
        return TimeUtil.formatInZone(millis);
    }

    public static String formatHourMinute(long millis) {
        return formatTime(millis);
    }

    public static String currentHourMinute() {
        return formatTime(now());
    }

    /**
     * Orders two "HH:mm" times: below zero when the first is earlier.
     */
    public static int compare(String time1, String time2) {
        return TimeUtil.compareTimes(time1, time2);
    }

    /**
     * The calendar day of the moment.
     */
    public static CalendarDay toDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return CalendarDay.from(calendar);
    }

    public static long daysBetween(CalendarDay from, CalendarDay to) {
        return TimeUtil.daysBetweenDays(from, to);
    }

    /**
     * The day that counts for the given day (the day itself).
     */
    public static CalendarDay getEffectiveDay(CalendarDay day) {
        return day;
    }
}
