/*
 * Records app usage as timed spans of package, state, monitor flag and access flag, saves them
 * through a DAO, and reads them back by time range. updateUsageState is the live entry point. It
 * extends the current span, merges it, or closes it and opens a new one with recordUsage, and
 * saveUsage writes each span on a dedicated handler thread. In the monitor process, the finally
 * block of updateUsageState also adds each event's time to the cached today totals (todayUsage,
 * usageFrequencies), which queryUsageWrapperTodayWithCache builds. Range queries widen the range
 * by three hours, read rows in pages to limit memory, then clip and filter the spans with
 * splitUsageByFilter before summarizeUsages counts them. Static fields hold all shared state, and
 * the subscription in the static initializer empties the caches whenever a system white list
 * result arrives.
 */
package app.core;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.statistics.usage.UsageAppUtils;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.UsageStatisticsDao;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.db.statistics.DailyUsageStatistics;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.UsageFrequencyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Function;

/**
 * Each instance is one usage span. All live tracking state is held in static fields shared by the
 * whole process, guarded by the AppUsageRecord.class monitor (which the synchronized static
 * methods also use) or confined to the usage thread.
 */
public class AppUsageRecord {
    // 查询使用记录，每次查询的数量
    public static int batchSize = 10000;
    /**
     * Started in the static initializer. Saves, cache rebuilds and cache clears all run on its
     * looper through runOnUsageThread, so DAO writes happen in the order they were posted.
     */
    public static HandlerThread  usageThread  = new HandlerThread("UsageStatisticsThread");
    public static          Handler       usageHandler = null;
    //一次性数据库优化cache
    public static          boolean       deferSaving  = false;
    public static          List<AppUsageRecord> pendingUsages   = new ArrayList<>();
    /**
     * Today's summary in the monitor process. Null means it has not been built, and
     * updateUsageState adds live time to it only when it is non-null.
     */
    public static volatile DimensionKey todayUsage  = null;
    /**
     * Per-package wrappers keyed by package name. They are built on the usage thread and then
     * changed in place by updateUsageState, so callers that get a wrapper see later increments.
     */
    public static volatile Map<String, UsageFrequencyLayout.UsageWrapper> usageFrequencies  = null;
    public static volatile List<String>  whiteList    = null;//今日白名单列表，监控进程直接使用白名单进行过滤统计
    /**
     * Time of the last event accepted by updateUsageState or recordUsage. An event earlier than
     * this drops currentUsage. The value is also the base for the periodic save threshold.
     */
    public static volatile long          lastEventTime;
    public static volatile AppUsageRecord currentUsage;//当前正在活跃的app
    /**
     * Date string from when the cache was last built. A different date triggers a rebuild and a
     * check of the previous day's stored statistics. clearCachedUsage sets it to "" so that the
     * next rebuild is not treated as a day change.
     */
    public static volatile String lastDate;
    /**
     * Compared by identity with currentUsage, to tell a first sighting of a record from a further
     * extension of the same record.
     */
    public static volatile AppUsageRecord lastUsage;//上一条计入今日统计的记录
    /**
     * Copied into each new record's accessOn. Changing it through setAccessEnabled splits the
     * current record.
     */
    public static boolean accessEnabled;
    //是否运行在监控进程
    public static final boolean isMonitorProcess;
    public static boolean screenLocked = false;
    
    static {
        // The thread must be running before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        usageThread.start();
        usageHandler = new Handler(usageThread.getLooper());
        // On each white list result, the query cache and the in-memory today totals are dropped so
        // that the next read rebuilds them. The foreground content, category listeners and
        // category cache are then refreshed.
        SystemWhiteListCache.instance.subscribe(RxSchedulers.toObserver(new ResultCallback3<String>() {
            @Override
            public void onResult(String result) {
                if (AppLog.isFileLogEnabled()) {
                    AppLog.info("UsageStatistics", "finishFillSystemUsage " + GetAwayApplication.getInstance().isMainProcess());
                }
                UsageQuery.clearCache();
                clearCachedUsage();
                GetAwayService.refreshForegroundContent();
                GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayedit_app_category_broadcast"));
                AppCategoryHelper.reloadCache();
                // Daily statistics and the ranking auto upload run only in the main process, and
                // only while no auto upload run is going (or, without the delay, after a failed one).
                if (GetAwayApplication.getInstance().isMainProcess() && (NotifyCanceler.getStatus() == 0L || (!AppConfig.delayedCancel && NotifyCanceler.getStatus() < 0L))) {
                    DailyUsageStatistics.fillDailyUsageStatistics();
                    if (AppConfig.delayedCancel) {
                        // Spreads the auto uploads over a random delay of 0 to 300000 ms (up to 5
                        // minutes) instead of sending at once.
                        Observable.timer(DelayUtils.randomDelay(0L, 300000L), TimeUnit.MILLISECONDS).map(new Function<Long, String>() {
                            @Override
                            public String apply(Long aLong) throws Exception {
                                // This runs only after the timer fires, so the day list is read at
                                // that moment. begin is called once and next once before each
                                // checkAutoUpload call for every id in the list.
                                List<Long> uidActiveTaskCount = NotifyCanceler.getUploadDays();
                                NotifyCanceler.begin();
                                for (Long uid : uidActiveTaskCount) {
                                    NotifyCanceler.next();
                                    NotifyCanceler.checkAutoUpload(null, uid, 0L, true);
                                }
                                return "";
                            }
                        }).subscribe(RxSchedulers.emptyObserver());
                    } else {
                        // Without the delay, every upload check starts at once, on the thread that
                        // delivered the white list result.
                        NotifyCanceler.checkAutoUploadAll(null);
                    }
                }
            }
        }));
        isMonitorProcess = ProcessUtil.isMonitorProcess(GetAwayApplication.getInstance());
    }
    
