/*
 * Builds and stores one usage summary per day, keyed by that day's midnight in dateMillis.
 * fillDailyUsageStatistics picks a window ending at today's midnight. getMissingSaverDates lists
 * each day in that window with no stored row. fillDailyUsageStatisticsOfDay builds each missing
 * summary from UsageQuery's timeline and UsageAppUtils. The results are written in batches through
 * insertOrReplaceInTx. Today is never included, because the window's end is exclusive.
 */
package com.pl.getaway.db.statistics;

import androidx.annotation.Keep;

import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils;
import com.pl.getaway.db.DailyUsageStatisticsDao;
import com.pl.getaway.view.UsageFrequencyLayout;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.RunningTaskUtil;
import app.core.PreferenceUtil;
import app.core.ObjectUtils;
import app.core.QueryBuilder;
import org.greenrobot.greendao.Property;
import app.core.TimeUtil;
import app.core.UsageQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
//每一天的统计信息
public class DailyUsageStatistics {
    private Long id;

    //当天零点的毫秒值
    private long dateMillis;
    /**
     * One entry per app with a package name, built in fillDailyUsageStatisticsOfDay.
     */
    private List<UsageOfApps> usageOfApps;
    //一天解锁手机的次数
    private int unlockTimes;
    //一天使用总时长
    private long totalMillis;
    /**
     * Filled from the usage data's totalCount.
     */
    private long useAppTimes;
    //生成时间
    private long generateMillis;



    public DailyUsageStatistics(Long id, long dateMillis, List<UsageOfApps> usageOfApps, int unlockTimes, long totalMillis, long useAppTimes, long generateMillis) {
        this.id = id;
        this.dateMillis = dateMillis;
        this.usageOfApps = usageOfApps;
        this.unlockTimes = unlockTimes;
        this.totalMillis = totalMillis;
        this.useAppTimes = useAppTimes;
        this.generateMillis = generateMillis;
    }

    public DailyUsageStatistics() {
    }

    public long getDateMillis() {
        return this.dateMillis;
    }

