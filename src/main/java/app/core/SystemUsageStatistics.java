/*
 * Copies raw usage events from the OS into a local table and turns them into app-usage sessions.
 * fillRawUsageRecords reads events from UsageStatsManager newer than the last stored time and
 * saves screen, keyguard, power and activity events in batches of up to 500, recording the newest
 * saved time in a preference. Reads go through queryUsageRecords, which uses the DAO in the main
 * process and a content provider with raw SQL elsewhere, paging by the shared
 * AppUsageRecord.batchSize that queryUsageSafely halves after running out of memory. buildSessions
 * feeds these events through a state machine of lock state, last opened app and open activities,
 * then merges and splits the resulting records.
 */
package app.core;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.SystemUsageStatisticsDao;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.joor.Reflect;

/**
 * Each instance is one stored usage event; the raw queries read them from the
 * SYSTEM_USAGE_STATISTICS table, filtering on its M_TIME_STAMP column.
 */
public class SystemUsageStatistics {
    /**
     * fillRawUsageRecords passes null here for every new event.
     */
    public Long recordId;

    public long timeStamp;
    public String packageName;
    public String className;
    /**
     * Stored in normalized form: every resume-like type is saved as ACTIVITY_RESUMED and every
     * stop-like type as ACTIVITY_PAUSED.
     */
    public int eventType;
    /**
     * Holds RunningTaskUtil.getInstanceId for the event; buildSessions makes it part of the key
     * that pairs a resume with its pause.
     */
    public int flags;

    public SystemUsageStatistics(Long recordId, long timeStamp, String packageName, String className, int eventType, int flags) {
        this.recordId = recordId;
        this.timeStamp = timeStamp;
        this.packageName = packageName;
        this.className = className;
        this.eventType = eventType;
        this.flags = flags;
    }



    /**
     * UsageEvents has no public count, so its private mEventCount field is read by reflection
     * through jOOR; the result is the number of events the query returned.
     */
    public static int countEvents(UsageEvents usageEvents){
        return (Integer) Reflect.on(usageEvents).field("mEventCount").get();
    }

