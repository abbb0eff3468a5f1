/*
 * Decides whether a usage limit was broken over a date range. getUsageRecords picks the data
 * source from the limit's usage type: app and monitor types read per-day foreground usage through
 * getAppUsageRecords, and sleep and pomodoro types read stored statistics through
 * buildStatisticsRecords. Both build one record per day chosen by listCycleDays. checkUsageLimit
 * then reduces those records to one verdict by comparing either the extreme day or the average
 * against limitTimeMillis. The class keeps no fields, so calls are independent of each other.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppUsageRecord;
import app.core.DimensionKey;
import app.core.TimeUtil;
import app.core.UsageQuery;
import app.core.WorkdayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsageLimitChecker {

    /**
     * Outcome of checkUsageLimit: whether the limit was broken, a readable description that is
     * empty when it was not, and the compared usage in milliseconds, which is either one day's
     * value or an average.
     */
    public static class UsageLimitCheckResult {
        public boolean isBreak;
        public String breakDesc;
        public long usageMillis;

        public UsageLimitCheckResult(boolean isBreak, String breakDesc, long usageMillis) {
            this.isBreak = isBreak;
            this.breakDesc = breakDesc;
            this.usageMillis = usageMillis;
        }

        @Override
        public String toString() {
            return "UsageLimitCheckResult{" +
                    "isBreak=" + isBreak +
                    ", breakDesc='" + breakDesc + '\'' +
                    ", usageMillis=" + usageMillis +
                    '}';
        }
    }

    /**
     * One day's measured usage in milliseconds plus a description string; checkUsageLimit reduces
     * a list of these.
     */
    public static  class UsageRecord
    {
        public CalendarDay day;
        public long usageMillis;
        public String desc;

        public UsageRecord(CalendarDay day, long usageMillis, String desc) {
            this.day = day;
            this.usageMillis = usageMillis;
            this.desc = desc;
        }
    }

    @NonNull
    public List<CalendarDay> listCycleDays(DealDesc.UsageLimit usageLimit, CalendarDay startDay, CalendarDay endDay) {
        List<CalendarDay> cycleDays = new ArrayList<>();
        switch (usageLimit.limitCycle) {
            case "cycle_everyday":
            case "cycle_everyday_per_week":
                for (CalendarDay day = startDay; day.isBefore(endDay); day = TimeUtil.nextDay(day)) {
                    cycleDays.add(day);
                }
                break;
            case "cycle_every_workday":
            case "cycle_every_workday_per_week":
                for (CalendarDay day = startDay; day.isBefore(endDay); day = TimeUtil.nextDay(day)) {
                    if (!WorkdayUtil.isHoliday(day))
                        cycleDays.add(day);
                }
                break;
            case "cycle_every_holiday":
            case "cycle_every_holiday_per_week":
                for (CalendarDay day = startDay; day.isBefore(endDay); day = TimeUtil.nextDay(day)) {
                    if (WorkdayUtil.isHoliday(day))
                        cycleDays.add(day);
                }
                break;
        }
        return cycleDays;
    }

    /**
     * For the three plain daily cycles the extreme day decides: with limit_to_up and records of
     * 30, 50 and 40 minutes against a 45 minute limit, the 50 minute day breaks it, and ties keep
     * the earliest record in list order. Every other cycle averages all records, so the same data
     * gives 40 minutes and no break. An unknown limitTo falls through to a not-broken result with
     * zero usage.
     */
    public UsageLimitCheckResult checkUsageLimit(DealDesc.UsageLimit usageLimit, List<UsageRecord> records)
    {
        if(TextUtils.equals(usageLimit.limitCycle, "cycle_everyday")
        || TextUtils.equals(usageLimit.limitCycle, "cycle_every_workday")
        || TextUtils.equals(usageLimit.limitCycle, "cycle_every_holiday")) {
            if (TextUtils.equals(usageLimit.limitTo, "limit_to_up")) {
                // Starting from Long.MIN_VALUE means an empty list leaves maxDay null and the
                // check below false, so the result is not broken with Long.MIN_VALUE as its usage.
                long maxRecord = Long.MIN_VALUE;
                CalendarDay maxDay = null;
                for (UsageRecord record : records) {
                    if (maxRecord < record.usageMillis) {
                        maxRecord = record.usageMillis;
                        maxDay = record.day;
                    }
                }
                // Minutes in the description are truncated by integer division, so 50.9 minutes
                // are shown as 50.
                if (maxRecord > usageLimit.limitTimeMillis)
                    return new UsageLimitCheckResult(true, TimeUtil.formatDay(maxDay) + " " + usageLimit.getUsageTypeDesc() + " " + TimeUtil.formatMinuteLabel((int) (maxRecord / (60 * 1000))), maxRecord);
                return new UsageLimitCheckResult(false, "", maxRecord);
            } else if (TextUtils.equals(usageLimit.limitTo, "limit_to_down")) {
                // Mirrors the maximum search: with no records minRecord stays Long.MAX_VALUE and
                // the result is not broken.
                long minRecord = Long.MAX_VALUE;
                CalendarDay minDay = null;
                for (UsageRecord record : records) {
                    if (minRecord > record.usageMillis) {
                        minRecord = record.usageMillis;
                        minDay = record.day;
                    }
                }
                if (minRecord < usageLimit.limitTimeMillis)
                    return new UsageLimitCheckResult(true, TimeUtil.formatDay(minDay) + " " + usageLimit.getUsageTypeDesc() + " " + TimeUtil.formatMinuteLabel((int) (minRecord / (60 * 1000))), minRecord);
                return new UsageLimitCheckResult(false, "", minRecord);
            }
        } else {
            long sum = 0;
            long count = 0;
            CalendarDay startDay = null;
            CalendarDay endDay = null;
            // The loop also tracks the earliest and latest record days, which are used only to
            // print the date span in the description.
            for (UsageRecord record : records) {
                sum += record.usageMillis;
                count++;
                if (startDay == null || startDay.isAfter(record.day)) {
                    startDay = record.day;
                }
                if (endDay == null || endDay.isBefore(record.day)) {
                    endDay = record.day;
                }
            }
            // Integer division truncates, e.g. 7,260,000 ms over 2 days gives 3,630,000 ms (60.5
            // minutes, shown as 60). The list must be non-empty here, because a zero count makes
            // this division throw ArithmeticException.
            long averageMillis = sum / count;
            if (TextUtils.equals(usageLimit.limitTo, "limit_to_up")) {
                if (averageMillis > usageLimit.limitTimeMillis)
                    return new UsageLimitCheckResult(true, TimeUtil.formatDay(startDay) + "-" + TimeUtil.formatDay(endDay) + " " + usageLimit.getUsageTypeDesc() + " " + DealDesc.UsageLimit.getLimitCycleDesc(usageLimit.limitCycle) + TimeUtil.formatMinuteLabel((int) (averageMillis / (60 * 1000))), averageMillis);
                return new UsageLimitCheckResult(false, "", averageMillis);
            } else if (TextUtils.equals(usageLimit.limitTo, "limit_to_down")) {
                if (averageMillis < usageLimit.limitTimeMillis)
                    return new UsageLimitCheckResult(true, TimeUtil.formatDay(startDay) + "-" + TimeUtil.formatDay(endDay) + " " + usageLimit.getUsageTypeDesc() + " " + DealDesc.UsageLimit.getLimitCycleDesc(usageLimit.limitCycle) + TimeUtil.formatMinuteLabel((int) (averageMillis / (60 * 1000))), averageMillis);
                return new UsageLimitCheckResult(false, "", averageMillis);
            }

        }
        return new UsageLimitCheckResult(false, "", 0);
    }

    /**
     * Builds one record per cycle day from the stored total punishment-statistics length for the
     * given statistics type, tagging each record with the same internal description string.
     */
    public List<UsageRecord> buildStatisticsRecords(DealDesc.UsageLimit usageLimit, String statisticsType, CalendarDay fromDate, CalendarDay toDate)
    {
        List<UsageRecord> records = new ArrayList<>();
        List<CalendarDay> cycleDays = listCycleDays(usageLimit, fromDate, toDate);
        for (CalendarDay day : cycleDays)
        {
            long millis = PunishStatisticsSaver.getTotalLengthOfPunishStatistics(statisticsType, day);
            records.add(new UsageRecord(day, millis, GetAwayApplication.getInstance().getString(R.string.usage_limit_deal_internal_record)));
        }
        return records;
    }

    /**
     * Returns null for any usage type other than the four handled here, so callers get no list at
     * all rather than an empty one.
     */
    public List<UsageRecord> getUsageRecords(DealDesc.UsageLimit usageLimit, CalendarDay fromDate, CalendarDay toDate)
    {
        switch (usageLimit.limitUsageType)
        {
            case "type_app":
                return getAppUsageRecords(usageLimit, fromDate, toDate, false);
            case "type_monitor":
                return getAppUsageRecords(usageLimit, fromDate, toDate, true);
            case "type_sleep":
                return buildStatisticsRecords(usageLimit, "statistics_type_sleep", fromDate, toDate);
            case "type_pomo":
                return buildStatisticsRecords(usageLimit, "statistics_type_pomodoro", fromDate, toDate);
        }
        return null;
    }

    // 按周期内的每一天统计应用（或应用分类）的使用时长
    public List<UsageRecord> getAppUsageRecords(DealDesc.UsageLimit usageLimit, CalendarDay fromDate, CalendarDay toDate, boolean useMonitor)
    {
        List<UsageRecord> records = new ArrayList<>();
        // Usage events for the whole range are queried once, and each day below slices this shared
        // list instead of querying again.
        List<AppUsageRecord> appUsageRecords = UsageQuery.getUsageRecords(fromDate.getDate().getTime(), toDate.getDate().getTime());
        List<CalendarDay> days = listCycleDays(usageLimit, fromDate, toDate);
        Set<String> monitorWhitePkgSet;
        Set<String> specialPackageSet;
        // 监控类型时排除白名单及自身包名，避免统计到自身的使用
        if(useMonitor)
        {
            monitorWhitePkgSet = UsageWhiteListSaver.getDefaultUsageWhiteList();
            monitorWhitePkgSet.add(GetAwayApplication.getInstance().getPackageName());
        }
        else
            monitorWhitePkgSet = null;
        // Only the app type restricts counting to specific packages. Each type passes null for the
        // filter it does not use: the app type has no white list, and the monitor type has no
        // package set.
        if(TextUtils.equals(usageLimit.limitUsageType, "type_app"))
        {
            specialPackageSet = new HashSet<>();
            // A category-prefixed name expands to every package in that category. If the category
            // is not found, the method returns the still-empty list, so no days are reported.
            if(AppCategoryHelper.isCategoryPrefixed(usageLimit.limitedPackage)) {
                Pair pair = AppCategorySaver.queryAppCategoryWithName(usageLimit.limitedPackage);
                if(pair == null)
                    return records;
                specialPackageSet.addAll((Collection) pair.second);
            }
            else
            {
                specialPackageSet.add(usageLimit.limitedPackage);
            }
        }
        else
            specialPackageSet = null;
        for(CalendarDay day: days)
        {
            long dayStart = day.getDate().getTime();
            // Each day's window runs from its start to 86,400,000 ms (24 × 60 × 60 × 1000) later.
            // The summarized stamp of the filtered records in that window becomes the day's usage.
            long dayEnd = dayStart + 24*60*60*1000;
            DimensionKey timeRange = AppUsageRecord.summarizeUsages(AppUsageRecord.splitUsageByFilter(dayStart, dayEnd, appUsageRecords, specialPackageSet, monitorWhitePkgSet));
            records.add(new UsageRecord(day, timeRange.stamp, GetAwayApplication.getInstance().getString(R.string.usage_limit_deal_internal_record)));
        }
        return records;
    }

}