    public void setDateMillis(long dateMillis) {
        this.dateMillis = dateMillis;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<UsageOfApps> getUsageOfApps() {
        return this.usageOfApps;
    }

    public void setUsageOfApps(List<UsageOfApps> usageOfApps) {
        this.usageOfApps = usageOfApps;
    }

    public int getUnlockTimes() {
        return this.unlockTimes;
    }

    public void setUnlockTimes(int unlockTimes) {
        this.unlockTimes = unlockTimes;
    }

    public long getTotalMillis() {
        return this.totalMillis;
    }

    public void setTotalMillis(long totalMillis) {
        this.totalMillis = totalMillis;
    }

    public long getUseAppTimes() {
        return this.useAppTimes;
    }

    public void setUseAppTimes(long useAppTimes) {
        this.useAppTimes = useAppTimes;
    }

    public long getGenerateMillis() {
        return this.generateMillis;
    }

    public void setGenerateMillis(long generateMillis) {
        this.generateMillis = generateMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DailyUsageStatistics that = (DailyUsageStatistics) o;
        // Every field counts, including id and generateMillis, so two summaries of the same day
        // built at different times are not equal.
        return dateMillis == that.dateMillis && unlockTimes == that.unlockTimes && totalMillis == that.totalMillis && useAppTimes == that.useAppTimes && generateMillis == that.generateMillis && ObjectUtils.areEqual(id, that.id) && ObjectUtils.areEqual(usageOfApps, that.usageOfApps);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashOf(id, dateMillis, usageOfApps, unlockTimes, totalMillis, useAppTimes, generateMillis);
    }

    /**
     * Rows whose id matches an existing row replace it. Summaries from
     * fillDailyUsageStatisticsOfDay carry no id.
     */
    public static void save(List<DailyUsageStatistics> dailyUsageStatisticsList){
        AppDataRefresher.getInstance().getDailyUsageStatisticsDao().insertOrReplaceInTx(dailyUsageStatisticsList);
    }

    public static void fillDailyUsageStatistics(){
        boolean hasAccess = RunningTaskUtil.getInstance().hasUsageAccess();
        if(hasAccess)
            return;
        // The window runs from UsageQuery.getStartMillis(3) up to the start of today. The end
        // is exclusive, so today itself is never filled.
        Long sourceStart = UsageQuery.getSourceTime(3);
        // If getSourceTime(3) returns null, the start equals today's midnight and the window is
        // empty.
        long startMillis = sourceStart == null ? TimeUtil.getTodayMillis() : sourceStart;
        long endMillis = TimeUtil.getTodayMillis();
        fillDailyUsageStatistics(startMillis, endMillis);
        // The flag is set whenever this point is reached, even when no day was missing.
        PreferenceUtil.putBoolean("main_tag_had_fill_daily_usage_statistics", true);
    }

    /**
     * Saves every 20 summaries to bound the list size. With 45 missing days, the writes are 20,
     * 20, then the remaining 5.
     */
    public static void fillDailyUsageStatistics(long startMillis,long endMillis) {
        List<Long> missingSaverDates = getMissingSaverDates(startMillis, endMillis);
        if(CollectionUtils.isEmpty(missingSaverDates))
            return;
        List<DailyUsageStatistics> dailyUsageStatisticsList = new ArrayList<>();
        for(long dateMillis: missingSaverDates){
            dailyUsageStatisticsList.add(fillDailyUsageStatisticsOfDay(dateMillis));
            if(dailyUsageStatisticsList.size() >= 20){
                save(dailyUsageStatisticsList);
                dailyUsageStatisticsList.clear();
            }
        }
        if(dailyUsageStatisticsList.size() > 0){
            save(dailyUsageStatisticsList);
            dailyUsageStatisticsList.clear();
        }
    }

    // 返回startMillis当天零点到endMillis之间数据库里还没有统计的日期
    public static List<Long> getMissingSaverDates(long startMillis, long endMillis){
        //确保startMillis从零点开始
        startMillis = TimeUtil.getDayStartMillis(startMillis);
        List<DailyUsageStatistics> saversByDate = getSaversByDate(startMillis, endMillis);
        List<Long> result = new ArrayList<>();
        // Keyed by exact dateMillis. If two rows share a date, the map keeps just one.
        final HashMap<Long, DailyUsageStatistics> hashMap = new HashMap<>(CollectionUtils.size(saversByDate));
        if(!CollectionUtils.isEmpty(saversByDate)){
            for(DailyUsageStatistics item: saversByDate) {
                hashMap.put(item.dateMillis, item);
            }
        }
        //查询数据库里已经存在的数据，生成missing的list
        while (startMillis < endMillis){
            DailyUsageStatistics dailyUsageStatistics = hashMap.get(startMillis);
            if(dailyUsageStatistics == null){
                // A stored row counts only if its dateMillis equals the candidate exactly, so a
                // row not on the stepped midnight is treated as missing.
                result.add(startMillis);
            }
            startMillis+= 86400000L;
        }
        return result;
    }


    //获取指定日期的saver，后者可以为null
    public static DailyUsageStatistics getSaverByDate(long dateMillis){
        List<DailyUsageStatistics> result = AppDataRefresher.getInstance().getDailyUsageStatisticsDao()
                .queryBuilder()
                .where(DailyUsageStatisticsDao.Properties.DateMillis.eq(dateMillis))
                .list();
        if(CollectionUtils.isEmpty(result))
            return null;
        return result.get(0);
    }

    /**
     * A half-open range [start, end) on dateMillis, sorted ascending.
     */
    public static List<DailyUsageStatistics> getSaversByDate(long interval00TimeMillis, long intervalEndTimeMillis){
        final QueryBuilder<DailyUsageStatistics> queryBuilder = AppDataRefresher.getInstance().getDailyUsageStatisticsDao()
                .queryBuilder();
        Property property = DailyUsageStatisticsDao.Properties.DateMillis;
        List<DailyUsageStatistics> result = queryBuilder
                .where(queryBuilder.and(property.ge(interval00TimeMillis), property.lt(intervalEndTimeMillis)))
                .orderAsc(property)
                .list();

        return result;
    }

    //填充某一天的统计信息
    public static DailyUsageStatistics fillDailyUsageStatisticsOfDay(long dateMillis){
        long startTime = dateMillis;
        // The summary covers [dateMillis, dateMillis + 24h). The caller must pass a midnight for
        // this to match the stored key.
        long endTime = startTime + 86400000L;

        UsageAppUtils.UsageStatsData dataWrapper = UsageAppUtils.buildStatsData(UsageQuery.getUsageTimelineByType(startTime, endTime, 3));
        DailyUsageStatistics dailyUsageStatistics = new DailyUsageStatistics();
        dailyUsageStatistics.dateMillis = dateMillis;
        dailyUsageStatistics.unlockTimes = dataWrapper.unlockTimes;
        dailyUsageStatistics.totalMillis = dataWrapper.totalDuration;
        dailyUsageStatistics.useAppTimes = dataWrapper.totalCount;
        // Records when the summary was built, not the day it describes.
        dailyUsageStatistics.generateMillis = TimeUtil.now();
        List<UsageOfApps> usageOfApps = new ArrayList<>(dataWrapper.wrappers.size());
        for (String packageName : dataWrapper.wrappers.keySet()) {
            UsageFrequencyLayout.UsageWrapper usageWrapper = dataWrapper.wrappers.get(packageName);
            // Wrappers that are null or have no package are skipped, so the list can be shorter
            // than wrappers.size().
            if (usageWrapper == null || usageWrapper.packageName == null)
                continue;
            UsageOfApps usageOfAppsItem = new UsageOfApps(usageWrapper);
            usageOfApps.add(usageOfAppsItem);
        }
        dailyUsageStatistics.usageOfApps = usageOfApps;
        return dailyUsageStatistics;
    }
}