    /**
     * Synchronized on the class so two fills cannot start from the same stored time and save the
     * same events twice.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static synchronized void fillRawUsageRecords() {
        if (AppLog.isFileLogEnabled()) {
            AppLog.info("SystemUsageStatistics", "rawFillSystemUsageStatisticsInMonitorProcess");
        }
        // parse usage information from the OS
        Long fillStart = findLatestTimeStamp();
        // Takes the later of the newest stored row and the preference written after each saved
        // batch; with an empty table and no preference this is 0. E.g. newest row 1000 and
        // preference 1500 gives 1500.
        fillStart = Math.max(PreferenceUtil.getLong("monitor_tag_last_system_usage_record_millis", 0), fillStart == null? 0 : fillStart);
        Long fillEnd = TimeUtil.now();

        UsageStatsManager lUsageStatsManager = (UsageStatsManager) PrivacyHooker.getSystemService(GetAwayApplication.getInstance(), Context.USAGE_STATS_SERVICE);

        UsageEvents.Event event = new UsageEvents.Event();

        // Grows by each batch's size only after that batch is saved, and together with
        // usageEventCount it bounds the outer loop.
        int countAlreadyTry = 0;
        UsageEvents allEvents;
        try{
            // The query opens two hours (7,200,000 ms) before fillStart, and events in that margin
            // are read and then skipped by the time check below; any exception from the query ends
            // the fill without saving anything.
            allEvents = lUsageStatsManager.queryEvents(fillStart-2*60*60*1000, fillEnd);
        }catch (Throwable throwable){
            //lUsageStatsManager.queryEvents()可能抛出任意异常
            return;
        }
        // Read once before iteration; the outer loop stops at this total even while hasNextEvent
        // is still true.
        int usageEventCount = countEvents(allEvents);

        //一次处理500行record
        while (countAlreadyTry < usageEventCount&&allEvents.hasNextEvent()) {
            // Capacity is the smaller of the total and 500; e.g. 120 events gives 120 and 3000
            // gives 500.
            List<SystemUsageStatistics> statisticsList = new ArrayList<SystemUsageStatistics>(Math.min(usageEventCount, 500));
            // Set by any event newer than fillStart, including types that are not stored.
            boolean hasInsertStatistic = false;
            //一次最多处理500个事件，并且提交到数据库
            long cacheMaxTimeStamp = 0;
            // The limit is 500 kept records, not 500 read events, so skipped events do not count
            // toward the batch; getNextEvent refills the single reused event object each time.
            while (statisticsList.size() < 500 && allEvents.hasNextEvent() && allEvents.getNextEvent(event)) {
                //只关注fillStart之后的记录
                if(event.getTimeStamp() <= fillStart){
                    continue;
                }
                hasInsertStatistic = true;
                // add to the collection
                if (event.getEventType() == UsageEvents.Event.SCREEN_INTERACTIVE) {
                    // Tracks the time of the newest stored event in this batch; it is written to
                    // the preference once the batch is saved.
                    cacheMaxTimeStamp = event.getTimeStamp();
                    SystemUsageStatistics usageStatistics = new SystemUsageStatistics(null, event.getTimeStamp(),
                                    event.getPackageName(), event.getClassName(), UsageEvents.Event.SCREEN_INTERACTIVE, RunningTaskUtil.getInstanceId(event));
                    statisticsList.add(usageStatistics);
                }
                else if (event.getEventType() == UsageEvents.Event.SCREEN_NON_INTERACTIVE) {
                    cacheMaxTimeStamp = event.getTimeStamp();
                    SystemUsageStatistics usageStatistics = new SystemUsageStatistics(null, event.getTimeStamp(),
                            event.getPackageName(), event.getClassName(), UsageEvents.Event.SCREEN_NON_INTERACTIVE, RunningTaskUtil.getInstanceId(event));
                    statisticsList.add(usageStatistics);
                }
                else if (event.getEventType() == UsageEvents.Event.KEYGUARD_SHOWN) {
                    cacheMaxTimeStamp = event.getTimeStamp();
                    SystemUsageStatistics usageStatistics = new SystemUsageStatistics(null, event.getTimeStamp(),
                            event.getPackageName(), event.getClassName(), UsageEvents.Event.KEYGUARD_SHOWN, RunningTaskUtil.getInstanceId(event));
                    statisticsList.add(usageStatistics);
                }
                else if (event.getEventType() == UsageEvents.Event.KEYGUARD_HIDDEN) {
                    cacheMaxTimeStamp = event.getTimeStamp();
                    SystemUsageStatistics usageStatistics = new SystemUsageStatistics(null, event.getTimeStamp(),
                            event.getPackageName(), event.getClassName(), UsageEvents.Event.KEYGUARD_HIDDEN, RunningTaskUtil.getInstanceId(event));
                    statisticsList.add(usageStatistics);
                }
                else if (event.getEventType() == UsageEvents.Event.DEVICE_SHUTDOWN) {
                    cacheMaxTimeStamp = event.getTimeStamp();
                    SystemUsageStatistics usageStatistics = new SystemUsageStatistics(null, event.getTimeStamp(),
                            event.getPackageName(), event.getClassName(), UsageEvents.Event.DEVICE_SHUTDOWN, RunningTaskUtil.getInstanceId(event));
                    statisticsList.add(usageStatistics);
                }
                else if (event.getEventType() == UsageEvents.Event.DEVICE_STARTUP) {
                    cacheMaxTimeStamp = event.getTimeStamp();
                    SystemUsageStatistics usageStatistics = new SystemUsageStatistics(null, event.getTimeStamp(),
                            event.getPackageName(), event.getClassName(), UsageEvents.Event.DEVICE_STARTUP, RunningTaskUtil.getInstanceId(event));
                    statisticsList.add(usageStatistics);
                }
                else if (RunningTaskUtil.isResumeEventType(event.getEventType())) {
                    // Every type RunningTaskUtil treats as a resume is stored as ACTIVITY_RESUMED,
                    // and every stop-like type below as ACTIVITY_PAUSED, so buildSessions only has
                    // to check those two.
                    cacheMaxTimeStamp = event.getTimeStamp();
                    SystemUsageStatistics usageStatistics = new SystemUsageStatistics(null, event.getTimeStamp(),
                            event.getPackageName(), event.getClassName(), UsageEvents.Event.ACTIVITY_RESUMED, RunningTaskUtil.getInstanceId(event));
                    statisticsList.add(usageStatistics);
                }
                else if (RunningTaskUtil.isStopEventType(event.getEventType())) {
                    cacheMaxTimeStamp = event.getTimeStamp();
                    SystemUsageStatistics usageStatistics = new SystemUsageStatistics(null, event.getTimeStamp(),
                            event.getPackageName(), event.getClassName(), UsageEvents.Event.ACTIVITY_PAUSED, RunningTaskUtil.getInstanceId(event));
                    statisticsList.add(usageStatistics);
                }
            }
            if(hasInsertStatistic){
                try {
                    //存储到数据库
                    AppDatabase.getInstance().getDao().saveInTx(statisticsList);
                    PreferenceUtil.putLong("monitor_tag_last_system_usage_record_millis", cacheMaxTimeStamp);
                    countAlreadyTry += statisticsList.size();
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.info("SystemUsageStatistics", "rawFillSystemUsageStatisticsInMonitorProcess save，usageEventCount=" + usageEventCount + "，usageEventCountAlready=" + countAlreadyTry + "，statisticsList=" + statisticsList.size());
                    }
                    statisticsList.clear();
                }catch (Exception e){
                    // The error message shows the total, the number already saved and the batch
                    // size; the loop then reads the next batch without counting this one.
                    ToastUtil.showError(String.format(GetAwayApplication.getInstance().getString(R.string.system_usage_statistics_error), usageEventCount, countAlreadyTry, statisticsList.size()), e);
                }
            }
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.info("SystemUsageStatistics", "rawFillSystemUsageStatisticsInMonitorProcess end，usageEventCount=" + usageEventCount + "，usageEventCountAlready=" + countAlreadyTry);
        }
    }

    /**
     * Oldest stored event time, or null for an empty table, never reported below a fixed floor:
     * e.g. a stored value under 1455520770499 comes back as that floor.
     */
    public static Long findOldestTimeStamp(){
        SystemUsageStatistics systemUsageStatistics = AppDatabase.getInstance().getDao().queryBuilder()
                .orderAsc(SystemUsageStatisticsDao.Properties.MTimeStamp).limit(1).unique();
        if(null == systemUsageStatistics){
            return null;
        }else {
            return Math.max(1455520770499L, systemUsageStatistics.timeStamp);
        }
    }

