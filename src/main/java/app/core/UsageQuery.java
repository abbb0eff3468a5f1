/*
 * Reads app-usage records from one of three sources: the app's own records (type 1), system
 * statistics (type 2), or a merge of both (any other value; the default is 3 unless
 * systemSourceOnly forces 2). Most public queries branch on that type. The merge runs both queries
 * in parallel, walks the app's records in order, and fills each stretch where the app was stopped
 * or absent with system records relabelled use_when_app_down. Those fills go through an LRU cache
 * keyed by interval, which clearCache empties. The source dialog maps a chosen label back to its
 * type number.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class UsageQuery {

    /**
     * Holds at most 100 interval entries, keyed by start and end only, so a hit is reused whatever
     * provider records a later caller passes, until clearCache runs.
     */
    public static LruCache<String, List<AppUsageRecord>> usageCache = new LruCache<>(100);

    // 计算开始到结束期间的使用记录
    public static UsageSummary computeUsageSummary(long startTime, long endTime) {
        // 获取开始到结束期间的使用记录
        List<AppUsageRecord> usages = getUsageRecordsByType(startTime, endTime, 1);

        // The summary is always built from the app's own records (type 1), whatever the default
        // source is.
        return summarizeUsage(usages);
    }

    // 使用效应概览
    public static UsageSummary summarizeUsage(List<AppUsageRecord> usages) {
        UsageSummary usageSummary = new UsageSummary();
        // Null or empty input yields a summary with all counters at their initial values.
        if (CollectionUtils.isEmpty(usages)) {
            return usageSummary;
        }

        // accessOn remembers whether the last counted record had access on; mainLock is true
        // between a lock_screen and the next unlock_screen.
        boolean accessOn = false;
        boolean mainLock = false;
        for (AppUsageRecord usage : usages) {
            String state = usage.getState();
            // 锁屏期间不计入app使用时间
            if (state.equals("lock_screen")) {
                // The lock flag is updated before the marker records are skipped below, so it
                // still governs every later record.
                mainLock = true;
            } else if (state.equals("unlock_screen")) {
                mainLock = false;
            }
            if (TextUtils.equals(state, "boot_up")) {
                continue;
            }
            if (TextUtils.equals(state, "power_off")) {
                continue;
            }
            if (TextUtils.equals(state, "process_start")) {
                continue;
            }
            if (TextUtils.equals(state, "process_stop")) {
                continue;
            }
            if (TextUtils.equals(state, "lock_screen")) {
                continue;
            }
            if (TextUtils.equals(state, "unlock_screen")) {
                continue;
            }
            // Records with zero duration, or whose end is not after their start, add nothing and
            // leave accessOn unchanged.
            if (usage.getDuringTime() == 0) {
                continue;
            }
            if (usage.getEndTime() - usage.getStartTime() <= 0) {
                continue;
            }
            if (mainLock) { // 如果锁屏了则不统计
                continue;
            }
            // Example: an access-on record of 5 followed by an access-off record of 3 gives total
            // 8, foreground 3 and one launch.
            usageSummary.totalDuration += usage.getDuringTime();
            // A launch is counted on each switch from an access-on record to an access-off one
            // among the counted records.
            if (accessOn && !usage.isAccessOn()) {
                usageSummary.launchCount++;
            }
            if (usage.isAccessOn()) {
                accessOn = true;
            } else {
                accessOn = false;
                usageSummary.foregroundDuration += usage.getDuringTime();
            }
        }

        return usageSummary;
    }

    /**
     * 清除之前的使用记录缓存
     */
    public static void clearCache() {
        usageCache.evictAll();
    }

    public static void notifyWhiteListUpdate(int type) {
        // Type 2 only clears the system whitelist cache, type 1 only broadcasts the update, and
        // any other type does both.
        if(type == 2){
            // 清空系统来源的白名单缓存
            SystemWhiteListCache.clear();
        }else if(type == 1){
            // 通知本应用白名单更新
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayusage_white_list_update"));
        }else{
            // 清空系统来源的白名单缓存
            SystemWhiteListCache.clear();
            // 通知本应用白名单更新
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayusage_white_list_update"));
        }
    }

    public static String getSourceName(int type) {
        String sourceName;
        switch (type) {
            case 1:
                sourceName = GetAwayApplication.getInstance().getString(R.string.usage_data_inner_source);
                break;
            case 2:
                sourceName = GetAwayApplication.getInstance().getString(R.string.usage_data_system_source);
                break;
            case 3:
                sourceName = GetAwayApplication.getInstance().getString(R.string.usage_data_mix_source);
                break;
            default:
                // Unknown types give null here, whereas getSourceLabel throws for the same input.
                sourceName = null;
        }
        return sourceName;
    }

    public static int getDefaultSourceType(){
        // The mixed source (3) is the default unless the systemSourceOnly flag restricts usage
        // data to the system source (2).
        return FeatureFlags.systemSourceOnly? 2 : 3;
    }

    /**
     * Returns the earliest timestamp available from the chosen source, or null when it has none.
     */
    public static Long getSourceTime(int type) {
        Long time;
        if (type == 2) {
            time = SystemUsageStatistics.findOldestTimeStamp();
        } else if (type == 1) {
            time = AppUsageRecord.getFirstStartTime();
        } else {
            Long provider = SystemUsageStatistics.findOldestTimeStamp();
            Long computed = AppUsageRecord.getFirstStartTime();
            // For the mixed source the earlier of the two non-null times wins. For example, system
            // 1000 and app 1500 give 1000, and if only one side exists, that side is used.
            if (provider == null && computed == null) return null;
            if (provider == null) time = computed;
            else if (computed == null) time = provider;
            else time = Math.min(provider, computed);
        }
        return time;
    }

    public static String getSourceLabel(int current) {
        String label;
        switch (current) {
            case 1:
                label = GetAwayApplication.getInstance().getString(R.string.usage_data_inner_source);
                break;
            case 2:
                label = GetAwayApplication.getInstance().getString(R.string.usage_data_system_source);
                break;
            case 3:
                label = GetAwayApplication.getInstance().getString(R.string.usage_data_mix_source);
                break;
            default:
                // Unlike getSourceName, an unknown type is treated as a programming error.
                throw new RuntimeException("no such type : current=" + current);
        }
        return label;
    }

    public static void fetchInnerUsageAsync(List[] inner, long startTime, long endTime, CountDownLatch countDownLatch) {
        // The query result goes into slot 0 of the caller's array. countDown sits in finally so
        // the waiting thread is released even when the query throws.
        try {
            inner[0] = AppUsageRecord.queryUsageWithMargin(startTime, endTime);
        } finally {
            countDownLatch.countDown();
        }
    }

    public static void fetchSystemUsageAsync(List[] system, long startTime, long endTime, CountDownLatch countDownLatch) {
        try {
            system[0] = SystemUsageStatistics.querySystemUsage(startTime, endTime);
        } finally {
            countDownLatch.countDown();
        }
    }

    @NonNull
    public static List<AppUsageRecord> mergeUsageRecords(long startTime, long endTime) {
        // 并行查询本应用与系统的使用记录
        final List<AppUsageRecord> result = new ArrayList<>();
        // Set to 2, one count per parallel query. Each task counts down even when its query
        // fails.
        CountDownLatch countDownLatch = new CountDownLatch(2);

        final List[] inner = new List[1];
        Dispatcher.execute(() -> fetchInnerUsageAsync(inner, startTime, endTime, countDownLatch));

        final List[] system = new List[1];
        Dispatcher.execute(() -> fetchSystemUsageAsync(system, startTime, endTime, countDownLatch));

        try {
            countDownLatch.await();
        } catch (InterruptedException ignore) {
            // If interrupted while waiting, the merge returns an empty list instead of partial
            // data.
            return result;
        }

        final List<AppUsageRecord> records = inner[0];
        final List<AppUsageRecord> providerRecords = system[0];
        boolean innerEmpty = CollectionUtils.isEmpty(records);
        // With no app records at all, the system records are returned unchanged.
        if (innerEmpty) {
            result.addAll(providerRecords);
        } else {
            // If app data begins inside the window but system data begins earlier, a zero-length
            // process_start is put in front of the app list, which is modified in place. The loop
            // then treats the span from startTime to the first app record as a gap and fills it
            // from system data.
            Long computedTime = getSourceTime(1);
            Long providerTime = getSourceTime(2);
            // 系统数据的起始点早于本应用数据的起始点时，在首条记录前补一条进程启动记录
            if (null != computedTime && computedTime > startTime && computedTime < endTime && null != providerTime && providerTime < computedTime) {
                AppUsageRecord processStart = new AppUsageRecord();
                processStart.setState("process_start");
                processStart.setStartTime(records.get(0).getStartTime());
                processStart.setEndTime(records.get(0).getStartTime());
                processStart.setPackageName(GetAwayApplication.getInstance().getPackageName());
                records.add(0, processStart);
            }
            // tmp collects the records seen since the app stopped, and only its first entry (the
            // stop time) is read. processStart is true while the app is considered stopped, from a
            // process_stop until the next ordinary record.
            List<AppUsageRecord> tmp = new ArrayList<>();
            // lastProcessStop is also set by ordinary records. It stays null only until the first
            // ordinary record or stop, which lets the first stop replace everything gathered so
            // far.
            AppUsageRecord lastProcessStop = null;
            AppUsageRecord lastRecord = null; // 上一条记录
            boolean processStart = false; // 应用是否停止了
            for (AppUsageRecord record : records) {
                String state = record.getState();
                if (TextUtils.equals(state, "process_stop")) {
                    if (lastProcessStop == null) {
                        // On the first stop, system usage from the window start to the stop
                        // replaces the result, so markers added earlier are discarded.
                        List<AppUsageRecord> usage = getCachedUsage(startTime, record.getStartTime(), providerRecords, true);
                        // 将正常使用标记为应用停止期间的使用
                        for (AppUsageRecord appUsageRecord : usage) {
                            if (TextUtils.equals("normal_use", appUsageRecord.getState())) {
                                appUsageRecord.setState("use_when_app_down");
                            }
                        }
                        //记录这次stop
                        lastProcessStop = record;
                        // 清空统计
                        result.clear();
                        // 添加停机的时间使用记录
                        result.addAll(usage);
                    }
                    lastRecord = record;
                    // Repeated stops while already stopped are kept in tmp but not added to the
                    // result, so tmp[0] stays the first stop.
                    if (!processStart) {
                        result.add(record);
                    }
                    tmp.add(record);
                    processStart = true;
                    continue;
                }
                if (processStart) {
                    boolean append = true;
                    // 开关屏、启动和开关机记录仍计入停止期间
                    if (TextUtils.equals(state, "lock_screen")
                        || TextUtils.equals(state, "unlock_screen")
                        || TextUtils.equals(state, "process_start")
                        || TextUtils.equals(state, "boot_up")
                        || TextUtils.equals(state, "power_off")
                    ) {
                        // Screen, start and power markers during a stop are kept only in tmp; they
                        // neither end the pause nor reach the result.
                        tmp.add(record);
                        append = false;
                    } else {
                        long pauseStart = tmp.get(0).getStartTime();
                        long pauseEnd = record.getStartTime();
                        // Example: a stop at 1000 followed by a record at 1005 is a gap under 10,
                        // so the record is added directly; a record at 5000 first pulls system
                        // usage for 1000–5000.
                        tmp.clear();
                        // 暂停时间太短
                        if (Math.abs(pauseEnd - pauseStart) < 10L) {
                            result.add(record);
                            lastProcessStop = record;
                            lastRecord = record;
                            processStart = false;
                            continue;
                        } else {
                            // The gap fill comes from the cache, and normal_use entries are
                            // relabelled. Because a cached list is shared, the relabelling
                            // persists in the cache.
                            List<AppUsageRecord> usage = getCachedUsage(pauseStart, pauseEnd, providerRecords, true);
                            // 将正常使用标记为应用停止期间的使用
                            for (AppUsageRecord appUsageRecord : usage) {
                                if (TextUtils.equals("normal_use", appUsageRecord.getState())) {
                                    appUsageRecord.setState("use_when_app_down");
                                }
                            }
                            result.addAll(usage);
                            lastRecord = record;
                            processStart = false;
                        }
                    }
                    // 重启应用
                    if (append) {
                        // The ordinary record that ends the pause resumes tracking and is added to
                        // the result at the bottom of the loop.
                        processStart = false;
                        lastProcessStop = record;
                    }
                } else {
                    // 如果是启动的数据,开始停滞以startUp或者计时起始为开始
                    if (TextUtils.equals(state, "process_start") || TextUtils.equals(state, "boot_up")) {
                        // A start or boot record outside a pause measures its gap from the end of
                        // the previous record, or from the window start if none.
                        long pauseStart;
                        if (lastRecord == null) {
                            pauseStart = startTime;
                        } else {
                            pauseStart = lastRecord.getEndTime();
                        }
                        // 和上一个时间没差多久，则放弃创建停滞时间
                        if (record.getStartTime() - pauseStart < 10L) {
                            // Starts within 10 of the previous record are dropped: they are
                            // neither gap-filled nor added to the result.
                            lastRecord = record;
                            continue;
                        } else {
                            List<AppUsageRecord> usage = getCachedUsage(pauseStart, record.getStartTime(), providerRecords, true);
                            // 将正常使用标记为应用停止期间的使用
                            for (AppUsageRecord appUsageRecord : usage) {
                                if (TextUtils.equals("normal_use", appUsageRecord.getState())) {
                                    appUsageRecord.setState("use_when_app_down");
                                }
                            }
                            result.addAll(usage);
                        }
                    } else if (!(TextUtils.equals(state, "lock_screen")
                        || TextUtils.equals(state, "unlock_screen")
                        || TextUtils.equals(state, "process_start")
                        || TextUtils.equals(state, "boot_up")
                        || TextUtils.equals(state, "power_off")
                    )) { // 开关屏数据不存入上一次活跃记录
                        // Only ordinary records count as the last activity; lock, unlock and
                        // power-off markers are still added to the result below.
                        lastProcessStop = record;
                    }
                }
                // Records are added to the result only while the app is not stopped; every path
                // through the loop updates lastRecord.
                if (!processStart) {
                    result.add(record);
                }
                lastRecord = record;
            }
            if (!processStart) {
                // If the app was running at the end, the tail after the last record's start plus
                // duration is treated as a pause. For example, start 100 and duration 50 with
                // endTime 200 seed a pause at 150.
                AppUsageRecord last = records.get(records.size() - 1);
                // 最后使用的应用早于查询结束时间
                if ((last.getStartTime() + last.getDuringTime()) < endTime) {
                    tmp.clear();
                    AppUsageRecord appRecord = new AppUsageRecord();
                    appRecord.setStartTime((last.getStartTime() + last.getDuringTime()));
                    tmp.add(appRecord);
                    processStart = true;
                }
            }
            if (processStart) {
                // 取被视为暂停使用的第一个时间
                long pauseStart = tmp.get(0).getStartTime();
                tmp.clear();
                // 和结束时间没差多久，则放弃创建停滞时间
                if (Math.abs(endTime - pauseStart) > 10L) {
                    // The tail fill bypasses the cache, so it is neither reused nor stored.
                    List<AppUsageRecord> usage = getCachedUsage(pauseStart, endTime, providerRecords, false);
                    // 将正常使用标记为应用停止期间的使用
                    for (AppUsageRecord appUsageRecord : usage) {
                        if (TextUtils.equals("normal_use", appUsageRecord.getState())) {
                            appUsageRecord.setState("use_when_app_down");
                        }
                    }
                    result.addAll(usage);
                }
            }
        }
        return result;
    }

    /**
     * 按默认数据来源获取使用记录
     *
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     */
    public static List<AppUsageRecord> getUsageRecords(long startTime, long endTime) {
        return getUsageRecordsByType(startTime, endTime, getDefaultSourceType());
    }

    /**
     * 按指定数据来源获取使用记录
     *
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     */
    public static List<AppUsageRecord> getUsageRecordsByType(long startTime, long endTime, int type) {
        List<AppUsageRecord> result;
        // The system source result is copied into a new list; the app source list is returned as
        // the query gives it.
        if (type == 2) {
            // 系统提供的使用记录
            result = new ArrayList<>(SystemUsageStatistics.querySystemUsage(startTime, endTime));
        } else if (type == 1) {
            // 本应用统计的使用记录
            result = AppUsageRecord.queryUsageWithMargin(startTime, endTime);
        } else {            // 混合使用系统和开屏关屏的数据
            result = mergeUsageRecords(startTime, endTime);
        }
        return result;
    }

    /**
     * 按默认数据来源获取使用时间线
     *
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     */
    public static List<AppUsageRecord> getUsageTimeline(long startTime, long endTime) {
        return getUsageTimelineByType(startTime, endTime, getDefaultSourceType());
    }

    /**
     * 按指定数据来源获取使用时间线
     *
     * @param startTime 开始时间戳
     * @param endTime   结束时间戳
     */
    public static List<AppUsageRecord> getUsageTimelineByType(long startTime, long endTime, int type) {
        List<AppUsageRecord> result;
        if (type == 2) {
            // 系统提供的使用记录
            result = SystemUsageStatistics.queryUsageSessions(startTime, endTime);
        } else if (type == 1) {
            // 本应用统计的使用记录
            result = AppUsageRecord.queryMergedUsages(startTime, endTime);
        } else {            // 混合使用系统和开屏关屏的数据
            // The mixed timeline applies the whitelist query to the merged records rather than
            // reading the system sessions directly.
            result = AppUsageRecord.queryUsageWithWhiteList(startTime, endTime, mergeUsageRecords(startTime, endTime));
        }
        return result;
    }

    /**
     * 查询某些包名或者全局的今日使用情况
     *
     * @param requiredPackages 包名List，想要查询全局使用情况时直接传null
     */
    public static DimensionKey getUsageStatsFor(List<String> requiredPackages) {
        return getUsageStatsForType(requiredPackages, getDefaultSourceType());
    }

    /**
     * 查询某些包名或者全局的今日使用情况
     *
     * @param requiredPackages 包名List，想要查询全局使用情况时直接传null
     */
    public static DimensionKey getUsageStatsForType(List<String> requiredPackages, int type) {
        if (type == 2) {
            // 系统提供的使用记录
            return SystemUsageStatistics.buildCurrentStatistics(requiredPackages);
        } else if (type == 1) {
            // 本应用统计的使用记录
            return AppUsageRecord.queryUsageWrapperToday(requiredPackages);
        } else {            // 混合使用系统和开屏关屏的数据
            // The mixed source always covers today from its start date to now.
            long startTime = TimeUtil.today().getDate().getTime();
            long endTime = TimeUtil.now();
            List<AppUsageRecord> records;
            // A non-empty package list uses the timeline form of the merged data; null or empty
            // uses the plain records for global totals.
            if (null != requiredPackages && requiredPackages.size() > 0) {
                records = getUsageTimelineByType(startTime, endTime, type);
            } else {
                records = getUsageRecordsByType(startTime, endTime, type);
            }
            return AppUsageRecord.summarizeUsages(records);
        }
    }

    public static void refreshUsageSource(int source) {
        // 将系统与本应用的使用信息刷新
        if (source == 2) {
            SystemUsageStatistics.fillRawUsageRecords();
        } else if (source == 1) {
            AppDataRefresher.refresh();
        } else {
            // Any source other than 1 or 2 refreshes both the system records and the app's own
            // data.
            SystemUsageStatistics.fillRawUsageRecords();
            AppDataRefresher.refresh();
        }
    }

    public static void showSourceSelectDialog(BaseActivity activity, int current, boolean needMix, ResultCallback3<Integer> callback) {
        // 需要选择
        final CharSequence[] items;
        // Items are listed as app, system and optionally mixed, so list positions 0, 1 and 2 line
        // up with types 1, 2 and 3.
        List<CharSequence> itemList = new ArrayList<>();
        itemList.add(activity.getString(R.string.usage_data_inner_source));
        itemList.add(activity.getString(R.string.usage_data_system_source));
        if (needMix) {
            itemList.add(activity.getString(R.string.usage_data_mix_source));
        }
        items = itemList.toArray(new CharSequence[0]);
        // A current type with no matching item, including 3 when the mixed item is hidden, leaves
        // no preselected entry (-1).
        int selected = -1;
        if (current == 1) {
            selected = 0;
        } else if (current == 2) {
            selected = 1;
        } else if (needMix && current == 3) {
            selected = 2;
        }
        // Maps each displayed label back to its type number; the chosen position is turned into a
        // label and then into a type.
        Map<String, Integer> source = new HashMap<>();
        source.put(activity.getString(R.string.usage_data_inner_source), 1);
        source.put(activity.getString(R.string.usage_data_system_source), 2);
        source.put(activity.getString(R.string.usage_data_mix_source), 3);
        final int selectedIndex = selected;
        DialogUtil.showSingleChoiceDialog(activity, new DialogUtil.SingleChoiceCallback() {
            public SimpleDialog simpleDialog;
            @Override
            public String getTitle() {
                return GetAwayApplication.getInstance().getString(R.string.usage_data_source_select_source);
            }

            @Override
            public void onShow(Dialog dialog) {
                super.onShow(dialog);
                simpleDialog = (SimpleDialog) dialog;
            }

            @Override
            public CharSequence[] getItems() {
                return items;
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public void onItemChecked(int which, boolean isChecked) {

            }

            @Override
            public boolean validateSelection(int selectedPosition) {
                // The callback receives the type for the chosen label; returning true accepts the
                // selection.
                callback.onResult(source.get(itemList.get(selectedPosition)));
                return true;
            }

        });
    }

    public static List<AppUsageRecord> getCachedUsage(long start, long end, List<AppUsageRecord> providerRecords, boolean useCache) {
        // The key holds only the interval bounds. For example, start 10 and end 20 always hit the
        // same entry, whatever provider records are passed.
        String cacheKey = "_cache_key_" + start + "_" + end;
        List<AppUsageRecord> result;
        // Without the cache, the split is recomputed and not stored, so an earlier entry for the
        // same interval is left untouched.
        if (!useCache) {
            result = AppUsageRecord.splitUsageByFilter(start, end, providerRecords, null, null);
        } else if ((result = usageCache.get(cacheKey)) == null) {
            // 缓存结果，相同时间段复用同一份
            result = AppUsageRecord.splitUsageByFilter(start, end, providerRecords, null, null);
            // The list stored here is the same object returned to the caller, so changes the
            // caller makes show up in later cache hits.
            usageCache.put(cacheKey, result);
        }
        return result;
    }

}
