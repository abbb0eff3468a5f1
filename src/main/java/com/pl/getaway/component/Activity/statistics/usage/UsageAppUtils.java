package com.pl.getaway.component.Activity.statistics.usage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.view.UsageFrequencyLayout.UsageWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.AppInfoUtil;
import app.core.AppUsageRecord;

/**
 * Per-app totals of usage records for the usage charts (time, launches, unlocks, by app or by app
 * category), and the names and chart colours the charts show for the apps.
 */
public final class UsageAppUtils {

    private static final int[] PALETTE = {
            Color.parseColor("#278ae6"), Color.parseColor("#f65173"), Color.parseColor("#1acb79"),
            Color.parseColor("#fab623"), Color.parseColor("#ef58e0"), Color.parseColor("#68c1f0"),
            Color.parseColor("#ff7f69"), Color.parseColor("#6bea8a"), Color.parseColor("#ff8440"),
            Color.parseColor("#9c6ade"), Color.parseColor("#f4d446"), Color.parseColor("#8d9ba8")
    };
    private static final Map<String, Integer> colorOfKey = new HashMap<>();
    private static int nextColor;

    private UsageAppUtils() {
    }

    /** The totals of a run of usage records; wrappers holds one entry per app (or category). */
    public static class UsageStatsData {
        /** Time used, in ms. */
        public long totalDuration;
        /** App launches. */
        public long totalCount;
        public int unlockTimes;
        public HashMap<String, UsageWrapper> wrappers = new HashMap<>();
    }

    /** Totals per app of the records. */
    public static UsageStatsData buildStatsData(List<AppUsageRecord> usages) {
        return build(usages, Collections.emptySet());
    }

    /**
     * Totals per app, or, with byCategory, per app category (an app in several categories counts in
     * each; with categoriesOnly the apps in no category are left out, else they stay as apps).
     */
    public static UsageStatsData buildUsageData(List<AppUsageRecord> usages, boolean byCategory, boolean categoriesOnly) {
        UsageStatsData data = buildStatsData(usages);
        if (!byCategory) {
            return data;
        }
        HashMap<String, UsageWrapper> grouped = new HashMap<>();
        for (UsageWrapper app : data.wrappers.values()) {
            Set<String> categories = AppCategoryHelper.categoriesByPackage.get(app.packageName);
            if (categories == null || categories.isEmpty()) {
                if (!categoriesOnly) {
                    grouped.put(app.packageName, app);
                }
                continue;
            }
            for (String category : categories) {
                UsageWrapper wrapper = grouped.get(category);
                if (wrapper == null) {
                    wrapper = new UsageWrapper();
                    wrapper.packageName = category;
                    grouped.put(category, wrapper);
                }
                wrapper.durationMs += app.durationMs;
                wrapper.launchCount += app.launchCount;
            }
        }
        data.wrappers = grouped;
        return data;
    }

    /** Totals per app, leaving out the usage white list and the system apps unless asked to keep them. */
    public static UsageStatsData groupUsageStatistics(List<AppUsageRecord> usages, boolean includeWhiteList, boolean includeSystemUsage) {
        Set<String> excluded = new HashSet<>();
        if (!includeWhiteList) {
            excluded.addAll(UsageWhiteListSaver.getLocalUsageWhiteListWithMember());
        }
        if (!includeSystemUsage) {
            excluded.addAll(AppInfoUtil.getSystemWhitelistPackages());
        }
        return build(usages, excluded);
    }

    /**
     * Counts as AppUsageRecord.summarizeUsages does: nothing while the screen is locked, no boot, power
     * or process records, and a launch whenever the app changes or a gap over 5 ms comes between records.
     */
    private static UsageStatsData build(List<AppUsageRecord> usages, Set<String> excluded) {
        UsageStatsData data = new UsageStatsData();
        if (usages == null) {
            return data;
        }
        boolean locked = false;
        AppUsageRecord last = null;
        for (AppUsageRecord usage : usages) {
            String state = usage.getState();
            if ("lock_screen".equals(state)) {
                locked = true;
                last = null;
                continue;
            }
            if ("unlock_screen".equals(state)) {
                locked = false;
                data.unlockTimes++;
                last = null;
                continue;
            }
            if ("boot_up".equals(state) || "power_off".equals(state) || "process_start".equals(state) || "process_stop".equals(state)) {
                last = null;
                continue;
            }
            String pkg = usage.getPackageName2();
            if (locked || usage.getDuringTime() == 0 || usage.getEndTime() - usage.getStartTime() <= 0
                    || pkg == null || excluded.contains(pkg)) {
                continue;
            }
            UsageWrapper wrapper = data.wrappers.get(pkg);
            if (wrapper == null) {
                wrapper = new UsageWrapper();
                wrapper.packageName = pkg;
                data.wrappers.put(pkg, wrapper);
            }
            wrapper.durationMs += usage.getDuringTime();
            data.totalDuration += usage.getDuringTime();
            if (last == null || !TextUtils.equals(last.getPackageName2(), pkg) || usage.getStartTime() - last.getEndTime() > 5) {
                wrapper.launchCount++;
                data.totalCount++;
            }
            last = usage;
        }
        return data;
    }

    /** The name shown for an app (a category key shows as the category). */
    public static String getAppName(Context context, String packageName) {
        return AppInfoUtil.getAppLabel(context, packageName);
    }

    /**
     * A chart colour: a key asked for since the last {@link #resetColors()} keeps its colour, a new or
     * empty key takes the next colour of the palette.
     */
    public static synchronized int getAppColor(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            Integer color = colorOfKey.get(key);
            if (color != null) {
                return color;
            }
        }
        int color = PALETTE[nextColor % PALETTE.length];
        nextColor++;
        if (!TextUtils.isEmpty(key)) {
            colorOfKey.put(key, color);
        }
        return color;
    }

    /** Starts the colour sequence again, before a chart is drawn. */
    public static synchronized void resetColors() {
        colorOfKey.clear();
        nextColor = 0;
    }
}