    /**
     * Newest stored event time, clamped to the same floor; fillRawUsageRecords resumes from here.
     */
    public static Long findLatestTimeStamp() {
        SystemUsageStatistics systemUsageStatistics = AppDatabase.getInstance().getDao().queryBuilder()
                .orderDesc(SystemUsageStatisticsDao.Properties.MTimeStamp).limit(1).unique();
        if(null == systemUsageStatistics){
            return null;
        }else {
            return Math.max(1455520770499L, systemUsageStatistics.timeStamp);
        }
    }

    /**
     * Counts rows with start <= time <= end through the content provider, for processes that do
     * not read the DAO directly.
     */
    public static int countUsageBetween(long start, long end){
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = GetAwayApplication.getInstance().getContentResolver();
            Uri uri = Uri.parse("content://" + GetAwayApplication.getInstance().getString(R.string.system_usage_provider));
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT COUNT(*) FROM ")
                    .append("\"")
                    .append("SYSTEM_USAGE_STATISTICS")
                    .append("\"")
                    .append(" T ")
                    .append(" WHERE ")
                    .append("(T.\"M_TIME_STAMP\"<=?")
                    .append(" AND ")
                    .append("T.\"M_TIME_STAMP\">=?")
                    .append(")");
            String[] selectionArgs = new String[2];
            // Arguments bind in placeholder order: the first ? is the upper bound end and the
            // second is the lower bound start.
            selectionArgs[0] = end + "";
            selectionArgs[1] = start + "";
            cursor = contentResolver.query(uri, null, builder.toString(), selectionArgs, null);
            // A null cursor, or one with no row, counts as zero.
            if(null == cursor) {
                return 0;
            }
            if(cursor.moveToFirst()){
                return cursor.getInt(0);
            }
            return 0;
        }finally{
            // Runs on every path, including the early returns and exceptions.
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Loads one page of rows in [start, end]; the SQL has no ORDER BY, so row order across pages
     * is whatever the provider returns.
     */
    public static List<SystemUsageStatistics> queryUsagePage(long start, long end, int offset, int limit){
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = GetAwayApplication.getInstance().getContentResolver();
            Uri uri = Uri.parse("content://" + GetAwayApplication.getInstance().getString(R.string.system_usage_provider));
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT * FROM ")
                    .append("\"")
                    .append("SYSTEM_USAGE_STATISTICS")
                    .append("\"")
                    .append(" T ")
                    .append(" WHERE ")
                    .append("(T.\"M_TIME_STAMP\"<=?")
                    .append(" AND ")
                    .append("T.\"M_TIME_STAMP\">=?")
                    .append(")")
                    .append(" LIMIT ?")
                    .append(" OFFSET ?");
            String[] selectionArgs = new String[4];
            selectionArgs[0] = end + "";
            selectionArgs[1] = start + "";
            // LIMIT comes before OFFSET in the SQL, so the limit binds third and the offset
            // fourth.
            selectionArgs[2] = limit+"";
            selectionArgs[3] = offset+"";
            cursor = contentResolver.query(uri, null, builder.toString(), selectionArgs, null);
            if(null == cursor){
                return new ArrayList<>();
            }
            SystemUsageStatisticsDao cursorParser = AppDatabase.getInstance().getDao();
            List<SystemUsageStatistics> systemUsageStatisticsList;
            try {
                // The DAO converts every row of the cursor into an instance and closes the cursor.
                systemUsageStatisticsList = cursorParser.loadAllAndCloseCursor(cursor);
            }catch (OutOfMemoryError error){
                // Rethrown as an OutOfMemoryError so queryUsageSafely still catches it, with the
                // window and page appended to the message.
                throw new OutOfMemoryError(error.getMessage()+" ,start=" + start +" ,end=" + end+" ,offset=" + offset+" ,limit=" + limit);
            }
            return systemUsageStatisticsList;
        }finally{
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns all rows with start <= time <= end, never null.
     */
    public static List<SystemUsageStatistics> queryUsageRecords(long start, long end){
        List<SystemUsageStatistics> eventList = null;
        if(AppLog.isFileLogEnabled()) {
            AppLog.info("SystemUsageStatistics", "rawQueryUsage " + GetAwayApplication.getInstance().isMainProcess());
        }
        // The main process reads the DAO directly; any other process goes through the content
        // provider.
        if(GetAwayApplication.getInstance().isMainProcess()) {
            QueryBuilder<SystemUsageStatistics> queryBuilder = AppDatabase.getInstance().getDao().queryBuilder();
            queryBuilder.where(queryBuilder.and(SystemUsageStatisticsDao.Properties.MTimeStamp.le(end), SystemUsageStatisticsDao.Properties.MTimeStamp.ge(start)));
            // The row count is only queried for windows longer than two days (172,800,000 ms);
            // shorter windows keep count 1, so with any batch size above 1 they take the single
            // list call.
            long count = 1;
            if((end-start)>2*24*3600*1000) {
                count = queryBuilder.count();
            }
            if (count >= AppUsageRecord.batchSize) {
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("SystemUsageStatistics", "queryUsage count=" + count);
                }
                eventList = new ArrayList<>((int)count);
                // Pages until offset reaches count: e.g. count 2500 with batchSize 1000 loads
                // offsets 0, 1000 and 2000, reusing the same builder and resetting limit and
                // offset each pass.
                for (int i = 0; i * AppUsageRecord.batchSize < count; i++) {
                    eventList.addAll(queryBuilder.limit(AppUsageRecord.batchSize).offset(AppUsageRecord.batchSize * i).list());
                }
            } else {
                eventList = queryBuilder.list();
            }
        }else{
            // Counting first lets an empty window return at once and sizes the list for the pages.
            int count = countUsageBetween(start, end);
            if (count == 0) {
                return new ArrayList<>();
            }
            if (count >= AppUsageRecord.batchSize) {
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("SystemUsageStatistics", "queryUsage count=" + count);
                }
                eventList = new ArrayList<>(count);
                for (int i = 0; i * AppUsageRecord.batchSize < count; i++) {
                    eventList.addAll(queryUsagePage(start, end, AppUsageRecord.batchSize * i, AppUsageRecord.batchSize));
                }
            } else {
                // Below batchSize, a single page at offset 0 holds every row.
                eventList = queryUsagePage(start, end, 0, AppUsageRecord.batchSize);
            }
            if(AppLog.isFileLogEnabled()) {
                AppLog.info("SystemUsageStatistics", "queryUsage end in main");
            }
            return eventList;
        }
        if(AppLog.isFileLogEnabled()) {
            AppLog.info("SystemUsageStatistics", "queryUsage end");
        }
        return eventList == null ? new ArrayList<SystemUsageStatistics>() : eventList;
    }

