/*
 * Builds a two-week usage report: a chosen week plus the week before it for comparison, each with
 * app-usage records, summaries, punish statistics and a per-day breakdown. initWeekData or
 * setWeekDays fill the seven-day CalendarDay lists, formatted dates and labels, and
 * initDefaultDates fills the reference dates for this week and last week and the daily start and
 * end times. loadReportData turns this state into millisecond windows, queries the week once and
 * then each day, and finishes by calling buildUsageFrequencies to group and sort records per app.
 * All state moves through public fields, so initDefaultDates and the week setup must run before
 * loadReportData.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils;
import com.pl.getaway.component.Activity.statistics.week.WeeklyReportActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.view.UsageFrequencyLayout.UsageWrapper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WeeklyReport {
    /**
     * Each list holds seven consecutive days in order; the compare lists describe the week that
     * precedes the reported one.
     */
    public List<CalendarDay> compareWeekDays, weekDays;
    public List<String> compareWeekDates, weekDates;
    public List<String> weekDayNames;
    public List<String> primaryWeekDates, secondaryWeekDates; // 本周和上周的日期，用于比较
    /**
     * When true, both weekly windows open at dayStartTime on the day before the first listed day
     * rather than on that day itself.
     */
    public boolean hasPartialDay = false;
    public String weekLabel, compareWeekLabel, weekRangeStartDate, compareWeekRangeStartDate;
    public CalendarDay weekStartDay, compareWeekStartDay;
    /**
     * Yesterday's weekday with Sunday as 0; expandToWeek uses it so that each built week ends on
     * that weekday.
     */
    public int firstDayOfWeek;

    /**
     * Epoch-millisecond bounds set by loadReportData from the day lists plus the daily start and
     * end offsets.
     */
    public long compareWeekStart, compareWeekEnd;
    public long weekStart, weekEnd;
    public List<PunishStatisticsSaver> weekPunishStats, compareWeekPunishStats;
    /**
     * The outer lists hold one entry per day, in the same order as the day lists.
     */
    public List<List<PunishStatisticsSaver>> dailyPunishStats, compareDailyPunishStats;
    public List<AppUsageRecord> weekUsageRecords, compareWeekUsageRecords;
    public List<List<AppUsageRecord>> dailyUsageRecords, compareDailyUsageRecords;
    public DimensionKey compareWeekUsageSummary, weekUsageSummary;
    public List<DimensionKey> compareDailyUsageSummaries, dailyUsageSummaries;
    public List<UsageWrapper> weekUsageFrequency, weekUsageByDuration, compareWeekUsageFrequency, compareWeekUsageByDuration;
    public List<List<UsageWrapper>> dailyUsageFrequency, dailyUsageByDuration, compareDailyUsageFrequency, compareDailyUsageByDuration;

    /**
     * False only when the reported week is this week and its data is cut off at the current time,
     * which buildWeekTitle reflects.
     */
    public boolean isWeekFinished;
    public String dayEndTime, dayStartTime;
    public List<String> whiteListPackages;
    /**
     * Both flags are passed to the per-app grouping in fillUsageFrequency and decide which records
     * it counts.
     */
    public boolean includeWhiteList, includeSystemUsage;


    public void loadReportData() {
        whiteListPackages = UsageWhiteListSaver.getLocalUsageWhiteListWithMember();


        // Labels are replaced by THIS_WEEK or LAST_WEEK when the dates match the reference lists,
        // and that label decides which branch below runs.
        weekLabel = resolveWeekLabel(weekLabel, weekDates);
        compareWeekLabel = resolveWeekLabel(compareWeekLabel, compareWeekDates);
        // Offsets from midnight built from the hour and minute of each time; "23:59" gives 23 ×
        // 3,600,000 + 59 × 60,000 = 86,340,000 ms.
        long startTime = TimeRangeUtil.getHour(dayStartTime) * 60 * 60 * 1000 + TimeRangeUtil.getMinute(dayStartTime) * 60 * 1000;
        long endTime = TimeRangeUtil.getHour(dayEndTime) * 60 * 60 * 1000 + TimeRangeUtil.getMinute(dayEndTime) * 60 * 1000;
        // The start uses the day before the first listed day when hasPartialDay is set, while the
        // end is always endTime on the seventh listed day.
        compareWeekStart = (hasPartialDay ? compareWeekStartDay : compareWeekDays.get(0)).getDate().getTime() + startTime;
        compareWeekEnd = compareWeekDays.get(6).getDate().getTime() + endTime;
        weekStart = (hasPartialDay ? weekStartDay : weekDays.get(0)).getDate().getTime() + startTime;
        weekEnd = weekDays.get(6).getDate().getTime() + endTime;
        // 如果选择的是本周，那么统计截止到现在
        if (!WeeklyReportActivity.isShowingFullWeek() && weekLabel.equals(WeeklyReportActivity.THIS_WEEK)) {
            // Only an unfinished this-week report reaches this branch: the week query stops at
            // now, the first six days use full windows, and the seventh day is handled after the
            // loop.
            isWeekFinished = false;
            weekUsageRecords = UsageQuery.getUsageTimeline(weekStart, TimeUtil.now());
            weekUsageSummary = AppUsageRecord.summarizeUsages(weekUsageRecords);
            weekPunishStats = PunishStatisticsSaver.queryPunishStatisticsForDailyReport(weekStart, TimeUtil.now());

            dailyUsageSummaries = new ArrayList<>();
            dailyUsageRecords = new ArrayList<>();
            dailyPunishStats = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                // Day i opens i days after weekStart and closes (6 − i) days before weekEnd; with
                // offsets 0 and 86,340,000, i = 2 runs from 00:00 to 23:59 on the third listed
                // day. Usage is filtered out of the week's records instead of being queried again,
                // while punish statistics are queried per day.
                long start = weekStart + i * 86400000L;
                long end = weekEnd - (6 - i) * 86400000L;
                List<AppUsageRecord> usageList = AppUsageRecord.queryUsageWithWhiteList(start, end, weekUsageRecords);
                dailyUsageSummaries.add(AppUsageRecord.summarizeUsages(usageList));
                dailyUsageRecords.add(usageList);
                dailyPunishStats.add(PunishStatisticsSaver.queryPunishStatisticsForDailyReport(start, end));
            }
            // The seventh day opens six days after weekStart and ends at the current time, so the
            // daily lists still hold seven entries.
            long start = weekStart + 6 * 86400000L;
            long end = TimeUtil.now();
            List<AppUsageRecord> usageList = AppUsageRecord.queryUsageWithWhiteList(start, end, weekUsageRecords);
            dailyUsageSummaries.add(AppUsageRecord.summarizeUsages(usageList));
            dailyUsageRecords.add(usageList);
            dailyPunishStats.add(PunishStatisticsSaver.queryPunishStatisticsForDailyReport(start, end));
        }
        // 否则，就是完整的一周
        else {
            // A finished week uses its full window, and all seven days use the same daily formula
            // as above.
            isWeekFinished = true;
            weekUsageRecords = UsageQuery.getUsageTimeline(weekStart, weekEnd);
            weekUsageSummary = AppUsageRecord.summarizeUsages(weekUsageRecords);
            weekPunishStats = PunishStatisticsSaver.queryPunishStatisticsForDailyReport(weekStart, weekEnd);

            dailyUsageSummaries = new ArrayList<>();
            dailyUsageRecords = new ArrayList<>();
            dailyPunishStats = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                long start = weekStart + i * 86400000L;
                long end = weekEnd - (6 - i) * 86400000L;
                List<AppUsageRecord> usageList = AppUsageRecord.queryUsageWithWhiteList(start, end, weekUsageRecords);
                dailyUsageSummaries.add(AppUsageRecord.summarizeUsages(usageList));
                dailyUsageRecords.add(usageList);
                dailyPunishStats.add(PunishStatisticsSaver.queryPunishStatisticsForDailyReport(start, end));
            }
        }

        // The comparison week always uses its full window, whichever branch ran above.
        compareWeekUsageRecords = UsageQuery.getUsageTimeline(compareWeekStart, compareWeekEnd);
        compareWeekUsageSummary = AppUsageRecord.summarizeUsages(compareWeekUsageRecords);
        compareWeekPunishStats = PunishStatisticsSaver.queryPunishStatisticsForDailyReport(compareWeekStart, compareWeekEnd);
        compareDailyUsageSummaries = new ArrayList<>();
        compareDailyUsageRecords = new ArrayList<>();
        compareDailyPunishStats = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            long start = compareWeekStart + i * 86400000L;
            long end = compareWeekEnd - (6 - i) * 86400000L;
            List<AppUsageRecord> usageList = AppUsageRecord.queryUsageWithWhiteList(start, end, compareWeekUsageRecords);
            compareDailyUsageSummaries.add(AppUsageRecord.summarizeUsages(usageList));
            compareDailyUsageRecords.add(usageList);
            compareDailyPunishStats.add(PunishStatisticsSaver.queryPunishStatisticsForDailyReport(start, end));
        }

        // 没有记录时加一条占位记录
        if (CollectionUtils.isEmpty(weekUsageRecords)) {
            // A placeholder record for the app's own package, spanning one millisecond from the
            // start of today, gives the weekly list an entry to group; the daily lists get no
            // placeholder.
            weekUsageRecords.add(new AppUsageRecord(0L, TimeUtil.parseDateMillis(TimeUtil.getTodayString()), TimeUtil.parseDateMillis(TimeUtil.getTodayString()) + 1, 1L, GetAwayApplication.getInstance().getPackageName(), false, "normal_use", false));
        }
        if (CollectionUtils.isEmpty(compareWeekUsageRecords)) {
            compareWeekUsageRecords.add(new AppUsageRecord(0L, TimeUtil.parseDateMillis(TimeUtil.getTodayString()), TimeUtil.parseDateMillis(TimeUtil.getTodayString()) + 1, 1L, GetAwayApplication.getInstance().getPackageName(), false, "normal_use", false));
        }
        // Runs last because it reads the weekly and daily record lists filled above.
        buildUsageFrequencies();
    }

    /**
     * Sets the reported week to the seven days ending yesterday and the compare week to the seven
     * days before that, then derives their date strings, weekday names, labels and range-start
     * dates.
     */
    public void initWeekData() {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(TimeUtil.now()));
        // The report never includes today, so yesterday anchors the week.
        now.add(Calendar.DAY_OF_MONTH, -1);
        // 昨天是星期几（0 为周日）
        firstDayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;
        // Example: if yesterday is Wednesday, DAY_OF_WEEK is 4, firstDayOfWeek becomes 3, and
        // expandToWeek starts the week on Thursday, so weekDays runs from Thursday to that
        // Wednesday.
        weekDays = expandToWeek(new CalendarDay(new Date(TimeUtil.now() - 86400000L)));
        // 604,800,000 ms is seven days, so this anchor falls in the previous week of the same
        // rotation.
        compareWeekDays = expandToWeek(new CalendarDay(new Date(weekDays.get(0).getDate().getTime() - 604800000L)));
        // The day before the first day is where the window opens when hasPartialDay is set.
        weekStartDay = new CalendarDay(new Date(weekDays.get(0).getDate().getTime() - 86400000L));
        // 把时间变成String
        weekDates = new ArrayList<>();
        for (CalendarDay weekDay : weekDays) {
            weekDates.add(TimeUtil.formatDate(weekDay.getDate().getTime()));
        }
        compareWeekDates = new ArrayList<>();
        for (CalendarDay weekDay : compareWeekDays) {
            compareWeekDates.add(TimeUtil.formatDate(weekDay.getDate().getTime()));
        }
        weekDayNames = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Names are taken from WeekDay.values() starting at index firstDayOfWeek + 1 and
            // wrapping at 7.
            weekDayNames.add(WeekDay.values()[(firstDayOfWeek + i + 1) % 7].getWeekDayCH());
        }
        compareWeekStartDay = new CalendarDay(new Date(compareWeekDays.get(0).getDate().getTime() - 86400000L));
        // 用calendar获取周
        Calendar calendar = Calendar.getInstance();
        // A fresh Calendar uses the default locale's first weekday, so WEEK_OF_YEAR follows that
        // rule, not the report's rotation.
        calendar.set(weekDays.get(0).getYear(), weekDays.get(0).getMonth(), weekDays.get(0).getDay());
        weekLabel = "" + calendar.get(Calendar.YEAR) + GetAwayApplication.getInstance().getString(R.string.year_text) + calendar.get(Calendar.WEEK_OF_YEAR) + GetAwayApplication.getInstance().getString(R.string.week_text);
        // Stepping back one day yields weekRangeStartDate, which buildWeekTitle shows as the start
        // when hasPartialDay is set.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        weekRangeStartDate = TimeUtil.formatDate(calendar.getTimeInMillis());
        calendar.set(compareWeekDays.get(0).getYear(), compareWeekDays.get(0).getMonth(), compareWeekDays.get(0).getDay());
        compareWeekLabel = "" + calendar.get(Calendar.YEAR) + GetAwayApplication.getInstance().getString(R.string.year_text) + calendar.get(Calendar.WEEK_OF_YEAR) + GetAwayApplication.getInstance().getString(R.string.week_text);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        compareWeekRangeStartDate = TimeUtil.formatDate(calendar.getTimeInMillis());
    }

    public void initDefaultDates() {
        // The locals shadow the fields, so weekDays and compareWeekDays stay unchanged; the result
        // still depends on the current firstDayOfWeek.
        List<CalendarDay> weekDays = expandToWeek(new CalendarDay(new Date(TimeUtil.now() - 86400000L)));
        List<CalendarDay> compareWeekDays = expandToWeek(new CalendarDay(new Date(weekDays.get(0).getDate().getTime() - 604800000L)));
        // These reference lists are what resolveWeekLabel compares against to recognise this week
        // and last week.
        primaryWeekDates = new ArrayList<>();
        for (CalendarDay day : weekDays) {
            primaryWeekDates.add(TimeUtil.formatDate(day.getDate().getTime()));
        }
        secondaryWeekDates = new ArrayList<>();
        for (CalendarDay day : compareWeekDays) {
            secondaryWeekDates.add(TimeUtil.formatDate(day.getDate().getTime()));
        }

        // 默认是从0点到夜里11点59.
        dayEndTime = "23:59";
        dayStartTime = "00:00";
        // Set when the start and end times do not fall within one calendar day (start minus end
        // wraps back over midnight only when the end is later); the week windows then open on the
        // previous day.
        hasPartialDay = !TimeRangeUtil.subtractTime("00:00", "23:59").wrapsDay;
    }


    /**
     * Each list must have seven days, because index 0 sets the start day and label and
     * loadReportData reads index 6.
     */
    public void setWeekDays(List<CalendarDay> compareWeekDays, List<CalendarDay> weekDays) {
        this.compareWeekDays = compareWeekDays;
        compareWeekDates = new ArrayList<>();
        for (CalendarDay day : this.compareWeekDays) {
            compareWeekDates.add(TimeUtil.formatDate(day.getDate().getTime()));
        }

        compareWeekStartDay = new CalendarDay(new Date(this.compareWeekDays.get(0).getDate().getTime() - 86400000L));
        // 用calendar获取周
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.compareWeekDays.get(0).getYear(), this.compareWeekDays.get(0).getMonth(), this.compareWeekDays.get(0).getDay());
        // The format string receives the year and the week number of the first day.
        compareWeekLabel = String.format(GetAwayApplication.getInstance().getString(R.string.weekly_report_year_week_format), calendar.get(Calendar.YEAR), calendar.get(Calendar.WEEK_OF_YEAR));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        compareWeekRangeStartDate = TimeUtil.formatDate(calendar.getTimeInMillis());

        this.weekDays = weekDays;
        weekDates = new ArrayList<>();
        for (CalendarDay day : this.weekDays) {
            weekDates.add(TimeUtil.formatDate(day.getDate().getTime()));
        }

        weekStartDay = new CalendarDay(new Date(this.weekDays.get(0).getDate().getTime() - 86400000L));
        // 用calendar获取周
        calendar = Calendar.getInstance();
        calendar.set(this.weekDays.get(0).getYear(), this.weekDays.get(0).getMonth(), this.weekDays.get(0).getDay());
        weekLabel = String.format(GetAwayApplication.getInstance().getString(R.string.weekly_report_year_week_format), calendar.get(Calendar.YEAR), calendar.get(Calendar.WEEK_OF_YEAR));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        weekRangeStartDate = TimeUtil.formatDate(calendar.getTimeInMillis());
        // The report is reloaded right away, so initDefaultDates must already have set the times
        // and the reference dates.
        loadReportData();
    }

    /**
     * 返回包含给定日期的一周（7 天）
     */
    public List<CalendarDay> expandToWeek(@NonNull CalendarDay calendarDay) {
        List<CalendarDay> days = new ArrayList<>();
        int year = calendarDay.getYear();
        int month = calendarDay.getMonth();
        int day = calendarDay.getDay();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // 一周从 firstDayOfWeek 的下一天开始，Calendar 的星期取值为 1~7
        calendar.setFirstDayOfWeek((firstDayOfWeek + 1) % 7 + 1);
        // diff counts the days from the week's first day up to the given date, kept in 0–6.
        // Example: a Wednesday (4) with Thursday (5) as the first day gives −1, which becomes 6.
        int diff = calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();
        if (diff < 0) {
            diff = 7 - (-diff);
        }

        // Each offset is added and then undone, so every step is measured from the given date;
        // that date ends up at index diff.
        for (int i = -diff; i < -diff + 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, i);
            days.add(new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
            calendar.add(Calendar.DAY_OF_MONTH, -i);
        }

        return days;
    }


    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * The weekly lists are sized for the record count, but the grouping may merge records into
     * fewer entries.
     */
    public void buildUsageFrequencies() {
        // 开始变成list
        weekUsageFrequency = new ArrayList<>(weekUsageRecords.size());
        weekUsageByDuration = new ArrayList<>(weekUsageRecords.size());
        fillUsageFrequency(weekUsageRecords, weekUsageFrequency, weekUsageByDuration);
        compareWeekUsageFrequency = new ArrayList<>(compareWeekUsageRecords.size());
        compareWeekUsageByDuration = new ArrayList<>(compareWeekUsageRecords.size());
        fillUsageFrequency(compareWeekUsageRecords, compareWeekUsageFrequency, compareWeekUsageByDuration);

        dailyUsageFrequency = new ArrayList<>();
        dailyUsageByDuration = new ArrayList<>();
        for (List<AppUsageRecord> dailyRecords : dailyUsageRecords) {
            // An empty day still gets empty lists, so the indices stay aligned with the days.
            if (CollectionUtils.isEmpty(dailyRecords)) {
                dailyUsageFrequency.add(new ArrayList<>());
                dailyUsageByDuration.add(new ArrayList<>());
                continue;
            }
            List<UsageWrapper> dailyUsages = new ArrayList<>(dailyRecords.size());
            List<UsageWrapper> dailyUsagesByDuration = new ArrayList<>(dailyRecords.size());
            fillUsageFrequency(dailyRecords, dailyUsages, dailyUsagesByDuration);
            dailyUsageFrequency.add(dailyUsages);
            dailyUsageByDuration.add(dailyUsagesByDuration);
        }
        compareDailyUsageFrequency = new ArrayList<>();
        compareDailyUsageByDuration = new ArrayList<>();
        for (List<AppUsageRecord> dailyRecords : compareDailyUsageRecords) {
            if (CollectionUtils.isEmpty(dailyRecords)) {
                compareDailyUsageFrequency.add(new ArrayList<>());
                compareDailyUsageByDuration.add(new ArrayList<>());
                continue;
            }
            List<UsageWrapper> dailyUsages = new ArrayList<>(dailyRecords.size());
            List<UsageWrapper> dailyUsagesByDuration = new ArrayList<>(dailyRecords.size());
            fillUsageFrequency(dailyRecords, dailyUsages, dailyUsagesByDuration);
            compareDailyUsageFrequency.add(dailyUsages);
            compareDailyUsageByDuration.add(dailyUsagesByDuration);
        }
    }

    /**
     * The output lists are only appended to, so callers pass fresh lists; empty input leaves them
     * untouched.
     */
    public final void fillUsageFrequency(List<AppUsageRecord> usages, List<UsageWrapper> usageFrequency, List<UsageWrapper> usageByDuration) {
        if (CollectionUtils.isEmpty(usages)) return;
        // The wrappers are grouped per key by the shared utility, using this report's white-list
        // and system-usage flags.
        HashMap<String, UsageWrapper> map = UsageAppUtils.groupUsageStatistics(usages, includeWhiteList, includeSystemUsage).wrappers;
        usageFrequency.addAll(map.values());
        usageByDuration.addAll(map.values());
        // usageFrequency is ordered by descending durationMs, while usageByDuration below is
        // ordered by descending launchCount.
        Collections.sort(usageFrequency, new Comparator<UsageWrapper>() {
            @Override
            public int compare(UsageWrapper usageWrapper, UsageWrapper t1) {
                return (int) (-(usageWrapper.durationMs - t1.durationMs));
            }
        });
        Collections.sort(usageByDuration, new Comparator<UsageWrapper>() {
            @Override
            public int compare(UsageWrapper usageWrapper, UsageWrapper t1) {
                return -(usageWrapper.launchCount - t1.launchCount);
            }
        });
    }

    public List<CalendarDay> getWeekDays() {
        return weekDays;
    }

    /**
     * @return 周次信息，带起止时间
     */
    public String buildWeekTitle() {
        // The start shows the range-start date when hasPartialDay is set; the end shows the
        // current time only for an unfinished this-week report.
        return weekLabel + " : " + (hasPartialDay ? weekRangeStartDate : weekDates.get(0)) + " " + dayStartTime + " ～ " + weekDates.get(6) + " " + (isWeekFinished || !weekLabel.equals(WeeklyReportActivity.THIS_WEEK) ? dayEndTime : TimeUtil.formatCurrentTime());
    }

    public String getWeekLabel() {
        return weekLabel;
    }

    public List<PunishStatisticsSaver> getWeekPunishStats() {
        return weekPunishStats;
    }

    public List<List<PunishStatisticsSaver>> getDailyPunishStats() {
        return dailyPunishStats;
    }

    public List<AppUsageRecord> getWeekUsageRecords() {
        return weekUsageRecords;
    }

    public DimensionKey getWeekUsageSummary() {
        return weekUsageSummary;
    }

    public List<DimensionKey> getDailyUsageSummaries() {
        return dailyUsageSummaries;
    }

    public List<CalendarDay> getCompareWeekDays() {
        return compareWeekDays;
    }

    /**
     * @return 周次信息，带起止时间
     */
    public String buildCompareWeekTitle() {
        // The compare week is always complete, so its end always shows dayEndTime.
        return compareWeekLabel + " : " + (hasPartialDay ? compareWeekRangeStartDate : compareWeekDates.get(0)) + " " + dayStartTime + " ～ " + compareWeekDates.get(6) + " " + dayEndTime;
    }

    /**
     * Returns THIS_WEEK when the dates match primaryWeekDates position by position, LAST_WEEK when
     * they match secondaryWeekDates, and otherwise the given text.
     */
    public final String resolveWeekLabel(String originWeekText, List<String> selectedDates) {
        boolean sameAsThisWeek = true;
        // Extra selected dates beyond the reference length are ignored, and an empty reference
        // list matches any selection.
        for (int i = 0; i < primaryWeekDates.size(); i++) {
            if (selectedDates.size() <= i || !TextUtils.equals(selectedDates.get(i), primaryWeekDates.get(i))) {
                sameAsThisWeek = false;
                break;
            }
        }
        if (sameAsThisWeek) {
            return WeeklyReportActivity.THIS_WEEK;
        }

        boolean sameAsLastWeek = true;
        for (int i = 0; i < secondaryWeekDates.size(); i++) {
            if (selectedDates.size() <= i || !TextUtils.equals(selectedDates.get(i), secondaryWeekDates.get(i))) {
                sameAsLastWeek = false;
                break;
            }
        }
        if (sameAsLastWeek) {
            return WeeklyReportActivity.LAST_WEEK;
        }

        // No match leaves the caller's label as it was, for example a label built with the year
        // and week-number format.
        return originWeekText;
    }

    public String getCompareWeekLabel() {
        return compareWeekLabel;
    }

    public List<PunishStatisticsSaver> getCompareWeekPunishStats() {
        return compareWeekPunishStats;
    }

    public List<List<PunishStatisticsSaver>> getCompareDailyPunishStats() {
        return compareDailyPunishStats;
    }

    public List<AppUsageRecord> getCompareWeekUsageRecords() {
        return compareWeekUsageRecords;
    }

    public DimensionKey getCompareWeekUsageSummary() {
        return compareWeekUsageSummary;
    }

    public List<DimensionKey> getCompareDailyUsageSummaries() {
        return compareDailyUsageSummaries;
    }

    public List<List<UsageWrapper>> getDailyUsageFrequency() {
        return dailyUsageFrequency;
    }

    public List<UsageWrapper> getWeekUsageByDuration() {
        return weekUsageByDuration;
    }

    public List<List<UsageWrapper>> getCompareDailyUsageFrequency() {
        return compareDailyUsageFrequency;
    }

    public List<UsageWrapper> getCompareWeekUsageByDuration() {
        return compareWeekUsageByDuration;
    }
}