    public String packageName;
    public boolean inMonitor;
    public String state;
    public boolean accessOn;
    public Long    id;
    public long    startTime;
    public long    endTime;
    /**
     * Set to endTime - startTime when a record is closed, checkpointed or clipped. A record opened
     * by recordUsage keeps 0 here while updateUsageState moves its endTime forward.
     */
    public long duringTime;
    
    /**
     * Used by recordUsage, which sets every field itself.
     */
    public AppUsageRecord() {
    
    }
    
    public static Map<String, UsageFrequencyLayout.UsageWrapper> getUsageFrequencies() {
        return usageFrequencies;
    }
    
    /**
     * Every field is passed in, which lets clone build a copy whose fields are all equal to the
     * source.
     */
    public AppUsageRecord(Long id, long startTime, long endTime, long duringTime, String packageName,
                           boolean inMonitor, String state, boolean accessOn) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duringTime = duringTime;
        this.packageName = packageName;
        this.inMonitor = inMonitor;
        this.state = state;
        this.accessOn = accessOn;
    }
    
    /**
     * gets the total count of UsageStatistics in given time
     *
     * @param startTime : 开始时间
     * @param endTime   : 结束时间
     */
    public static int countUsages(long startTime, long endTime) {
        Cursor cursor = null;
        // Counts only rows that lie fully inside the range: END_TIME <= endTime and START_TIME >=
        // startTime. A span that crosses either bound is not counted. The arguments are passed in
        // placeholder order, end first and then start.
        String sql = "SELECT COUNT(*) FROM \"USAGE_STATISTICS\" T  WHERE (T.\"END_TIME\"<=? AND T.\"START_TIME\">=?)";
        try {
            // The query goes through the content provider named by the resource string, not the
            // local DAO. queryUsage takes this route outside the main process.
            Uri uri = Uri.parse("content://" + GetAwayApplication.getInstance().getString(R.string.usage_provider));
            cursor = GetAwayApplication.getInstance().getContentResolver().query(uri, null, sql, new String[]{endTime + "", startTime + ""}, null);
            int total = 0;
            if (cursor != null && cursor.moveToFirst()) {
                total = cursor.getInt(0);//只会有一个int值
            }
            // Gives 0 when the provider returns no cursor or an empty one.
            return total;
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * 分页查询行为记录
     *  @param startTime : 开始时间
     * @param endTime   : 结束时间
     * @param offset    : 第一条数据的偏移量
     * @param limit     : 数据条数
     */
    public static List<AppUsageRecord> queryUsagePage(long startTime, long endTime, int offset, int limit) {
        // LIMIT and OFFSET are appended to the selection and bound as the third and fourth
        // arguments. With limit 10000 and offset 20000, the page covers matching rows 20000 to
        // 29999 in the order the provider returns them.
        String sql = "SELECT * FROM \"USAGE_STATISTICS\" T  WHERE (T.\"END_TIME\"<=? AND T.\"START_TIME\">=?)" + " LIMIT ? " + " OFFSET ?";
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + GetAwayApplication.getInstance().getString(R.string.usage_provider));
            cursor = GetAwayApplication.getInstance().getContentResolver().query(uri, null, sql, new String[]{endTime + "", startTime + "", limit + "", offset + ""}, null);
            // A null cursor gives an empty page, not null, so the addAll in queryUsage is safe.
            if (cursor == null) return new ArrayList<>();
            UsageStatisticsDao usageDao = AppDataRefresher.getInstance().getUsageStatisticsDao();
            try {
                return usageDao.loadAllFromCursor(cursor);
            } catch (OutOfMemoryError error) {
                // Rethrown with the range and page in the message, so a report shows which page
                // ran out of memory. queryUsageWithMargin catches this error.
                throw new OutOfMemoryError(error.getMessage() + " ,start=" + startTime + " ,end=" + endTime + " ,offset=" + offset + " ,limit=" + limit);
            }
        } finally {
            // Runs even while the rebuilt error is propagating, so the cursor is always released.
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Writes the whole list in one DAO transaction, directly on the caller's thread. It skips the
     * deferSaving queue and the usage thread.
     */
    public static void saveUsages(List<AppUsageRecord> usages) {
        AppDataRefresher.getInstance().getUsageStatisticsDao().saveInTx(usages);
    }

    /**
     * This method and the three below differ only in the state constant they pass to isStateMatch.
     * updateUsageState tries them in order to decide whether a state change for the same package
     * can be merged into the current record.
     */
    public static boolean isAppMonitorPaused(String stateInMonitor , String stateInEvent ) {
        return isStateMatch(stateInMonitor, stateInEvent, "app_monitor_pause");
    }
    public static boolean isMonitorBlack(String stateInMonitor , String stateInEvent ) {
        return isStateMatch(stateInMonitor, stateInEvent, "monitor_black");
    }
    public static boolean isMonitorGrey(String stateInMonitor , String stateInEvent ) {
        return isStateMatch(stateInMonitor, stateInEvent, "monitor_grey");
    }
    public static boolean isMonitorWhite(String stateInMonitor , String stateInEvent ) {
        return isStateMatch(stateInMonitor, stateInEvent, "monitor_white");
    }
    
    /**
     * A list that CollectionUtils reports as empty gives a new empty map. Otherwise the wrapper
     * map built by UsageAppUtils is returned.
     */
    public static Map<String, UsageFrequencyLayout.UsageWrapper> toFrequencyMap(List<AppUsageRecord> usages) {
        if (CollectionUtils.isEmpty(usages)) {
            return new HashMap<>();
        } else {
            return UsageAppUtils.buildStatsData(usages).wrappers;
        }
    }

    /**
     * 多查询三小时的行为记录
     * @param startTime : 原开始时间
     * @param endTime   : 原结束时间
     */
    public static List<AppUsageRecord> queryUsageWithMargin(long startTime, long endTime) {
        // Each side is widened by 10800000 ms (3 h). Spans that cross the original bounds then lie
        // fully inside the widened range, so queryUsage's fully-inside filter keeps them. With a
        // range of 00:00 to 12:00, the query covers 21:00 the day before to 15:00, so a span from
        // 23:30 to 00:30 is loaded and later clipped to 00:00 to 00:30.
        startTime -= 10800000L;
        endTime += 10800000L;
        List<AppUsageRecord> usages;
        try {
            usages = queryUsage(startTime, endTime);
        } catch (OutOfMemoryError e) {
            GetAwayApplication.getInstance().reportException(e);
            batchSize /= 2;
            if (batchSize < 1000) {
                ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.usage_statistics_get_internal_usage_error));
                return new ArrayList<>();
            }
            usages = queryUsage(startTime, endTime);
        }

        // 对头尾不需要的多查询的3小时，进行截除
        return splitUsageByFilter(startTime + 10800000L, endTime - 10800000L, usages, null, null);
    }
    public static UsageFrequencyLayout.UsageWrapper queryUsageFrequency( String packageName) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.info("UsageStatistics", "queryUsageFrequencyWrapper,packageName=" + packageName);
        }
        // The frequency cache is built and updated live only in the monitor process, so a call
        // from any other process fails at once.
        if (!isMonitorProcess) {
            throw new RuntimeException("should only call queryUsageFrequencyWrapper in MonitorProcess");
        }

        if (TextUtils.isEmpty(packageName)) {
            return new UsageFrequencyLayout.UsageWrapper();
        }
        // On a cache hit, the shared live wrapper is returned, and updateUsageState keeps changing
        // it. A package missing from the map gets a new empty wrapper that is not stored.
        if (usageFrequencies != null && !TextUtils.isEmpty(packageName)) {
            UsageFrequencyLayout.UsageWrapper usageWrapper = usageFrequencies.get(packageName);
            if (usageWrapper == null) {
                return new UsageFrequencyLayout.UsageWrapper();
            } else {
                return usageWrapper;
            }
        }
        // When the cache has not been built, a build is posted to the usage thread and this call
        // returns an empty wrapper. Later calls see the built map.
        queryUsageWrapperTodayWithCache(UsageWhiteListSaver.getLocalUsageWhiteListWithMember());
        return new UsageFrequencyLayout.UsageWrapper();
    }

    /**
     * 获取经过滤处理的行为记录：此方法不仅仅是多查询前后3小时行为记录，而且在merge之后经过白名单过滤后的
     * @param startTime : 开始时间
     * @param endTime : 结束时间
     */
    public static List<AppUsageRecord> queryMergedUsages(long startTime, long endTime) {
        // The padded, clipped spans are clipped again to the exact range, and spans of
        // white-listed packages are dropped. queryUsageWithWhiteList loads the white list itself.
        return queryUsageWithWhiteList(startTime, endTime, queryUsageWithMargin(startTime, endTime));
    }
    
    /**
     * 获取行为记录，白名单不为空时经过白名单过滤，并统计计算出使用时长、使用频率等信息
     */
    public static DimensionKey queryUsageWrapper(long startTime, long endTime, List<String> whiteList) {
        List<AppUsageRecord> usages;
        // The whiteList argument only chooses the path, and its entries are not read here. The
        // filtering list comes from UsageWhiteListSaver inside queryUsageWithWhiteList.
        if (whiteList == null || whiteList.isEmpty()) {
            usages = queryUsageWithMargin(startTime, endTime);
        } else {
            usages = queryMergedUsages(startTime, endTime);
        }
        return summarizeUsages(usages);
    }

    /**
     * 获取今天经过滤处理的行为记录
     * @param whiteList : 使用的白名单
     */
    public static DimensionKey queryUsageWrapperToday(List<String> whiteList) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.info("UsageStatistics", "queryUsageWrapperToday");
        }
        // Today runs from the start of the current date string, as parsed by TimeUtil, up to now.
        long startTime = TimeUtil.parseDateMillis(TimeUtil.getTodayString());
        long endTime = TimeUtil.now();
        return queryUsageWrapper(startTime, endTime, whiteList);
    }

    /**
     * 获取今天经过滤处理的行为记录,同时做下缓存
     * @param whiteList : 使用的白名单
     */
    public static DimensionKey queryUsageWrapperTodayWithCache(List<String> whiteList) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.info("UsageStatistics", "queryUsageWrapperTodayWithCache");
        }
        // In the monitor process, the rebuild is posted to the usage thread and the current cached
        // value is returned at once. When called off that thread, this value may be null or may
        // predate the rebuild.
        if (isMonitorProcess) {
            runOnUsageThread(new Runnable() {
                @Override
                public void run() {
                    String date = TimeUtil.getTodayString();
                    // The check is made once without the lock and again inside it, so a rebuild
                    // happens once even if several posted runs find the cache stale. Any change of
                    // date, or a null summary or map, forces a rebuild.
                    if (!TextUtils.equals(lastDate, date) || todayUsage == null || usageFrequencies == null) {
                        synchronized (AppUsageRecord.class) {
                            if (!TextUtils.equals(lastDate, date) || todayUsage == null || usageFrequencies == null) {
                                String oldDate = lastDate;
                                // Stored for updateUsageState, which keeps white-listed packages
                                // out of the live todayUsage totals.
                                AppUsageRecord.whiteList = whiteList;
                                lastDate = date;
                                // 详细统计信息
                                long beginTime = TimeUtil.parseDateMillis(date);
                                long endTime = TimeUtil.now();
                                // Two reads are made. The records list feeds the per-package
                                // frequency map, and the raw timeline feeds the summary totals.
                                List<AppUsageRecord> usages = UsageQuery.getUsageRecords(beginTime, endTime);
                                List<AppUsageRecord> rawTimeline = UsageQuery.getUsageTimeline(beginTime, endTime);
                                todayUsage = summarizeUsages(rawTimeline);
                                // 频率统计信息
                                usageFrequencies = buildFrequencyMap(usages);
                                // Runs only on a real day change. An empty oldDate, as left by
                                // clearCachedUsage, skips this block.
                                if (!TextUtils.isEmpty(oldDate) && !TextUtils.equals(oldDate, date)) {
                                    //保存下尚未保存的月历使用统计
                                    long lastDate = beginTime - 86400000L;
                                    DailyUsageStatistics saver = DailyUsageStatistics.getSaverByDate(lastDate);
                                    if (saver != null) {
                                        DailyUsageStatistics fullSaver = DailyUsageStatistics.fillDailyUsageStatisticsOfDay(lastDate);
                                        //数据不相等
                                        if (!saver.equals(fullSaver)) {
                                            fullSaver.setId(saver.getId());
                                            DailyUsageStatistics.save(CollectionUtils.asList(fullSaver));
                                        }
                                    }
                                }
                            }
                        }
                        // Runs whenever the unlocked check found the cache stale, even when
                        // another run had already rebuilt it inside the lock.
                        GetAwayService.refreshForegroundContent();
                    }
                }
            });
            return todayUsage;
        } else {
            // Other processes compute today's summary on the calling thread each time, without
            // touching the static cache.
            long startTime = TimeUtil.parseDateMillis(TimeUtil.getTodayString());
            long endTime = TimeUtil.now();
            return queryUsageWrapper(startTime, endTime, whiteList);
        }
    }
    
    // 数据量大时使用分页查询，防止内存溢出
    public static List<AppUsageRecord> queryUsage(long startTime, long endTime) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.info("UsageStatistics", "queryUsage " + GetAwayApplication.getInstance().isMainProcess());
        }
        // Outside the main process, the rows are counted through the content provider, then read
        // in pages of batchSize.
        if (!GetAwayApplication.getInstance().isMainProcess()) {
            // 查询总数
            int rowCount = countUsages(startTime, endTime);
            if (rowCount == 0) {
                return new ArrayList<>();
            }
            List<AppUsageRecord> usages;
            // With 25000 rows and a batchSize of 10000, the loop reads offsets 0, 10000 and 20000,
            // which makes three pages.
            if (rowCount >= batchSize) {
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("UsageStatistics", "queryUsage count=" + rowCount);
                }
                usages = new ArrayList<>(rowCount);
                int loop = 0;
                while (loop * batchSize < rowCount) {
                    usages.addAll(queryUsagePage(startTime, endTime, loop * batchSize, batchSize));
                    loop++;
                }
            } else {
                // Fewer rows than batchSize fit in one page read from offset 0.
                usages = queryUsagePage(startTime, endTime, 0, batchSize);
            }
            if (AppLog.isFileLogEnabled()) {
                AppLog.info("UsageStatistics", "queryUsage end in main");
            }
            return usages;
        }
        // The main process queries the DAO directly, with the same fully-inside condition as
        // countUsages.
        QueryBuilder<AppUsageRecord> builder = AppDataRefresher.getInstance().getUsageStatisticsDao().queryBuilder();
        builder.where(builder.and(UsageStatisticsDao.Properties.EndTime.le(endTime), UsageStatisticsDao.Properties.StartTime.ge(startTime)));
        //多天的数据可能性能特别差
        long rows = 1;
        if (endTime - startTime > 172800000L) {
            rows = builder.count();
        }
        List<AppUsageRecord> usages;
        if (rows >= batchSize) {
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("UsageStatistics", "queryUsage count=" + rows);
            }
            usages = new ArrayList<>((int) rows);
            int round = 0;
            while (round * batchSize < rows) {
                // The same builder is reused, and its limit and offset are reset for each page.
                usages.addAll(builder.limit(batchSize).offset(round * batchSize).list());
                round++;
            }
        } else {
            usages = builder.list();
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.info("UsageStatistics", "queryUsage end");
        }
        // A null list from the builder becomes an empty list, so callers never get null.
        return usages == null ? new ArrayList<>() : usages;
    }
    
    public static void runOnUsageThread(Runnable usageRunnable) {
        // Called on the usage looper, the task runs inline, which keeps nested calls in order.
        // From any other thread it is posted and runs later in FIFO order, after this method has
        // returned.
        if (Looper.myLooper() == usageHandler.getLooper()) {
            usageRunnable.run();
        } else {
            usageHandler.post(new Runnable() {
                @Override
                public void run() {
                    usageRunnable.run();
                }
            });
        }
    }
    
    //更新使用状态,需要保证时间线性前进,异步回收当前的UsageStatistics
    public static synchronized UsageResult updateUsageState(long time, final String packageName, final String currentState, final boolean isInMonitor) {
        // Milliseconds credited to the current record by this event. A UsageResult built with
        // finished = true marks that a new record was started.
        long duringTime = 0;
        try {
            // An event earlier than the last one drops the current record without closing it, so
            // any extension since its last save is not written, and the call returns 0.
            if (time < lastEventTime) {
                lastEventTime = time;
                currentUsage = null;//drop当前的记录
                return new UsageResult(duringTime);
            }
            if (currentUsage != null) {
                //two continuous packageName
                if (TextUtils.equals(packageName, currentUsage.packageName)) {
                    try {
                        // A merge happens only if the monitor flag and the access flag are
                        // unchanged. Otherwise the code falls through to close this record and
                        // open a new one.
                        if (currentUsage.inMonitor == isInMonitor && currentUsage.accessOn == accessEnabled) {
                            // The same state just extends the record. With an endTime of 1000 and
                            // a time of 4000, the call credits 3000 ms and moves endTime to 4000.
                            if (TextUtils.equals(currentState, currentUsage.state)) {
                                duringTime = time - currentUsage.endTime;
                                currentUsage.endTime = time;
                                return new UsageResult(duringTime);
                            }
                            // 监控状态之间的切换，合并到当前记录
                            if (isMonitorWhite(currentUsage.state, currentState)) {
                                currentUsage.state = "monitor_white";
                                duringTime = time - currentUsage.endTime;
                                currentUsage.endTime = time;
                                return new UsageResult(duringTime);
                            }
                            if (isMonitorGrey(currentUsage.state, currentState)) {
                                currentUsage.state = "monitor_grey";
                                duringTime = time - currentUsage.endTime;
                                currentUsage.endTime = time;
                                return new UsageResult(duringTime);
                            }
                            if (isAppMonitorPaused(currentUsage.state, currentState)) {
                                currentUsage.state = "app_monitor_pause";
                                duringTime = time - currentUsage.endTime;
                                currentUsage.endTime = time;
                                return new UsageResult(duringTime);
                            }
                            if (isMonitorBlack(currentUsage.state, currentState)) {
                                currentUsage.state = "monitor_black";
                                // A black record credits time only for a monitor_black event. For
                                // any other matching event the state stays black, endTime does not
                                // move, and 0 is returned.
                                if (TextUtils.equals("monitor_black", currentState)) {
                                    duringTime = time - currentUsage.endTime;
                                    currentUsage.endTime = time;
                                    return new UsageResult(duringTime);
                                }
                                return new UsageResult(0L);
                            }
                        }
                    } finally {
                        // Runs after every same-package branch, including the early returns, and
                        // acts as a periodic save. The threshold is 10000 ms, or 30000 ms for this
                        // app's own package.
                        long aMinute = 10000L;
                        if (TextUtils.equals(currentUsage.packageName, GetAwayApplication.getInstance().getPackageName())) {
                            aMinute = 30000L;
                        }
                        // With startTime 0 and lastEventTime 0, an event at 12000 saves the record
                        // with a duringTime of 12000 and sets lastEventTime to 12000. The next
                        // save then needs an event after 22000.
                        if (currentUsage.endTime - currentUsage.startTime > aMinute && (time - lastEventTime) > aMinute) {
                            currentUsage.endTime = time;
                            currentUsage.duringTime = currentUsage.endTime - currentUsage.startTime;
                            saveUsage(currentUsage);
                            lastEventTime = time;
                            // A record that began before today is saved here, and a new record is
                            // started at this time. That new record replaces currentUsage, so
                            // later time is credited to a record that starts today.
                            if (currentUsage.startTime < TimeUtil.getTodayMillis()) {
                                //继续保留一条记录
                                recordUsage(time, packageName, currentState, isInMonitor, accessEnabled);
                            }
                        }
                    }
                } else {
                    // A second lock_screen from another package extends and saves the first
                    // record. No new record is opened and finished stays false.
                    if (TextUtils.equals("lock_screen", currentUsage.state) && TextUtils.equals("lock_screen", currentState)) {
                        //两个连续的锁屏，第一个属于第二个锁屏时的活跃，第一个可以特殊处理
                        duringTime = time - currentUsage.endTime;
                        currentUsage.endTime = time;
                        currentUsage.duringTime = currentUsage.endTime - currentUsage.startTime;
                        saveUsage(currentUsage);
                        return new UsageResult(duringTime);
                    }
                    //两个连续的解锁，第一个自动被第二个覆盖，实际为第一个活跃
                    if (TextUtils.equals("unlock_screen", currentUsage.state) && TextUtils.equals("unlock_screen", currentState)) {
                        duringTime = time - currentUsage.endTime;
                        currentUsage.endTime = time;
                        currentUsage.duringTime = currentUsage.endTime - currentUsage.startTime;
                        saveUsage(currentUsage);
                        return new UsageResult(duringTime);
                    }
                }
                //last packageName end time
                currentUsage.endTime = time;
                //gross during time
                currentUsage.duringTime = currentUsage.endTime - currentUsage.startTime;
                saveUsage(currentUsage);
                lastEventTime = time;
            }
            //保存新的记录
            duringTime = recordUsage(time, packageName, currentState, isInMonitor, accessEnabled);
            return new UsageResult(duringTime, true);
        } finally {
            //实时更新今日使用统计数据
            if (isMonitorProcess && todayUsage != null) {
                AppUsageRecord lastUsageRecord = currentUsage;
                if (lastUsageRecord == null) {
                    // A return inside finally replaces the try block's result. After the
                    // backwards-time drop, the caller therefore gets 0 with finished = true.
                    return new UsageResult(duringTime, true);
                }
                // lock_screen stops live crediting until the next unlock_screen, and each unlock
                // adds one to todayUsage.layers.
                if (lastUsageRecord.state.equals("lock_screen")) {
                    screenLocked = true;
                } else if (lastUsageRecord.state.equals("unlock_screen")) {
                    //重置
                    screenLocked = false;
                    todayUsage.layers++;
                }
                //检查当前使用统计
                boolean inValidState = !TextUtils.equals(lastUsageRecord.getState(), "boot_up")
                        && !TextUtils.equals(lastUsageRecord.getState(), "power_off")
                        && !TextUtils.equals(lastUsageRecord.getState(), "process_start")
                        && !TextUtils.equals(lastUsageRecord.getState(), "process_stop")
                        && !TextUtils.equals(lastUsageRecord.getState(), "lock_screen")
                        && !TextUtils.equals(lastUsageRecord.getState(), "unlock_screen");
                // Only app-usage states are credited. Boot, power, process and screen states clear
                // lastUsage so that the launch chain breaks.
                if (inValidState) {
                    if ((lastUsageRecord.getEndTime() - lastUsageRecord.getStartTime() > 0
                                    || lastUsageRecord.getDuringTime() != 0)
                            && !screenLocked) {
                        UsageFrequencyLayout.UsageWrapper usageFrequencyWrapper = usageFrequencies.get(lastUsageRecord.packageName);
                        // White-listed packages still add to their own wrapper but are kept out of
                        // the todayUsage totals.
                        boolean fromWhiteList = whiteList != null && whiteList.contains(lastUsageRecord.packageName);
                        if (usageFrequencyWrapper == null) {
                            usageFrequencyWrapper = new UsageFrequencyLayout.UsageWrapper();
                            usageFrequencyWrapper.packageName = lastUsageRecord.packageName;
                            usageFrequencies.put(lastUsageRecord.packageName, usageFrequencyWrapper);
                        }
                        // A first sighting adds the record's whole duringTime, and a later
                        // extension adds only this event's increment. A record opened at 0 adds 0
                        // on its first event. An extension to 3000 on the next event then adds
                        // 3000.
                        if (lastUsage != lastUsageRecord) {
                            if (!fromWhiteList) {
                                //实时更新，无需处理天变更
                                todayUsage.stamp += lastUsageRecord.duringTime;
                            }
                            usageFrequencyWrapper.durationMs += lastUsageRecord.duringTime;
                        } else {
                            if (!fromWhiteList) {
                                //实时更新，无需处理天变更
                                todayUsage.stamp += duringTime;
                            }
                            usageFrequencyWrapper.durationMs += duringTime;
                        }
                        // A launch is counted when there is no previous credited record, when the
                        // package differs, or when the gap from the previous end is over 5 ms. If
                        // A ends at 1000 and A's next record starts at 1003, no launch is counted.
                        if (lastUsage == null || !TextUtils.equals(lastUsage.packageName, lastUsageRecord.packageName)
                                || (lastUsageRecord.startTime - lastUsage.endTime) > 5) {
                            if (!fromWhiteList) {
                                //实时更新，无需处理天变更
                                todayUsage.rows += 1;
                            }
                            usageFrequencyWrapper.launchCount += 1;
                        }
                        lastUsage = lastUsageRecord;
                    }
                } else {
                    //continuous state, but in valid state, clear lastUsage
                    lastUsage = null;
                }
            }
        }
    }
    
    /**
     * The write always happens on the usage thread. The deferSaving flag is read when the task
     * runs, not when it is posted.
     */
    public static void saveUsage(final AppUsageRecord usage) {
        runOnUsageThread(new Runnable() {
            @Override
            public void run() {
                if (isDeferSaving()) {
                    getPendingUsages().add(usage);
                } else {
                    // insertOrReplace is used because a record already saved by a checkpoint is
                    // saved again when it is closed.
                    AppDataRefresher.getInstance().getUsageStatisticsDao().insertOrReplace(usage);
                }
            }
        });
    }
    
    /**
     * The flag is set before the update, so the current record's accessOn no longer matches. The
     * merge check then fails, and the record is closed at now while a new one with the same
     * package and state opens under the new flag.
     */
    public static void setAccessEnabled(boolean accessEnabled) {
        if (AppUsageRecord.accessEnabled != accessEnabled) {
            AppUsageRecord.accessEnabled = accessEnabled;
            //access service enabled change, record during time mix target state，本次更改结束前与上次进行划分
            if (currentUsage != null) {
                updateUsageState(TimeUtil.now(), currentUsage.packageName, currentUsage.state, currentUsage.inMonitor);
            }
        }
    }

    public static AppUsageRecord setCurrentUsage(AppUsageRecord currentUsage) {
        AppUsageRecord.currentUsage = currentUsage;
        return currentUsage;
    }

    public static boolean isDeferSaving() {
        return deferSaving;
    }

    public static List getPendingUsages() {
        return pendingUsages;
    }

    public static DimensionKey getTodayUsage() {
        return todayUsage;
    }

    public static DimensionKey setTodayUsage(DimensionKey todayUsage) {
        AppUsageRecord.todayUsage = todayUsage;
        return todayUsage;
    }

    public static Map getFrequencyMap() {
        return usageFrequencies;
    }

    /**
     * The flag is cleared first so that the saveUsage calls below go to the DAO. Each queued
     * record is passed by reference, so clearing the list afterwards does not drop the posted
     * writes.
     */
    public static void setDeferSaving(boolean defferSaving) {
        AppUsageRecord.deferSaving = defferSaving;
        if ( !defferSaving) {
            if ( !CollectionUtils.isEmpty(pendingUsages)) {
                for (AppUsageRecord pendingUsage : pendingUsages) {
                    saveUsage(pendingUsage);
                }
                AppUsageRecord.pendingUsages.clear();
            }
        }
    }

    public static Map setUsageFrequencies(Map usageFrequencies) {
        AppUsageRecord.usageFrequencies = usageFrequencies;
        return usageFrequencies;
    }

    /**
     * Clips each span to the bounds working on clones, leaving the input records unchanged. With
     * bounds 100 to 200, a span from 50 to 150 becomes 100 to 150 with a duringTime of 50, and a
     * span from 180 to 250 becomes 180 to 200 with 20. A span from 210 to 300 is dropped, and one
     * from 50 to 100 becomes 100 to 100 with 0 and is kept. The usages list must not be null.
     */
    public static List<AppUsageRecord> splitUsageByFilter(long beginTime, long endTime, List<AppUsageRecord> usages, Set<String> includes, Set<String> excludes) {
        List<AppUsageRecord> returnList = new ArrayList<>(usages.size());
        for (AppUsageRecord usage : usages) {
            //split usage count
            if (usage.getStartTime() <= beginTime && usage.getEndTime() >= endTime) {
                //嵌套
                usage = usage.clone();
                usage.setStartTime(beginTime);
                usage.setEndTime(endTime);
                usage.setDuringTime(usage.getEndTime() - usage.getStartTime());
            } else if (usage.getStartTime() <= beginTime && usage.getEndTime() >= beginTime && usage.getEndTime() <= endTime) {
                //时间交叉，有截取
                usage = usage.clone();
                usage.setStartTime(beginTime);
                usage.setDuringTime(usage.getEndTime() - usage.getStartTime());
            } else if (usage.getStartTime() <= endTime && usage.getEndTime() >= endTime) {
                //时间交叉，有截取
                usage = usage.clone();
                usage.setEndTime(endTime);
                usage.setDuringTime(usage.getEndTime() - usage.getStartTime());
            } else if ((usage.getStartTime() > beginTime && usage.getEndTime() < endTime)) {
                //时间包含
            } else {
                //其它时间段都过滤掉
                continue;
            }
            //split after,process state
            String state = usage.getState();
            // Screen, boot, power and process records are kept whatever the filters say. Only app
            // records go through the exclude check and then the include check.
            if (TextUtils.equals(state, "lock_screen")) {
                //全局状态显示使用次数
                returnList.add(usage);
            } else if (TextUtils.equals(state, "unlock_screen")) {
                //全局状态显示使用次数
                returnList.add(usage);
            } else if (TextUtils.equals(state, "boot_up")
                    || TextUtils.equals(state, "power_off")
                    || TextUtils.equals(state, "process_start")
                    || TextUtils.equals(state, "process_stop")
                    || TextUtils.equals(state, "lock_screen")
                    || TextUtils.equals(state, "unlock_screen")) {
                //启动关闭进程状态，需要显示
                returnList.add(usage);
            } else {
                //final calculate
                //如果有排除对象，那么会过滤掉排除对象
                if (excludes != null && excludes.contains(usage.packageName)) {
                    // The exclude check runs before the include check, so a package in both sets
                    // is dropped.
                    continue;
                }
                //如果有包含对象，那么也会过滤掉非包含对象
                if (includes != null && !includes.contains(usage.packageName)) {
                    continue;
                }
                returnList.add(usage);
            }
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.info("UsageStatistics", "splitUsageWithIncludeAndExclude end");
        }
        return returnList;
    }

    public static List setWhiteList(List whiteList) {
        AppUsageRecord.whiteList = whiteList;
        return whiteList;
    }

    // 获取单个白名单app剥离后的行为记录(去除白名单)
    public static List<AppUsageRecord> queryUsageWithWhiteList(long startTime, long endTime, List<AppUsageRecord> usageList) {
        // Loads the current white list each time, and every package on it is passed as an exclude.
        // usageList must not be null.
        List<String> whiteList = UsageWhiteListSaver.getLocalUsageWhiteListWithMember();
        return splitUsageByFilter(startTime, endTime, usageList, null, new HashSet<>(whiteList));
    }

    public static String getLastDate() {
        return lastDate;
    }

    public static String setLastDate(String lastDate) {
        AppUsageRecord.lastDate = lastDate;
        return lastDate;
    }

    public static AppUsageRecord setLastUsage(AppUsageRecord lastUsage) {
        AppUsageRecord.lastUsage = lastUsage;
        return lastUsage;
    }

    public static Map buildFrequencyMap(List usages) {
        return toFrequencyMap(usages);
    }

    // 统计行为记录的使用时长、使用频率等信息
    public static DimensionKey summarizeUsages(List<AppUsageRecord> usages) {
        // A new key is filled from the list. layers counts unlock_screen records, stamp sums
        // credited duringTime, and rows counts launches.
        DimensionKey aimedWrapper = new DimensionKey();
        if (!CollectionUtils.isEmpty(usages)) {
            AppUsageRecord lastUsageRecord = null;
            boolean lock = false;
            for (AppUsageRecord usageRecord : usages) {
                // A lock stops crediting until the next unlock and breaks the launch chain. Lock
                // and unlock records are never credited themselves.
                if (usageRecord.getState().equals("lock_screen")) {
                    lock = true;
                    lastUsageRecord = null;
                    continue;
                }
                if (usageRecord.getState().equals("unlock_screen")) {
                    lock = false;
                    aimedWrapper.layers++;
                    lastUsageRecord = null;
                    continue;
                }
                //检查当前使用统计
                boolean inValidState = !TextUtils.equals(usageRecord.getState(), "boot_up")
                        && !TextUtils.equals(usageRecord.getState(), "power_off")
                        && !TextUtils.equals(usageRecord.getState(), "process_start")
                        && !TextUtils.equals(usageRecord.getState(), "process_stop");
                if (inValidState) {
                    // Credited only while unlocked, and only when duringTime is non-zero and the
                    // span is positive, so open zero-length records add nothing.
                    if ((usageRecord.getDuringTime() != 0
                                    && usageRecord.getEndTime() - usageRecord.getStartTime() > 0
                            ) && !lock){
                        aimedWrapper.stamp += usageRecord.duringTime;
                        // The launch rule matches the live one in updateUsageState. A new package,
                        // or a gap of more than 5 ms since the previous credited end, adds one to
                        // rows.
                        if (lastUsageRecord == null || !TextUtils.equals(lastUsageRecord.packageName, usageRecord.packageName)
                                || (usageRecord.startTime - lastUsageRecord.endTime) > 5) {
                            aimedWrapper.rows += 1;
                        }
                        lastUsageRecord = usageRecord;
                    }
                } else {
                    //continuous state, but in valid state, clear lastUsage
                    lastUsageRecord = null;
                    //on off state doesn't change lock state
                }
            }
        }
        return aimedWrapper;
    }

    public static boolean isStateMatch( String stateInMonitor  , String stateInEvent , String matchState) {
        // For the four constants its callers pass, a match needs one side to equal matchState and
        // the other side to be matchState or an ordinary use state. isMonitorWhite("normal_use",
        // "monitor_white") is true, while isMonitorWhite("monitor_white", "monitor_grey") is
        // false.
        if (TextUtils.equals(matchState, stateInMonitor)) {
            if (TextUtils.equals("normal_use", stateInEvent) || TextUtils.equals("use_under_monitor", stateInEvent) || TextUtils.equals("pomo_pause", stateInEvent) || TextUtils.equals("punish_pause", stateInEvent) || TextUtils.equals("sleep_pause", stateInEvent) || TextUtils.equals("during_call", stateInEvent) || TextUtils.equals(matchState, stateInEvent)) {
                return true;
            }
        }
        if (TextUtils.equals(matchState, stateInEvent)) {
            if (TextUtils.equals("normal_use", stateInMonitor) || TextUtils.equals("use_under_monitor", stateInMonitor) || TextUtils.equals("pomo_pause", stateInEvent) || TextUtils.equals("punish_pause", stateInEvent) || TextUtils.equals("sleep_pause", stateInEvent) || TextUtils.equals("during_call", stateInEvent) || TextUtils.equals(matchState, stateInMonitor)) {
                return true;
            }
        }
        return false;
    }

    public static void clearCachedUsage() {
        runOnUsageThread(new Runnable() {
            @Override
            public void run() {
                // Takes the same lock as the rebuild, so clearing never interleaves with a rebuild
                // of the cache. Setting lastDate to "" makes the next rebuild skip the
                // previous-day check.
                synchronized (AppUsageRecord.class) {
                    setTodayUsage(null);
                    setUsageFrequencies(null);
                    setWhiteList(null);
                    setLastDate("");
                    setLastUsage(null);
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.info("UsageStatistics", "cleanLastDayUsageWrapper");
                    }
                }
            }
        });
    }

    public static void resetCurrentUsage() {
        runOnUsageThread(new Runnable() {
            @Override
            public void run() {
                // The class lock is the monitor used by the synchronized updateUsageState, so
                // clearing waits for any update already in progress.
                synchronized (AppUsageRecord.class) {
                    setCurrentUsage(null);
                }
            }
        });
    }

    /**
     * Opens a zero-length record at time and saves it at once, so a row exists before any later
     * extension. It then makes the record current and returns time minus the old current record's
     * endTime, or 0 when there was none.
     */
    public static synchronized long recordUsage(long time, final String packageName, final String currentState, final boolean isInMonitor, boolean accessEnabled) {
        //new usage record
        AppUsageRecord newUsage = new AppUsageRecord();
        newUsage.startTime = time;
        //default endTime equals startTime
        newUsage.endTime = time;
        newUsage.packageName = packageName;
        newUsage.state = currentState;
        newUsage.inMonitor = isInMonitor;
        newUsage.accessOn = accessEnabled;
        if (currentState.equals("power_off")) {
            //endTime == startTime
            newUsage.endTime = time;
            newUsage.duringTime = 0;
        }
        //save newUsage
        saveUsage(newUsage);
        long duringTime = 0;
        lastEventTime = time;
        // Read before currentUsage is replaced, so the gap is measured against the record that was
        // current before.
        if (currentUsage != null) {
            duringTime = time - currentUsage.endTime;
        }
        currentUsage = newUsage;
        return duringTime;
    }

    public static void deleteUsages(List<AppUsageRecord> usages) {
        UsageStatisticsDao usageDao = AppDataRefresher.getInstance().getUsageStatisticsDao();
        usageDao.deleteInTx(usages);
    }
    
    public static Long getFirstStartTime() {
        UsageStatisticsDao usageDao = AppDataRefresher.getInstance().getUsageStatisticsDao();
        QueryBuilder<AppUsageRecord> builder = usageDao.queryBuilder();
        AppUsageRecord first = builder.orderAsc(UsageStatisticsDao.Properties.StartTime).limit(1).unique();
        if (first != null) {
            // The earliest stored start, raised to at least the fixed constant. Null when the
            // table has no rows.
            return Math.max(1455520770499L, first.startTime);
        } else {
            return null;
        }
    }

    /**
     * The same looper that runOnUsageThread compares against, for callers that need their own
     * handler on the usage thread.
     */
    public static Looper getUsageLooper() {
        return usageHandler.getLooper();
    }

    public String getPackageName2() {
        return packageName;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public String getState() {
        return state;
    }
    
    public void setDuringTime(long duringTime) {
        this.duringTime = duringTime;
    }
    
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
    
    public void setAccessOn(boolean accessOn) {
        this.accessOn = accessOn;
    }
    
    public void setInMonitor(boolean inMonitor) {
        this.inMonitor = inMonitor;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    @Override
    public AppUsageRecord clone() {
        return new AppUsageRecord(this.id, this.startTime, this.endTime, this.duringTime, this.packageName, this.inMonitor, this.state, this.accessOn);
    }
    
    public long getDuringTime() {
        return duringTime;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UsageStatistics{");
        sb.append("id=").append(id);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", duringTime=").append(duringTime);
        sb.append(", packageName='").append(packageName).append('\'');
        sb.append(", isInMonitor=").append(inMonitor);
        sb.append(", isAccessOn=").append(accessOn);
        sb.append(", state='").append(state).append('\'');
        sb.append('}');
        return sb.toString();
    }
    
    public long getEndTime() {
        return endTime;
    }
    
    public Long getId() {
        return id;
    }

    public boolean isAccessOn() {
        return accessOn;
    }
    
    public boolean isInMonitor() {
        return inMonitor;
    }
    
    /**
     * Returned by updateUsageState. duration holds the milliseconds credited to the current record
     * by the event, and finished is true when a new record was opened or when the finally block
     * returns early.
     */
    public static class UsageResult {
        public long    duration;
        public boolean finished = false;

        public UsageResult(long duringTime) {
            this.duration = duringTime;
        }
        
        public UsageResult(long duringTime, boolean finished) {
            this.duration = duringTime;
            this.finished = finished;
        }
    }
}
