package core;

import com.pl.getaway.component.Activity.statistics.daily.DailyReportActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.view.UsageFrequencyLayout.UsageWrapper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.core.AppUsageRecord;
import app.core.DimensionKey;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.UsageQuery;

/**
 * The data of the daily report: two days compared, the earlier one (startDay, whose values carry
 * the "today" names the report's cards take first) and the later one (endDay, the "yesterday"
 * names). Each day is the report window of the settings (from "dayly_report_start_time" to
 * "dayly_report_end_time", starting the evening before when the start is after the end), cut at
 * the present moment for a day still running. For each day: its phone use (records, summary),
 * its job statistics (pomodoro, sleep, punishment) and its apps ranked by use, per app or per
 * category.
 */
public class DailyReportData {
    private static final long DAY = 86400000L;

    /** Whether the user picked the two days (else the default pair is used). */
    public boolean dateSelected;
    /** Whether the app ranking groups apps by category. */
    public boolean showCategory;

    private CalendarDay startDay;
    private CalendarDay endDay;
    private String startTime = "00:00";
    private String endTime = "22:00";

    /** Window of the earlier day (start and end millis), as the time table card takes them. */
    public Long todayMonitorRecords = 0L;
    public Long todayPunishRecords = 0L;
    /** Window of the later day. */
    public Long yesterdayMonitorRecords = 0L;
    public Long yesterdayPunishRecords = 0L;

    /** Job statistics of the earlier / later day. */
    public List<PunishStatisticsSaver> todayJobRecords = new ArrayList<>();
    public List<PunishStatisticsSaver> yesterdayJobRecords = new ArrayList<>();
    /** Phone use records (usage white list taken out) of the earlier / later day. */
    public List<AppUsageRecord> todayUsageRecords = new ArrayList<>();
    public List<AppUsageRecord> yesterdayUsageRecords = new ArrayList<>();
    /** Apps (or categories) of the earlier / later day by use time, most first. */
    public List<UsageWrapper> todayCompareData = new ArrayList<>();
    public List<UsageWrapper> yesterdayCompareData = new ArrayList<>();

    private DimensionKey todayUsage = new DimensionKey();
    private DimensionKey yesterdayUsage = new DimensionKey();

    /**
     * Reads the report window from the settings and, unless the user picked days, takes the
     * default pair: yesterday and today once today's report time has passed, else the day before
     * yesterday and yesterday.
     */
    public void init() {
        startTime = PreferenceUtil.getString("dayly_report_start_time", "00:00");
        endTime = PreferenceUtil.getString("dayly_report_end_time", "22:00");
        if (!dateSelected || startDay == null || endDay == null) {
            CalendarDay today = TimeUtil.today();
            CalendarDay later = DailyReportActivity.isReportTime(false) ? today : TimeUtil.addDays(today, -1);
            endDay = later;
            startDay = TimeUtil.addDays(later, -1);
        }
    }

    /** Works out the two windows; the records stay as they are until loadReport. */
    public void loadInitialData() {
        long[] first = window(startDay);
        long[] second = window(endDay);
        todayMonitorRecords = first[0];
        todayPunishRecords = first[1];
        yesterdayMonitorRecords = second[0];
        yesterdayPunishRecords = second[1];
    }

    /** Reads both days' records and statistics (off the main thread when the page loads). */
    public void loadReport() {
        loadInitialData();
        todayUsageRecords = usageOf(todayMonitorRecords, todayPunishRecords);
        yesterdayUsageRecords = usageOf(yesterdayMonitorRecords, yesterdayPunishRecords);
        todayUsage = AppUsageRecord.summarizeUsages(todayUsageRecords);
        yesterdayUsage = AppUsageRecord.summarizeUsages(yesterdayUsageRecords);
        todayJobRecords = jobsOf(todayMonitorRecords, todayPunishRecords);
        yesterdayJobRecords = jobsOf(yesterdayMonitorRecords, yesterdayPunishRecords);
        refreshCompareData();
    }

    /** Ranks the apps (or, with showCategory, the categories) of both days by use time. */
    public void refreshCompareData() {
        todayCompareData = rank(todayUsageRecords);
        yesterdayCompareData = rank(yesterdayUsageRecords);
    }

