/*
 * Groups per-app usage into seven categories (contactByDay, lifeByDay, workByDay, studyByDay,
 * funByDay, gameByDay, otherByDay). Each category maps a package name to that package's
 * AppUsageEntry for each day, and the class turns these into per-app and per-category daily
 * averages. A package is tracked in a category only after addCategory or addCategories registers
 * it, and assignOtherApps then puts every package of the given set that no category holds into
 * otherByDay. recordUsage and recordSession offer each record to all seven maps, and only maps
 * holding the package keep it. summarizeDays and buildSummaries then read the maps and append to
 * the public lists, so registration must come before recording and recording before summarizing.
 */
package com.pl.getaway.advice.analysis;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.statistics.UsageOfApps;
import com.pl.getaway.getaway.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppUsageRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryUsageSummary {
    
    /**
     * Holds one package's data for one day, or for a whole date range once summarized: the usage
     * record, the sessions seen, and the three millisecond totals that putSession adds up.
     */
    public static class AppUsageEntry {
        public UsageOfApps usage;
        public List<AppUsageRecord> sessions = new ArrayList<>(10);
        public long totalMs = 0;
        public long usedMs = 0;
        public long idleMs = 0;

        /**
         * True only when a usage record is set and its U value reaches millis; a null usage gives
         * false.
         */
        public boolean hasUsageAtLeast(long millis) {
            if (usage != null && usage.getU() >= millis) {
                return true;
            }
            return false;
        }

        public boolean hasSessionAtLeast(long millis) {
            // Sorts the sessions in place, longest first, so the first element is the longest
            // session; the list stays reordered afterwards.
            Collections.sort(sessions, new Comparator<AppUsageRecord>() {
                @Override
                public int compare(AppUsageRecord usageStatistics, AppUsageRecord t1) {
                    return (int) (t1.getDuringTime() - usageStatistics.getDuringTime());
                }
            });
            // An empty session list gives false.
            if (sessions.size() > 0) {
                if (sessions.get(0).getDuringTime() >= millis) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Same test as hasUsageAtLeast, but on the T value.
         */
        public boolean hasTotalAtLeast(long millis) {
            if (usage != null && usage.getT() >= millis) {
                return true;
            }
            return false;
        }
    }

    public CategoryUsageSummary() {
    }

    /**
     * A key with an empty day map means the package belongs to the category but has no recorded
     * data yet.
     */
    public Map<String, Map<CalendarDay, AppUsageEntry>> contactByDay= new HashMap<>(),
            lifeByDay= new HashMap<>(),
            workByDay= new HashMap<>(),
            studyByDay= new HashMap<>(),
            funByDay= new HashMap<>(),
            gameByDay= new HashMap<>(),
            otherByDay= new HashMap<>();

    /**
     * Re-adding a package that is already present replaces its map and drops its recorded days.
     */
    public static void addCategory(Map<String, Map<CalendarDay, AppUsageEntry>> category, String packageName) {
        category.put(packageName, new HashMap<>());
    }

    public static void addCategories(Map<String, Map<CalendarDay, AppUsageEntry>> category, Set<String> packageNames) {
        for (String pkg : packageNames) {
            category.put(pkg, new HashMap<>());
        }
    }

    /**
     * Builds one entry per package in the category, each with a fresh UsageOfApps named by the
     * package. U and T are summed over the listed days and divided by the number of days, so days
     * without an entry count as zero: with three days and U values 30 and 60, the result is 90 / 3
     * = 30. Sessions from all listed days are gathered, while totalMs, usedMs and idleMs stay 0.
     */
    public static List<AppUsageEntry> summarize(List<CalendarDay> dateList, Map<String, Map<CalendarDay, AppUsageEntry>> category) {
        Set<String> packageNames = category.keySet();
        List<AppUsageEntry> summaries = new ArrayList<>(category.size());
        for (String pkg : packageNames) {
            AppUsageEntry summary = new AppUsageEntry();
            summary.usage = new UsageOfApps();
            summary.usage.setP(pkg);
            for (CalendarDay date : dateList) {
                // Every key comes from keySet, so the day map is never null here; the day entry
                // may be.
                AppUsageEntry dailyUsage = category.get(pkg).get(date);
                if (dailyUsage != null) {
                    // A day can have sessions but no usage record, since putSession and putUsage
                    // fill entries independently.
                    if (dailyUsage.usage != null) {
                        summary.usage.setU(summary.usage.getU() + dailyUsage.usage.getU());
                        summary.usage.setT(summary.usage.getT() + dailyUsage.usage.getT());
                    }
                    summary.sessions.addAll(dailyUsage.sessions);
                }
            }
            summary.usage.setU(summary.usage.getU() / dateList.size());
            summary.usage.setT(summary.usage.getT() / dateList.size());
            summaries.add(summary);
        }
        return summaries;
    }

    /**
     * Like summarize, but merges all packages of the category into one entry named
     * AppCategoryHelper.prefix plus name. U and T are summed over every package and day, then
     * divided by the number of days, which gives the category's per-day average.
     */
    public static AppUsageEntry summarizeCategory(List<CalendarDay> dateList, String name, Map<String, Map<CalendarDay, AppUsageEntry>> category) {
        CategoryUsageSummary.AppUsageEntry summary = new CategoryUsageSummary.AppUsageEntry();
        summary.usage = new UsageOfApps();
        summary.usage.setP(AppCategoryHelper.prefix + name);
        for (CalendarDay date : dateList) {
            Set<String> packageNames = category.keySet();
            for (String pkg : packageNames) {
                CategoryUsageSummary.AppUsageEntry dailyUsage = category.get(pkg).get(date);
                if (dailyUsage != null) {
                    if (dailyUsage.usage != null) {
                        summary.usage.setU(summary.usage.getU() + dailyUsage.usage.getU());
                        summary.usage.setT(summary.usage.getT() + dailyUsage.usage.getT());
                    }
                    summary.sessions.addAll(dailyUsage.sessions);
                }
            }
        }
        summary.usage.setU(summary.usage.getU() / dateList.size());
        summary.usage.setT(summary.usage.getT() / dateList.size());
        return summary;
    }

    public void assignOtherApps(Set<String> packageNames) {
        // Works on a copy so the caller's set is not changed.
        Set<String> other = new HashSet<>(packageNames);

        removeMapKeys(other, contactByDay);
        removeMapKeys(other, lifeByDay);
        removeMapKeys(other, workByDay);
        removeMapKeys(other, studyByDay);
        removeMapKeys(other, funByDay);
        removeMapKeys(other, gameByDay);
        // Removing otherByDay's own keys keeps packages already in other from being re-added,
        // which would replace their day maps with empty ones.
        removeMapKeys(other, otherByDay);

        addCategories(otherByDay, other);
    }

    /**
     * Within one call, the order of tmp decides which entry wins. Across calls that share one
     * processed set, the order of the calls decides it.
     */
    public final void addUnique(List<AppUsageEntry> summaries, Set<String> processed, List<AppUsageEntry> tmp) {
        for (AppUsageEntry entry : tmp) {
            // 如果同一个应用被归为多类，只保留最先加入的那一类
            if (!processed.contains(entry.usage.getP())) {
                processed.add(entry.usage.getP());
                summaries.add(entry);
            }
        }
    }

    /**
     * putUsage ignores maps that lack the package, so a package in several categories gets the
     * same UsageOfApps object in each.
     */
    public void recordUsage(UsageOfApps app, CalendarDay date) {
        putUsage(contactByDay, date, app);
        putUsage(lifeByDay, date, app);
        putUsage(workByDay, date, app);
        putUsage(studyByDay, date, app);
        putUsage(funByDay, date, app);
        putUsage(gameByDay, date, app);
        putUsage(otherByDay, date, app);
    }

    public void recordSession(AppUsageRecord session, CalendarDay date, long totalMs, long usedMs, long idleMs) {
        // Every group that contains the session's package records it for that day.
        putSession(contactByDay, date, session, totalMs, usedMs, idleMs);
        putSession(lifeByDay, date, session, totalMs, usedMs, idleMs);
        putSession(workByDay, date, session, totalMs, usedMs, idleMs);
        putSession(studyByDay, date, session, totalMs, usedMs, idleMs);
        putSession(funByDay, date, session, totalMs, usedMs, idleMs);
        putSession(gameByDay, date, session, totalMs, usedMs, idleMs);
        putSession(otherByDay, date, session, totalMs, usedMs, idleMs);
    }

    /**
     * Set by buildSummaries, one combined entry per category; null until then.
     */
    public CategoryUsageSummary.AppUsageEntry contactSummary,
            lifeSummary,
            workSummary,
            studySummary,
            funSummary,
            gameSummary,
            otherSummary;

    /**
     * Filled by buildSummaries (summaries, workAndStudySummaries) and summarizeDays (items,
     * primaryItems). None of these methods clears them, so repeated calls append again.
     */
    public List<AppUsageEntry> summaries = new ArrayList<>(),
            workAndStudySummaries = new ArrayList<>(),
            items = new ArrayList<>(),
            primaryItems = new ArrayList<>();
    public Set<String> primaryNames = new HashSet<>(), secondaryNames = new HashSet<>();

    /**
     * Contact, work and study are deduplicated against primaryNames in that order, so a package in
     * both contact and work stays only under contact.
     */
    public void summarizeDays(List<CalendarDay> dateList) {
        primaryNames= new HashSet<>();
        secondaryNames = new HashSet<>();
        this.addUnique(primaryItems, primaryNames, summarize(dateList, contactByDay));
        this.addUnique(primaryItems, primaryNames, summarize(dateList, workByDay));
        this.addUnique(primaryItems, primaryNames, summarize(dateList, studyByDay));

        // items starts with the primary entries. The other four categories are deduplicated
        // against secondaryNames, which starts empty here and holds none of the primary names.
        items.addAll(primaryItems);
        this.addUnique(items, secondaryNames, summarize(dateList, lifeByDay));
        this.addUnique(items, secondaryNames, summarize(dateList, funByDay));
        this.addUnique(items, secondaryNames, summarize(dateList, gameByDay));
        this.addUnique(items, secondaryNames, summarize(dateList, otherByDay));
    }

    /**
     * Builds one summarizeCategory entry per category, labeled with the app's localized category
     * string. All seven are appended to summaries in the fixed order contact, life, work, study,
     * fun, game, other; work and study also go to workAndStudySummaries.
     */
    public void buildSummaries(List<CalendarDay> dateList) {
        contactSummary = summarizeCategory(dateList, GetAwayApplication.getInstance().getString(R.string.advice_app_contact), contactByDay);
        lifeSummary = summarizeCategory(dateList, GetAwayApplication.getInstance().getString(R.string.advice_app_life), lifeByDay);
        workSummary = summarizeCategory(dateList, GetAwayApplication.getInstance().getString(R.string.advice_app_work), workByDay);
        studySummary = summarizeCategory(dateList, GetAwayApplication.getInstance().getString(R.string.advice_app_study), studyByDay);
        funSummary = summarizeCategory(dateList, GetAwayApplication.getInstance().getString(R.string.advice_app_fun), funByDay);
        gameSummary = summarizeCategory(dateList, GetAwayApplication.getInstance().getString(R.string.advice_app_game), gameByDay);
        otherSummary = summarizeCategory(dateList, GetAwayApplication.getInstance().getString(R.string.advice_app_other), otherByDay);

        summaries.add(contactSummary);
        summaries.add(lifeSummary);
        summaries.add(workSummary);
        summaries.add(studySummary);
        summaries.add(funSummary);
        summaries.add(gameSummary);
        summaries.add(otherSummary);

        workAndStudySummaries.add(workSummary);
        workAndStudySummaries.add(studySummary);
    }

    /**
     * Stores app for the day only when the package is registered in category. An existing day
     * entry keeps its sessions and has its usage replaced, so the last record for a day wins.
     */
    public final void putUsage(Map<String, Map<CalendarDay, AppUsageEntry>> category,
                          CalendarDay date,
                          UsageOfApps app) {
        Map<CalendarDay, AppUsageEntry> usageMap = category.get(app.getP());
        if (usageMap != null) {
            AppUsageEntry usage = usageMap.get(date);
            if (usage == null) {
                usage = new AppUsageEntry();
                usageMap.put(date, usage);
            }
            usage.usage = app;
        }
    }

    /**
     * Unlike putUsage, this adds rather than replaces: the session is appended and the three
     * durations are added to the day's totals, so passing the same session twice counts it twice.
     */
    public final void putSession(Map<String, Map<CalendarDay, AppUsageEntry>> category,
                            CalendarDay date,
                            AppUsageRecord session,
                            long totalMs,
                            long usedMs,
                            long idleMs) {
        Map<CalendarDay, AppUsageEntry> usageMap = category.get(session.getPackageName2());
        if (usageMap != null) {
            AppUsageEntry usage = usageMap.get(date);
            if (usage == null) {
                usage = new AppUsageEntry();
                usageMap.put(date, usage);
            }
            usage.sessions.add(session);
            usage.totalMs += totalMs;
            usage.usedMs += usedMs;
            usage.idleMs += idleMs;
        }
    }

    /**
     * Removes from dst every package name the category has registered.
     */
    public void removeMapKeys(Set<String> dst, Map<String, Map<CalendarDay, AppUsageEntry>> category) {
        for (String key : category.keySet()) {
            dst.remove(key);
        }
    }

    /**
     * Drops packages from otherByDay that received no day data, which matters after
     * assignOtherApps has added every leftover package. The loop runs over a copy of the key set,
     * so removing keys does not disturb it.
     */
    public void removeEmptyGroups() {
        Set<String> keys = new HashSet<>(otherByDay.keySet());
        for (String key : keys) {
            Map<CalendarDay, AppUsageEntry> group = otherByDay.get(key);
            if (group.size() == 0) {
                otherByDay.remove(key);
            }
        }
    }

}