    /**
     * On OutOfMemoryError, reports it, halves the shared AppUsageRecord.batchSize and retries
     * once; e.g. 4000 becomes 2000 and retries, while 1500 becomes 750, under 1000, so a toast
     * shows and an empty list is returned. The smaller size stays for later calls, and a second
     * error escapes from the retry.
     */
    public static List<SystemUsageStatistics> queryUsageSafely(final long start, final long end) {
        try {
            return queryUsageRecords(start, end);
        }catch (OutOfMemoryError error){
            GetAwayApplication.getInstance().reportError(error);
            AppUsageRecord.batchSize = AppUsageRecord.batchSize / 2;
            if (AppUsageRecord.batchSize < 1000) {
                ToastUtil.showToast(R.string.system_usage_statistics_get_system_usage_error);
                return new ArrayList<>();
            }
            return queryUsageRecords(start, end);
        }
    }

    public static List<AppUsageRecord> queryUsageSessions(long start, long end) {
        // Builds the raw sessions and hands them, with the window, to
        // AppUsageRecord.queryUsageWithWhiteList.
        return AppUsageRecord.queryUsageWithWhiteList(start, end, querySystemUsage(start, end));
    }

    /**
     * The white list's contents are not passed on; it only picks the path, with a non-empty list
     * going through queryUsageSessions and null or empty using the raw sessions, and both are
     * summarized by AppUsageRecord.
     */
    public static DimensionKey buildStatistics(long start, long end, List<String> whiteList) {
        List<AppUsageRecord> usageStatisticsList = null;
        if (whiteList != null && !whiteList.isEmpty()) {
            usageStatisticsList = queryUsageSessions(start, end);
        } else {
            usageStatisticsList = querySystemUsage(start, end);
        }
        return AppUsageRecord.summarizeUsages(usageStatisticsList);
    }

