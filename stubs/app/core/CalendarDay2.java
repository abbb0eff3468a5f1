package app.core;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Stand-in for the haibin calendarview library's day (its Calendar class, not served by any
 * registry; the app's build moved it into app.core under this name). Months run 1 to 12. A day may
 * carry a scheme: a short text and a colour the calendar marks it with. Its string form
 * (yyyyMMdd) is the key of the calendar's scheme map.
 */
public class CalendarDay2 {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    private boolean currentMonth = true;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /**
     * Whether the day belongs to the month the calendar is showing it for.
     */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    private Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /**
     * Local midnight of the day.
     */
    public long getTimeInMillis() {
        return toCalendar().getTimeInMillis();
    }

    /**
     * Day of the week, 0 for Sunday to 6 for Saturday.
     */
    public int getWeek() {
        return toCalendar().get(Calendar.DAY_OF_WEEK) - 1;
    }

    public boolean isCurrentDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) == day;
    }

    /**
     * The label shown under a picked day: the weekday's name in the device language.
     */
    public String getDayLabel() {
        return new DateFormatSymbols().getWeekdays()[getWeek() + 1];
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay2)) {
            return false;
        }
        CalendarDay2 other = (CalendarDay2) o;
        return other.year == year && other.month == month && other.day == day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%04d%02d%02d", year, month, day);
    }
}
