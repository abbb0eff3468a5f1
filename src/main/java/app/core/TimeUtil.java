/*
 * Supplies the app's current time and turns times, durations and calendar days into text and back.
 * now() counts from an anchor set by setClockBase on the elapsedRealtime clock, or asks the
 * supplied clock when no anchor exists, and most date helpers start from it. setTimeZoneIndex
 * chooses a zone and a millisecond offset that the formatting and day-start helpers apply.
 * getDateFormat and getTimeFormat hand out per-thread formatters that are reset to the device zone
 * on each call. Unit labels come from string resources and feed the duration formatters.
 */
package app.core;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.pl.getaway.getaway.R;

import core.AppContextHolder;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * When no elapsed base is set, now() returns clock.call(), so a clock must be set before that
	 * happens.
	 */
	public static Supplier<Long> clock;
	/**
	 * Time and text of the last formatCurrentTime result. Writing 0 to cachedTimeMillis forces the
	 * next call to reformat.
	 */
	public static volatile long cachedTimeMillis;
	public static volatile String cachedTimeString;
	/**
	 * Per-thread formatters, because SimpleDateFormat is not thread-safe.
	 */
	public static final ThreadLocal<SimpleDateFormat> dateFormats = new ThreadLocal();

	public static final ThreadLocal<SimpleDateFormat> timeFormats = new ThreadLocal();
	/**
	 * These labels are read at class initialization, so AppContextHolder.context must be set
	 * before TimeUtil is first used.
	 */
	public static String minuteLabel = AppContextHolder.context.getString(R.string.time_base_minute);
	public static String fullMinuteLabel = AppContextHolder.context.getString(R.string.time_base_full_minute);
	public static String fullHourLabel = AppContextHolder.context.getString(R.string.time_base_full_hour);
	public static String fullDayLabel = AppContextHolder.context.getString(R.string.time_base_full_day);
	public static String secondLabel = AppContextHolder.context.getString(R.string.time_base_second);
	public static String hourShortLabel = AppContextHolder.context.getString(R.string.time_base_hour_short);
	public static String minuteShortLabel = AppContextHolder.context.getString(R.string.time_base_minute_short);
	public static String hourLabel = AppContextHolder.context.getString(R.string.time_base_hour);
	public static String secondShortLabel = AppContextHolder.context.getString(R.string.time_base_second_short);

	/**
	 * -1 means no base. setClockBase sets it together with offsetMillis.
	 */
	public static volatile long elapsedBase = -1L;

	public static volatile long offsetMillis;
    /**
     * Zone state is written only by setTimeZoneIndex, and zoneOffset is in milliseconds.
     */
    public static boolean isSystemZone=true;
    public static int timeZoneIndex = 0;
    public static int zoneOffset = 0;
    public static TimeZone timeZone = TimeZone.getDefault();

	/**
	 * Today by now(), not by the device clock. The app's calendar library registered this clock as
	 * its "today"; the served material-calendarview 1.4.3 has no such hook, so callers ask here.
	 */
	public static CalendarDay today() {
		return CalendarDay.from(new Date(currentMillis()));
	}

	@NonNull
	public static CalendarDay addDays(CalendarDay day, int offset) {
		// A null day falls back to today() instead of throwing.
		if (day == null)
			day = today();
		Calendar calendar = CalendarDay.from(day.getCalendar()).getCalendar();
		calendar.add(Calendar.DATE, offset);
		return CalendarDay.from(calendar);
	}

	public static String formatMonthDayTime(long time) {
		// A new formatter on each call, in the device default zone.
		SimpleDateFormat format=newDateFormat("MM-dd HH:mm");
		return format.format(new Date(time));

	}

	public static int parseDay(String day) {
		String[] split = day.split("-");
		// Expects yyyy-MM-dd text. The third dash-separated part is the day, and fewer parts throw
		// ArrayIndexOutOfBoundsException.
		return Integer.parseInt(split[2]);
	}

	public static int getZoneOffset() {
		return zoneOffset;
	}

	public static boolean containsAllWeekDays(List<WeekDay> daysOfWeek) {
		// A null or empty list gives false. Otherwise every entry of WeekDay.getWeekDays() must be
		// present.
		if (CollectionUtils.isEmpty(daysOfWeek))
			return false;
		for (WeekDay day : WeekDay.getWeekDays()) {
			if (!daysOfWeek.contains(day)) {
				return false;
			}
		}
		return true;
	}

	@NonNull
	public static String formatDuration(long duration) {
		// duration is in minutes. Example: 1500 gives 90,000,000 ms, which is day 1 with 3,600,000
		// left, so hour 1 and minute 0. Hours are printed whenever days are, even at zero.
		long millis = duration * 60 * 1000;
		long day = millis / (24 * 3600 * 1000);
		long remainder = millis - day * 24 * 3600 * 1000;
		long hour = remainder / (3600 * 1000);
		remainder = remainder - hour * 3600 * 1000;
		long minute = remainder / (60 * 1000);
		String timeString = "";
		if (day > 0) {
			timeString += day + fullDayLabel;
		}
		if (day > 0 || hour > 0) {
			timeString += hour + fullHourLabel;
		}
		timeString += minute + fullMinuteLabel;
		// One minute or less replaces the whole text with the less-than-one-minute string before
		// it is wrapped in the after-start template.
		if (millis <= 60 * 1000)
			timeString = AppContextHolder.context.getString(R.string.time_base_less_than_one_minute);
		return String.format(AppContextHolder.context.getString(R.string.time_base_after_start), timeString);
	}

	public static String formatClockTime(long time) {
		SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm:ss:SSS");
		// Subtracts the selected offset, then formats in the device default zone with a new
		// formatter.
		return dataFormat.format(new Date(time - getZoneOffset()));
	}

	public static String formatDayHourMinute(int minutes) {
		// Example: 1500 minutes is 1 day with 60 left, so 1 hour and 0 minutes. All three parts
		// are always printed.
		int dates = minutes / 60 / 24;
		int surFromDayHour = minutes - dates * 60 * 24;
		int hours = surFromDayHour / 60;
		int mins = surFromDayHour - hours * 60;
		return dates + fullDayLabel + hours + hourShortLabel + mins + minuteShortLabel;
	}

	public static String formatDayHour(int minutes) {
		int dates = minutes / 60 / 24;
		int surFromDayHour = minutes - dates * 60 * 24;
		int hours = surFromDayHour / 60;
		// Zero hours drop the hour part. Minutes are never shown.
		if (hours == 0)
			return dates + fullDayLabel;
		return dates + fullDayLabel + hours + hourShortLabel;
	}

	public static String formatHourMinute(int hour, int minute) {
		return formatColon(hour, minute);
	}

	public static String formatElapsed(long elapsed) {
		// Input is in milliseconds. A negative value is returned as the bare number.
		if(elapsed < 0)
			return elapsed + "";
		long second = elapsed / 1000;
		long hour = second / 60 / 60;
		long remainder = second - hour * 60 * 60;
		long minute = remainder / 60;
		remainder = remainder - minute * 60;
		// Example: 3,725,000 ms is 3725 s, so hour 1, minute 2, second 5. Under an hour the text
		// shows only seconds, only whole minutes, or minutes and seconds. With hours present, a
		// zero minute is still printed when seconds remain.
		if (hour == 0) {
			if (minute == 0)
				return (remainder) + secondLabel;
			else if (remainder == 0)
				return minute + minuteLabel;
			else
				return minute + minuteShortLabel + (remainder) + secondShortLabel;
		}
		if (minute == 0 && remainder == 0)
			return hour + fullHourLabel;
		if (minute == 0) {
			return hour + hourShortLabel + minute + minuteShortLabel + remainder + secondShortLabel;
		}
		if (remainder == 0) {
			return hour + hourShortLabel + minute + minuteShortLabel;
		}
		return hour + hourShortLabel + minute + minuteShortLabel + remainder + secondShortLabel;

	}

	public static String formatMinutesAsClock(int totalMinutes) {
		// Example: 125 gives 2 and 5, which formatColon prints as 02:05.
		int hours = totalMinutes / 60;
		int minutes = totalMinutes - hours * 60;
		return formatColon(hours, minutes);
	}

	public static String formatHourMinuteShort(int mins) {
		int hours = mins / 60;
		int minutes = mins - hours * 60;
		// Under an hour only the padded minutes appear. The negative-minute clamp below is reached
		// only when hours is nonzero.
		if (hours == 0) {
			String minStr = minutes >= 10 ? ("" + minutes) : ("0" + minutes);
			return minStr + minuteLabel;

		}
		if (minutes < 0)
			minutes = 0;
		String hourStr = hours >= 10 ? ("" + hours) : ("0" + hours);
		String minStr = minutes >= 10 ? ("" + minutes) : ("0" + minutes);
		return hourStr + hourShortLabel + minStr + minuteShortLabel;
	}

	public static String formatMinuteLabel(int mins) {
		int hours = mins / 60;
		int minutes = mins - hours * 60;
		if (hours == 0) {
			// Example: 90 gives 1 hour 30 minutes with the plain labels. Exact hours drop the
			// minutes, and under an hour the full minute label is used.
			return minutes + fullMinuteLabel;
		}
		if (minutes == 0) {
			return hours + fullHourLabel;
		}
		return hours + hourLabel + minutes + minuteLabel;
	}

	public static String formatSmallDuration(int mins) {
		int hours = mins / 60;
		int minutes = mins - hours * 60;
		if (hours == 0) {
			// Both resource strings are format templates, filled with minutes, or with hours then
			// minutes.
			return String.format(AppContextHolder.context.getString(R.string.time_base_small_minute), minutes);
		} else
			return String.format(AppContextHolder.context.getString(R.string.time_base_small_hour_minute), hours, minutes);
	}

	public static String formatShortDuration(int mins) {
		int hours = mins / 60;
		// hours / 60 is nonzero only from 3600 up. In that case formatHourMinuteShort(hours) is
		// returned, so 3600 gives hours 60 and prints 01, the hour label, 00, the minute label.
		int days = hours / 60;
		if (days != 0)
			return formatHourMinuteShort(hours);
		int minutes = mins - hours * 60;
		if (hours == 0) {
			String minStr = minutes >= 10 ? ("" + minutes) : ("0" + minutes);
			// Below 3600 the two parts take the minute-short and second-short labels, or the
			// second label alone under 60. Example: 125 prints 02, the minute-short label, 05, the
			// second-short label.
			return minStr + secondLabel;

		}
		if (minutes < 0)
			minutes = 0;
		if (hours < 0)
			hours = 0;
		String hourStr = hours >= 10 ? ("" + hours) : ("0" + hours);
		String minStr = minutes >= 10 ? ("" + minutes) : ("0" + minutes);
		return hourStr + minuteShortLabel + minStr + secondShortLabel;
	}

	public static int parseMonth(String month) {
		String[] split = month.split("-");
		// Middle part of yyyy-MM-dd, taken as written, so it is one-based.
		return Integer.parseInt(split[1]);
	}

	public static SimpleDateFormat newFormat(String formatString) {
		return new SimpleDateFormat(formatString);
	}

	/**
	 * Reuses this thread's HH:mm formatter but resets it to the device default zone on every call.
	 * Callers that need the selected zone must set it afterwards.
	 */
	public static synchronized SimpleDateFormat getTimeFormat() {
		SimpleDateFormat format = timeFormats.get();
		if(format == null) {
			format = newFormat("HH:mm");
			timeFormats.set(format);
		}
		format.setTimeZone(TimeZone.getDefault());
		return format;
	}

	public static long getCurrentTimeOfDay() {
		return toTimeOfDay(now());
	}

	public static long toTimeOfDay(long tms) {
		// Example: with an 8-hour zoneOffset, 0 ms gives 28,800,000, which is 08:00. Java's %
		// keeps the sign, so a negative sum gives a negative result.
		return (tms + getZoneOffset()) % (24 * 60 * 60 * 1000);
	}

	public static String formatCurrentTime() {
		long currentTime = now();
		// Reformats only when now() is more than one second away from the cached time, in either
		// direction.
		if(Math.abs(currentTime - cachedTimeMillis) > 1000) {
			DateFormat format = TimeUtil.getTimeFormat();
			// Must come after getTimeFormat, which has just reset the zone to the device default.
			format.setTimeZone(timeZone);
			cachedTimeString = format.format(new Date(currentTime));
			cachedTimeMillis = currentTime;
		}
		return cachedTimeString;
	}

	public static String formatTime(long time) {
        // Shifts by the selected offset, then formats in the device default zone.
        return getTimeFormat().format(new Date(time - getZoneOffset()));
	}

	public static String formatInZone(long millis){
		DateFormat format = getTimeFormat();
		format.setTimeZone(timeZone);
		return format.format(new Date(millis));
	}

	public static String formatClock(long time){
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(timeZone);
		return formatter.format(new Date(time));
	}

	public static long getTodayMillis() {
        // Formats now in the selected zone as yyyy-MM-dd, then parses that text in the device
        // default zone. A parse failure gives 0.
        return parseDateMillis(getTodayString());
	}

	public static long getDayStartMillis(long tms) {
		CalendarDay day = CalendarDay.from(new Date(tms));
		return day.getDate().getTime();
	}

	public static int getCurrentWeekDayIndex() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(now()));
		// Zeroing the cache makes the next formatCurrentTime call reformat.
		cachedTimeMillis = 0;
		// 0 is Sunday through 6 for Saturday, in the device default zone.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static int getWeekDayIndex(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(millis));
		cachedTimeMillis = 0;
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	public static long now() {
		// Without a base, the supplied clock decides. With one, time advances by elapsedRealtime,
		// which wall-clock changes do not move. Example: setClockBase(1,000,000, 500) with
		// elapsedRealtime at 1,500 gives 1,001,000.
		if(!hasElapsedBase())
			return clock.call();
		return SystemClock.elapsedRealtime() - elapsedBase +offsetMillis;
	}

	public static WeekDay getWeekDay(CalendarDay day) {
		Calendar calendar = day.getCalendar();
		// Sunday maps to WeekDay.values()[0], so WeekDay's declaration order must start with
		// Sunday.
		return WeekDay.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static List<CalendarDay> getDaysInMonth(CalendarDay calendarDay) {
		List<CalendarDay> calendarWeekDays = new ArrayList<>();
		int count;
		Calendar calendar = Calendar.getInstance();
		calendarDay.copyTo(calendar);
		// Actual month length, for example 29 for a leap-year February. CalendarDay months are
		// zero-based, like Calendar's.
		count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		for (int i = 1; i <= count; i++) {
			CalendarDay calendarDay1 = new CalendarDay(year, month, i);
			calendarWeekDays.add(calendarDay1);
		}
		return calendarWeekDays;
	}

	public static WeekDay getWeekDayOf(Calendar calendar) {
		return WeekDay.values()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 获取所在的一周，周日为第一天
	 */
	public static List<CalendarDay> getWeekDays(CalendarDay calendarDay) {
		return getWeekDaysFrom(calendarDay, Calendar.SUNDAY);
	}

	public static int parseYear(String year) {
		String[] split = year.split("-");
		return Integer.parseInt(split[0]);
	}

	public static List<CalendarDay> getWeekDaysFrom(CalendarDay calendarDay, int firstDayOfWeek) {
		List<CalendarDay> calendarWeekDays = new ArrayList<>();
		int year = calendarDay.getYear();
		int month = calendarDay.getMonth();
		int day = calendarDay.getDay();
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		calendar.setFirstDayOfWeek(((firstDayOfWeek + 1) % 7) + 1); //设置一周的第一天
		calendar.setFirstDayOfWeek(firstDayOfWeek);
		// Moves to the firstDayOfWeek day inside the week that holds the given date, using the
		// first day just set.
		calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
		for (int i = 0; i < 7; i++) {
			// Adds i and then subtracts it, so each entry is the week start plus i days and the
			// calendar returns to the start.
			calendar.add(Calendar.DATE, i);
			calendarWeekDays.add(new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
			calendar.add(Calendar.DATE, -i);//回到原来的日期。
		}
		return calendarWeekDays;
	}

	public static boolean hasElapsedBase() {
		return elapsedBase != -1L;
	}

	public static List<CalendarDay> getDaysInYear(CalendarDay current) {
		List<CalendarDay> days = new ArrayList<>();
		CalendarDay end = CalendarDay.from(current.getYear() + 1, 0, 1);
		CalendarDay start = CalendarDay.from(current.getYear(), 0, 1);
		// Runs from January 1 up to but not including the next January 1, giving 365 or 366
		// entries.
		while (start.isBefore(end)) {
			days.add(CalendarDay.from(start.getCalendar()));
			start = nextDay(start);
		}
		return days;
	}

	public static String formatDayRangeKey(CalendarDay start, CalendarDay end) {
		// The month is printed one-based, and only the end's day is included. A start on March 5
		// and an end on the 11th end in -03-05----11.
		return String.format("%04d-%02d-%02d----%02d", start.getYear(), start.getMonth() + 1, start.getDay(), end.getDay());
	}

	public static long currentMillis() {
		return now();
	}

	public static String formatDayRangeLong(CalendarDay start, CalendarDay end) {
		// Like formatDayRangeKey, but the end month is printed as well.
		return String.format("%04d-%02d-%02d----%02d-%02d", start.getYear(), start.getMonth() + 1, start.getDay(), end.getMonth() + 1, end.getDay());
	}

	public static long systemMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 比较两个字符串表示的时间大小
	 *
	 * @param time1 格式为 22:22 或者 01:01:01
	 * @param time2 格式与 time1 一致
	 * @return >0  表示 time1 在 time2 之后   =0 表示两时间相等   <0 表示 time1 在 time2 之前
	 */
	public static int compareTimes(String time1, String time2) {
		// Nulls sort first, and two nulls are equal.
		if (time1 == null && time2 != null) {
			return -1;
		}
		if (time2 == null && time1 != null) {
			return 1;
		}
		if (time1 == null && time2 == null) {
			return 0;
		}
		String[] tp1 = time1.split(":");
		String[] tp2 = time2.split(":");
		// A different number of parts decides by count alone, and more parts compares greater. Two
		// parts give a minute difference: 22:22 against 01:01 is 21*60+21 = 1281. Non-numeric
		// parts throw NumberFormatException.
		if (tp2.length < tp1.length) {
			return 1;
		} else if (tp2.length > tp1.length) {
			return -1;
		} else if (tp2.length == 2) {
			int time12 = Integer.valueOf(tp1[0]);
			int time13 = Integer.valueOf(tp2[0]);
			int time22 = Integer.valueOf(tp1[1]);
			int time23 = Integer.valueOf(tp2[1]);
			return (time12 - time13) * 60 + (time22 - time23);
		} else {
			int time1a = Integer.valueOf(tp1[0]);
			int time2a = Integer.valueOf(tp2[0]);
			// With three parts, the hour and minute fields are compared, scaled to minutes; equal
			// minutes fall back to the seconds difference.
			int minutesDiff = (time1a - time2a) * 60 + (Integer.valueOf(tp1[1]) - Integer.valueOf(tp2[1]));
			if (minutesDiff != 0)
				return minutesDiff;
			return Integer.valueOf(tp1[2]) - Integer.valueOf(tp2[2]);
		}
	}

	@NonNull
	public static CalendarDay nextDay(CalendarDay calendarDay) {
		return addDays(calendarDay, 1);
	}

	public static String formatColon(long part0, long part1) {
	    String headerSeparator=":";
		return formatPair(part0, part1, headerSeparator);
	}

	public static String formatPair(long part0, long part1, String separator) {
		// Negatives clamp to 0 and values under 10 get a leading zero. Larger values print in
		// full, so (7, 5) gives 07:05 and (123, 5) gives 123:05.
		part0 = part0 < 0 ? 0 : part0;
		part1 = part1 < 0 ? 0 : part1;
		String timeString = (part0 >= 10 ? ("" + part0) : ("0" + part0)) + separator + (part1 >= 10 ? ("" + part1) : ("0" + part1));
		return timeString;
	}

	public static long getDayStartOf(long tms) {
		// Adds the selected offset, then truncates to a multiple of 86,400,000, and the result
		// stays in the shifted frame. Example with an 8-hour offset: 72,000,000 becomes
		// 100,800,000, then 86,400,000.
		tms += getZoneOffset();
		return tms - tms % (24 * 3600 * 1000);
	}


	public static void refreshLabels() {
		// Reloads the nine labels that the field initializers read, from the current context.
		minuteLabel = AppContextHolder.context.getString(R.string.time_base_minute);
		fullMinuteLabel = AppContextHolder.context.getString(R.string.time_base_full_minute);
		fullHourLabel = AppContextHolder.context.getString(R.string.time_base_full_hour);
		fullDayLabel = AppContextHolder.context.getString(R.string.time_base_full_day);
		secondLabel = AppContextHolder.context.getString(R.string.time_base_second);
		hourShortLabel = AppContextHolder.context.getString(R.string.time_base_hour_short);
		minuteShortLabel = AppContextHolder.context.getString(R.string.time_base_minute_short);
		hourLabel = AppContextHolder.context.getString(R.string.time_base_hour);
		secondShortLabel = AppContextHolder.context.getString(R.string.time_base_second_short);
	}

	public static int getCurrentMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(TimeUtil.now());
		return calendar.get(Calendar.MONTH);
	}

	@NonNull
	public static CalendarDay previousDay(@NonNull CalendarDay calendarDay) {
		Calendar calendar = CalendarDay.from(calendarDay.getCalendar()).getCalendar();
		calendar.add(Calendar.DATE, -1);
		return CalendarDay.from(calendar);
	}

	public static long daysBetweenMillis(long tms1, long tms2) {
		CalendarDay day1 = CalendarDay.from(new Date(tms1));
		CalendarDay day2 = CalendarDay.from(new Date(tms2));
		// Days between the calendar dates of two instants, counted through their yyyy-MM-dd
		// strings.
		return daysBetweenDays(day1, day2);
	}

	public static void setClockBase(long nowMillis, long seedElapsedRealTime) {
		// After this, now() starts at nowMillis and advances from seedElapsedRealTime on the
		// elapsedRealtime clock.
		offsetMillis = nowMillis;
		elapsedBase = seedElapsedRealTime;
	}

	public static int getCurrentYear() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(TimeUtil.now());
		return calendar.get(Calendar.YEAR);
	}

	// 0 表示跟随系统时区，其余索引对应固定的 GMT 偏移
    public static void setTimeZoneIndex(int tzIndex){
		synchronized (TimeUtil.class) {
			// Drops only the calling thread's cached formatters. ThreadLocal.remove does not reach
			// other threads.
			timeFormats.remove();
			dateFormats.remove();
		}
		TimeUtil.timeZoneIndex = tzIndex;
        TimeUtil.isSystemZone=tzIndex==0;
        if(isSystemZone){
			// The system zone uses the raw offset, which leaves out daylight saving.
			TimeUtil.zoneOffset = TimeZone.getDefault().getRawOffset();
			TimeUtil.timeZone = TimeZone.getDefault();
		}
		else if (tzIndex <=5&&tzIndex>=0) {
			// Indexes 1 to 5 map to GMT+8 through GMT+12. Example: 3 gives +10 and 36,000,000 ms.
			int tzInteger = tzIndex + 7;
			TimeUtil.zoneOffset = (int) (tzInteger * 1000 * 3600L);
			timeZone = TimeZone.getTimeZone("GMT+" + tzInteger + ":00");
		} else if(tzIndex>=6&&tzIndex<=24){
			// Indexes 6 to 16 give GMT-11 through GMT-1, with the minus sign coming from the
			// negative number. 17 gives GMT, and 18 to 24 give GMT+1 through GMT+7.
			int tzInteger = tzIndex-17;
			TimeUtil.zoneOffset = (int) (tzInteger * 1000 * 3600L);
			if(tzIndex<17){
				timeZone = TimeZone.getTimeZone("GMT"+tzInteger + ":00");
			}else if (tzIndex==17){
				timeZone = TimeZone.getTimeZone("GMT");
			}else {
				timeZone = TimeZone.getTimeZone("GMT+" + tzInteger + ":00");
			}
		}
		else {
			// Out-of-range indexes use the device default zone, while isSystemZone stays false and
			// timeZoneIndex keeps the given value.
			TimeUtil.zoneOffset = TimeZone.getDefault().getRawOffset();
			timeZone = TimeZone.getDefault();
		}
	}

	public static void setClock(Supplier<Long> clock) {
		TimeUtil.clock = clock;
	}

	/**
	 * Whether a clock of its own has been set through setClock.
	 */
	public static boolean useCustomTime() {
		return clock != null;
	}

	public static long getCustomTime() {
		// Requires setClock to have been called first. Check useCustomTime before calling.
		return clock.call();
	}

	public static long daysBetweenDays(CalendarDay lastUseDay, CalendarDay today) {
		return daysBetweenStrings(formatDay(lastUseDay), formatDay(today));
	}

	public static long daysBetweenStrings(String day1, String day2) {
		long startTime = parseDateMillis(day1);
		long endTime = parseDateMillis(day2);
		// Integer division truncates toward zero, so a span under 24 hours counts as 0.
		// Unparseable text counts as 0 ms.
		return (endTime - startTime) / (24 * 3600 * 1000);
	}

	public static synchronized SimpleDateFormat getDateFormat() {
		SimpleDateFormat format = dateFormats.get();
		if(format == null) {
			format = newDateFormat("yyyy-MM-dd");
			dateFormats.set(format);
		}
		// Same per-thread reuse and device-zone reset as getTimeFormat.
		format.setTimeZone(TimeZone.getDefault());
		return format;
	}

	public static SimpleDateFormat newDateFormat(String formatString) {
		return new SimpleDateFormat(formatString);
	}

	public static long parseDateMillis(String date) {
		SimpleDateFormat df = getDateFormat();
		try {
			Date dt2 = df.parse(date);
			return dt2.getTime();
		} catch (Throwable e) {
			e.printStackTrace();
			AppLog.error("getDateLong date=" + date + ",sf=" + df.toPattern());
		}
		return 0;

	}

	public static String getTodayString() {
		// Date text of now in the selected zone.
		return formatDate(TimeUtil.now());
	}

	public static long getTodayStartMillis() {
		// Day start in the offset-shifted frame of getDayStartOf.
		return getDayStartOf(now());
	}
	public static String formatDate(long millis) {
		DateFormat format = TimeUtil.getDateFormat();
		// Replaces the device zone set by getDateFormat. This zone stays on the thread's formatter
		// until the next getDateFormat call.
		format.setTimeZone(timeZone);
		return format.format(new Date(millis));
	}

	public static String formatWithPattern(long millis, String pattern) {
		DateFormat format = newDateFormat(pattern);
		// A new formatter on each call, in the device default zone.
		return format.format(new Date(millis));
	}

	public static String formatDay(CalendarDay day) {
		return formatDate(day.getDate().getTime());
	}
	public static String formatDaysAgo(int days) {
		// 24L keeps the product a long. As an int, 30 days would be 2,592,000,000 and overflow.
		return formatDate(now() - days * 24L * 60 * 60 * 1000);
	}
}