    public static DimensionKey buildCurrentStatistics(List<String> whiteList) {
        // The window runs from the start of today, parsed from today's date string, to now.
        long dawnStartMillis = TimeUtil.parseDateMillis(TimeUtil.getTodayString());
        return buildStatistics(dawnStartMillis, TimeUtil.now(), whiteList);
    }

    @NonNull
    public static List<AppUsageRecord> querySystemUsage(long start, long end) {
        List<AppUsageRecord> result = null;
        try {
            result = buildSessions(start, end, false);
        }catch (OutOfMemoryError oomError){
            // The error is rethrown as a RuntimeException that carries the window.
            throw new RuntimeException("querySystemUsage OOM ,start=" + start +" ,end=" + end, oomError);
        }
        return result;
    }

    /**
     * Begins a session at the later of the unlock and app-open times: ends lastUsage there unless
     * it is a normal_use record, then makes a zero-length unlock_screen marker and a zero-length
     * normal_use record for the app. The pair is (normal, unlock), so callers add second before
     * first to keep the unlock ahead of the use.
     */
    public static Pair<AppUsageRecord, AppUsageRecord> createSessionPair(AppUsageRecord lastUsage, SystemUsageStatistics unlockScreen, SystemUsageStatistics openAppCache) {
        long timeStamp = Math.max(unlockScreen.timeStamp, openAppCache.timeStamp);
        if (lastUsage != null) {
            if (!TextUtils.equals(lastUsage.getState(), "normal_use")) {
                lastUsage.setEndTime(timeStamp);
                lastUsage.setDuringTime((lastUsage.getEndTime() - lastUsage.getStartTime()));
            }
        }

        AppUsageRecord unlockScreenUsage = new AppUsageRecord(null, timeStamp, timeStamp, 0, unlockScreen.getPackageName(), false, "unlock_screen", false);

        AppUsageRecord normalUsage = new AppUsageRecord(null, timeStamp, timeStamp, 0, openAppCache.getPackageName(), false, "normal_use", false);
        return Pair.create(normalUsage, unlockScreenUsage);
    }