    /** The user's pair of days; the report is read again at once. */
    public void setDates(CalendarDay first, CalendarDay second) {
        if (first == null || second == null) {
            return;
        }
        dateSelected = true;
        startDay = first;
        endDay = second;
        loadReport();
    }

    public CalendarDay getStartDay() {
        return startDay;
    }

    public CalendarDay getEndDay() {
        return endDay;
    }

    public String getTodayLabel() {
        return labelOf(startDay);
    }

    public String getYesterdayLabel() {
        return labelOf(endDay);
    }

    public DimensionKey getTodayUsage() {
        return todayUsage;
    }

    public DimensionKey getYesterdayUsage() {
        return yesterdayUsage;
    }

    /** The earlier day's window as shown, e.g. "2024-05-01 00:00 ～ 22:00". */
    public String getTodayDuration() {
        return durationOf(todayMonitorRecords, todayPunishRecords);
    }

    public String getYesterdayDuration() {
        return durationOf(yesterdayMonitorRecords, yesterdayPunishRecords);
    }

    /** The window of a day: start and end millis, the end cut at the present moment. */
    private long[] window(CalendarDay day) {
        if (day == null) {
            return new long[]{0L, 0L};
        }
        long dayStart = day.getDate().getTime();
        long start = dayStart + millisOfDay(startTime);
        long end = dayStart + millisOfDay(endTime);
        if (TimeUtil.compareTimes(startTime, endTime) >= 0) {
            start -= DAY;
        }
        end = Math.min(end, TimeUtil.now());
        return new long[]{start, Math.max(start, end)};
    }

    private static long millisOfDay(String time) {
        String[] parts = time == null ? new String[0] : time.split(":");
        try {
            int hour = parts.length > 0 ? Integer.parseInt(parts[0].trim()) : 0;
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return hour * 3600000L + minute * 60000L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static List<AppUsageRecord> usageOf(long start, long end) {
        if (end <= start) {
            return new ArrayList<>();
        }
        List<AppUsageRecord> timeline = UsageQuery.getUsageTimeline(start, end);
        List<AppUsageRecord> records = AppUsageRecord.queryUsageWithWhiteList(start, end, timeline);
        return records == null ? new ArrayList<>() : records;
    }

    private static List<PunishStatisticsSaver> jobsOf(long start, long end) {
        if (end <= start) {
            return new ArrayList<>();
        }
        List<PunishStatisticsSaver> jobs = PunishStatisticsSaver.queryPunishStatisticsForDailyReport(start, end);
        return jobs == null ? new ArrayList<>() : jobs;
    }

    private List<UsageWrapper> rank(List<AppUsageRecord> records) {
        List<UsageWrapper> result = new ArrayList<>();
        if (records == null || records.isEmpty()) {
            return result;
        }
        HashMap<String, UsageWrapper> map = showCategory
                ? UsageAppUtils.buildUsageData(records, true, false).wrappers
                : UsageAppUtils.groupUsageStatistics(records, false, false).wrappers;
        if (map != null) {
            result.addAll(map.values());
        }
        Collections.sort(result, (a, b) -> Long.compare(b.durationMs, a.durationMs));
        return result;
    }

    private static String labelOf(CalendarDay day) {
        if (day == null) {
            return "";
        }
        CalendarDay today = TimeUtil.today();
        if (day.equals(today)) {
            return DailyReportActivity.TODAY;
        }
        if (day.equals(TimeUtil.addDays(today, -1))) {
            return DailyReportActivity.YESTERDAY;
        }
        if (day.equals(TimeUtil.addDays(today, -2))) {
            return DailyReportActivity.DAY_BEFORE_YESTERDAY;
        }
        return TimeUtil.formatDate(day.getDate().getTime());
    }

    private String durationOf(long start, long end) {
        if (start == 0L && end == 0L) {
            return "";
        }
        long length = (millisOfDay(endTime) - millisOfDay(startTime) + DAY) % DAY;
        if (length == 0L) {
            length = DAY;
        }
        // A day still running ends at the present moment.
        String endText = end < start + length ? TimeUtil.formatCurrentTime() : endTime;
        return TimeUtil.formatDate(start) + " " + startTime + " ～ " + endText;
    }
}