    @NonNull
    public static List<AppUsageRecord> buildSessions(long start, long end, boolean ignoreFilterMode) {
        // one day before start up to three hours after end
        List<SystemUsageStatistics> usageStatisticsList = queryUsageSafely(start - 86400000L, 10800000L + end);

        List<AppUsageRecord> tempResult = new ArrayList<>(usageStatisticsList.size());

        // Open activities keyed as package_class_flags: added on resume and removed by the pause
        // with the same key, where a duplicate resume replaces the earlier node.
        Map<String, UsageNode> usageNodeMap = new HashMap<>();

        // The newest record; when the next state change arrives, its end is set there unless it is
        // a normal_use record.
        AppUsageRecord lastUsage = null;
        SystemUsageStatistics lastOpenedAppCache = null;
        SystemUsageStatistics unlockScreen = null;
        // Stays null until the first lock or unlock is acted on, and null is treated like locked
        // in the checks below.
        Boolean isLocked = null;
        int resumeCount = 0, stopCount = 0;
        boolean checkScreenStatus = ignoreFilterMode || PreferenceUtil.getBoolean("check_screen_state", false);

        // With the screen check on, screen on and off mark unlock and lock; otherwise keyguard
        // hidden and shown do.
        final int unlockScreenEventType = checkScreenStatus ? UsageEvents.Event.SCREEN_INTERACTIVE : UsageEvents.Event.KEYGUARD_HIDDEN;
        final int lockScreenEventType = checkScreenStatus ? UsageEvents.Event.SCREEN_NON_INTERACTIVE : UsageEvents.Event.KEYGUARD_SHOWN;

        for (SystemUsageStatistics usageStatistics : usageStatisticsList) {
            long timeStamp = usageStatistics.getTimeStamp();

            // Keyguard events add to stopCount and screen events to resumeCount; the retry check
            // at the end compares the two.
            if(usageStatistics.eventType == UsageEvents.Event.KEYGUARD_SHOWN ||
                    usageStatistics.eventType == UsageEvents.Event.KEYGUARD_HIDDEN){
                stopCount ++;
            }else if(usageStatistics.eventType == UsageEvents.Event.SCREEN_INTERACTIVE ||
                    usageStatistics.eventType == UsageEvents.Event.SCREEN_NON_INTERACTIVE){
                resumeCount ++;
            }

            // Shutdown closes any open non-normal_use record, adds a power_off marker and clears
            // lastUsage.
            if (usageStatistics.eventType == UsageEvents.Event.DEVICE_SHUTDOWN) {
                if (lastUsage != null) {
                    if (!TextUtils.equals(lastUsage.getState(), "normal_use")) {
                        lastUsage.setEndTime(timeStamp);
                        lastUsage.setDuringTime((lastUsage.getEndTime() - lastUsage.getStartTime()));
                    }
                }
                tempResult.add(new AppUsageRecord(null, timeStamp, timeStamp, 0, usageStatistics.getPackageName(), false, "power_off", false));
                lastUsage = null;
            } else if (usageStatistics.eventType == UsageEvents.Event.DEVICE_STARTUP) {
                if (lastUsage != null) {
                    if (!TextUtils.equals(lastUsage.getState(), "normal_use")) {
                        lastUsage.setEndTime(timeStamp);
                        lastUsage.setDuringTime((lastUsage.getEndTime() - lastUsage.getStartTime()));
                    }
                }
                // The previous state is carried past startup as a fresh record only when a record
                // was open and it is not power_off; shutdown clears lastUsage, so this holds only
                // when no shutdown came between.
                boolean needNow = lastUsage != null && !TextUtils.equals(lastUsage.getState(), "power_off");
                tempResult.add(new AppUsageRecord(null, timeStamp, timeStamp, 0, usageStatistics.getPackageName(), false, "boot_up", false));
                if (needNow) {
                    lastUsage = new AppUsageRecord(null, timeStamp, timeStamp, 0, lastUsage.getPackageName2(), lastUsage.isInMonitor(), lastUsage.getState(), lastUsage.isAccessOn());
                    tempResult.add(lastUsage);
                } else {
                    lastUsage = null;
                }
            } else if (usageStatistics.eventType == unlockScreenEventType) {
                // An unlock while already unlocked, or before any app is known, is only
                // remembered; the next resume then starts the session from it.
                if ((isLocked != null && !isLocked) || lastOpenedAppCache == null) {
                    // 必须等到resume之后才更新解锁状态
                    unlockScreen = usageStatistics;
                    continue;
                }
                // Unlock with a known open app: the session starts at the later time, and that
                // app's open node is pointed at the new normal_use record so its pause ends it.
                Pair<AppUsageRecord, AppUsageRecord> usageNodePair = createSessionPair(lastUsage, usageStatistics, lastOpenedAppCache);
                isLocked = false;
                tempResult.add(usageNodePair.second);
                tempResult.add(usageNodePair.first);
                lastUsage = usageNodePair.first;

                UsageNode usageNode = usageNodeMap.get(lastOpenedAppCache.getPackageName()+"_"+lastOpenedAppCache.getClassName()+"_"+lastOpenedAppCache.getFlags());
                if(null != usageNode){
                    usageNode.usage = lastUsage;
                }

                unlockScreen = usageStatistics;
            } else if (usageStatistics.eventType == lockScreenEventType) {
                if (lastUsage != null) {
                    if (!TextUtils.equals(lastUsage.getState(), "normal_use")) {
                        lastUsage.setEndTime(timeStamp);
                        lastUsage.setDuringTime((lastUsage.getEndTime() - lastUsage.getStartTime()));
                    }
                }
                isLocked = true;
                // Lock opens a lock_screen record and forgets both the open app and any pending
                // unlock.
                lastUsage = new AppUsageRecord(null, timeStamp, timeStamp, 0, usageStatistics.getPackageName(), false, "lock_screen", false);
                tempResult.add(lastUsage);
                lastOpenedAppCache = null;
                unlockScreen = null;
            } else if (usageStatistics.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                UsageNode usageNode = new UsageNode();
                usageNode.packageName = usageStatistics.getPackageName();
                usageNode.className = usageStatistics.getClassName();
                usageNode.startTime = timeStamp;

                usageNodeMap.put(usageNode.packageName + "_" + usageNode.className+"_"+usageStatistics.getFlags(), usageNode);

                // Nodes opened while unlocked are inactive; nodes opened while locked or before
                // any lock state are active.
                if(isLocked != null && !isLocked){
                    //已解锁时打开的Activity不标记为active
                    usageNode.active = false;
                }else {
                    usageNode.active = true;
                }
                // While unlocked, each resume ends any open non-normal_use record and starts a
                // normal_use record for this app.
                if (isLocked != null && !isLocked) {
                    if (lastUsage != null && !TextUtils.equals(lastUsage.getState(), "normal_use")) {
                        lastUsage.setEndTime(timeStamp);
                        lastUsage.setDuringTime((lastUsage.getEndTime() - lastUsage.getStartTime()));
                    }
                    lastUsage = new AppUsageRecord(null, timeStamp, timeStamp, 0, usageStatistics.getPackageName(), false, "normal_use", false);
                    tempResult.add(lastUsage);
                    usageNode.usage = lastUsage;
                    lastOpenedAppCache = usageStatistics;
                } else {
                    // When locked or not yet known, a pending unlock plus this resume start a
                    // session; without a pending unlock the app is only remembered for a later
                    // unlock.
                    if (unlockScreen != null) {
                        Pair<AppUsageRecord, AppUsageRecord> usageNodePair = createSessionPair(lastUsage, unlockScreen, usageStatistics);
                        isLocked = false;
                        lastUsage = usageNodePair.first;
                        tempResult.add(usageNodePair.second);
                        tempResult.add(lastUsage);
                        usageNode.usage = lastUsage;
                    }
                    lastOpenedAppCache = usageStatistics;
                }
            } else if (usageStatistics.eventType == UsageEvents.Event.ACTIVITY_PAUSED) {
                // A pause ends its matching record only when unlocked or when the node was opened
                // while unlocked; e.g. resume at 100 and pause at 160 give duration 60. Pauses
                // with no matching node, or with a node that has no record, change nothing.
                UsageNode usageNode = usageNodeMap.remove(usageStatistics.getPackageName() + "_" + usageStatistics.getClassName()+"_"+usageStatistics.getFlags());
                if (usageNode != null && usageNode.usage != null) {
                    if((isLocked != null && !isLocked) || !usageNode.active)
                    {
                        usageNode.usage.setEndTime(timeStamp);
                        usageNode.usage.setDuringTime((usageNode.usage.getEndTime() - usageNode.usage.getStartTime()));
                        lastOpenedAppCache = null;
                    }
                }
            }
        }

        // Neighbours with the same state and package merge into the first: e.g. normal_use 100–160
        // followed by normal_use 170–200 for the same app becomes 100–200 with duration 100.
        List<AppUsageRecord> mergeEvents = new ArrayList<>(tempResult.size());
        AppUsageRecord lastUsageStatistic = null;
        for(AppUsageRecord statistics:tempResult){
            if(lastUsageStatistic == null){
                mergeEvents.add(statistics);
                lastUsageStatistic = statistics;
            }else {
                if(TextUtils.equals(statistics.getState(), lastUsageStatistic.getState())
                        && TextUtils.equals(statistics.getPackageName2(), lastUsageStatistic.getPackageName2())){
                    lastUsageStatistic.setEndTime(statistics.getEndTime());
                    lastUsageStatistic.setDuringTime(lastUsageStatistic.getEndTime()-lastUsageStatistic.getStartTime());
                }else {
                    mergeEvents.add(statistics);
                    lastUsageStatistic = statistics;
                }
            }
        }
        // Cuts the merged records to [start, end], with both filter arguments null.
        List<AppUsageRecord> result = AppUsageRecord.splitUsageByFilter(start, end, mergeEvents, null, null);

        // When the screen-state check is neither forced nor enabled in settings, and the events
        // gave no sessions or resumes outnumber stops more than tenfold, the build is repeated
        // once with ignoreFilterMode true. That second call cannot recurse again, because
        // the first operand of this condition is then false.
        if(!ignoreFilterMode && !PreferenceUtil.getBoolean("check_screen_state", false)
                && (((CollectionUtils.size(usageStatisticsList)>0) &&  !CollectionUtils.isNotEmpty(result))
                        || resumeCount > 10*stopCount)){
            //如果没有自动的设置checkScreen的话，需要根据一些策略判断是否要检测screen的状态
            result = buildSessions(start, end, true);

        }
        return result;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public void setRecordId(Long recId) {
        this.recordId = recId;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public SystemUsageStatistics clone() {
        return new SystemUsageStatistics(recordId, timeStamp, packageName, className, eventType, flags);
    }

    public SystemUsageStatistics() {
    }

    /**
     * An app window opened and not yet closed while buildSessions walks the events: when it
     * started, whether it is still in front, and the session record it feeds.
     */
    private static class UsageNode {
        /**
         * Stored from the resume event but not read when the pause matches.
         */
        String packageName;
        String className;
        /**
         * The resume time; the pause measures duration from the record, not from this.
         */
        long startTime;
        /**
         * False when the activity was opened while unlocked, which lets its pause end the record
         * even after the screen has locked.
         */
        boolean active;
        /**
         * The record this activity's pause will end; null when the resume started no session.
         */
        AppUsageRecord usage;
    }

    /**
     * Forwards straight to getSystemService on the given application.
     */
    public static Object obtainSystemService(GetAwayApplication application, String serviceName) {
        return application.getSystemService(serviceName);
    }
}
