/*
 * Works out which app, and where possible which activity, is in the foreground. It reads the
 * platform usage statistics and usage event stream, and falls back to an accessibility-reported
 * activity and to the running-task list. getTopActivity picks one of four strategies from the OS
 * level and from whether hidden UsageStats members can be reached by reflection. The round-based
 * strategies widen their stats window round by round through computeQueryStart and recurse until
 * they find an answer or pass round 24. All state lives on the one shared instance: the
 * per-package TaskEntry map used for multi-front detection, the cached last components, the reuse
 * timestamps and the static screen and same-top counters read by isUsagePermissionUnstable. The
 * constructor calls loadConfig so the multi-front switches and query window are set before any
 * query; the class also shows a stepped dialog that explains usage access.
 */
package app.core;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.db.setting.DoubleAppListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.ScrollTextView;
import com.pl.getaway.view.SimpleDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.joor.Reflect;

/**
 * 获取运行在最前台的 activity 的工具类
 */
public class RunningTaskUtil {

    private static final String TAG = "RunningTaskUtil";

    public static final boolean isAndroidLOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean isAndroidQOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Foreground record for one package, built from usage stats and then completed from resume and
     * pause events. An empty or null className means no resumed class is known yet for that
     * package.
     */
    public static class TaskEntry {
        public String packageName;
        /** 栈顶Activity **/
        public String className;
        /**
         * Maps an event instance id, from getInstanceId, to the class resumed under it. Before Q
         * every id is 0, so a package has a single slot there.
         */
        public ArrayMap<Integer, String> instanceClassNames = new ArrayMap<>();
    }

    /**
     * Moment the focused component was first seen outside every task entry, or -1 while no such
     * timing runs. Once it has lasted 1000 ms, collectTopActivity adds the focused app as an extra
     * entry.
     */
    public long focusStartTime;
    /**
     * End time of the last usage query. The reuse path asks for events from this time minus
     * queryWindow, so the windows of two polls overlap and no event falls between them.
     */
    public long lastQueryTime;
    /**
     * Time of the last full stats query. A cached answer is reused for at most 3 minutes after it,
     * and only while no new events arrive.
     */
    public long lastHandleTime;

    /**
     * Shared package-to-entry map. collectTopActivity rebuilds it, getTopActivityQ updates it
     * incrementally, and getTopActivityFromEvents may replace it outright. getMultiFrontCount and
     * getMultiFrontApps read it.
     */
    public ArrayMap<String, TaskEntry> taskEntries;
    /**
     * Last answer of getTopActivityQ, returned again when a later event window holds no resume
     * event.
     */
    public ComponentName lastAboveQComponent;
    /**
     * Last answer of getTopActivityPreQ, returned once every round has come back empty.
     */
    public ComponentName lastBelowQComponent;
    /**
     * Last answer of the round-based strategies, returned by the reuse path while nothing has
     * changed.
     */
    public ComponentName lastComponent;

    public UsageStatsManager usageStatsManager;
    public ActivityManager activityManager;
    /**
     * False until the first getTopActivityQ call, which then reads events from boot; resetState
     * sets it back to false.
     */
    public boolean queriedOnce;
    /**
     * Volatile, so a component set through setFocusedComponent from another thread is visible to
     * the next query.
     */
    public volatile ComponentName focusedComponent;
    /**
     * When true, isDoubleApp counts every app as dual-opened except home and whitelist apps,
     * instead of reading doubleAppList.
     */
    public boolean checkAllDoubleApps;
    public Set<String> doubleAppList;

    /**
     * Milliseconds a keep-alive app must stay among several front apps before all of them are
     * kept; 0 turns the keep-alive pruning off.
     */
    public long multiFrontInterval;
    public boolean multiFrontEnabled;
    /**
     * Whether the previous collectTopActivity pass saw a keep-alive app among several front apps.
     */
    public boolean wasMultiFront;
    /**
     * Start of the current keep-alive multi-front spell, or -1 when none is running.
     */
    public long multiFrontSince;
    /**
     * Counts positive isUsagePermissionUnstable answers so that only every tenth one is reported.
     */
    public int debugCounter;

    /**
     * Text snapshot of taskEntries, taken once sameTopCount reaches 20 and sent along with the
     * instability report.
     */
    public String debugStatus;
    /**
     * Static, so it is shared by all instances. It grows by 2 each time the screen turns on with
     * an unchanged newest foreground time, grows by 1 on an empty final round with the screen on,
     * and resets to 0 when that time changes.
     */
    public static long sameTopCount;
    /**
     * Newest foreground time seen at the last screen-on transition; compared on the next
     * transition.
     */
    public static long lastMaxTime;
    /**
     * Screen state from the previous collectTopActivity pass, used to detect the off-to-on
     * transition.
     */
    public static boolean lastScreenOn;

    public final boolean isOreoOrLater;
    /**
     * Master switch for dual-app handling in isDoubleApp and getCurrentActiveComponent, loaded
     * from preferences.
     */
    public boolean checkDoubleApps;

    /**
     * Event-first strategy for Q and later, used when the hidden UsageStats members are out of
     * reach. A resume event in the window gives the answer with its class. If there are no resume
     * events, the cached answer is used when one exists. Otherwise the answer comes from stats
     * entries whose reflected mLastEvent is ACTIVITY_RESUMED, with an empty class name, and the
     * event and running-task fallbacks follow after that.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final ComponentName getTopActivityQ(boolean tryAgain, boolean isScreenOn) {
        if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleAboveQ，isFirst=" + tryAgain);
        final long time = TimeUtil.systemMillis();
        UsageEvents.Event event = new UsageEvents.Event();
        UsageEvents usageEvents;
        // 第一次查询从开机时间开始，之后只查最近 20 秒
        if (!queriedOnce) {
            // Subtracting the uptime from the current wall time gives the boot moment, so the
            // first call rebuilds the entry map from every event since boot. Later calls need only
            // 20 seconds because the map carries over between calls.
            usageEvents = usageStatsManager.queryEvents(time - SystemClock.elapsedRealtime(), time);
            queriedOnce = true;
        } else {
            usageEvents = usageStatsManager.queryEvents(time - 20000L, time);
        }
        String topActivityPackage = null;
        String topActivityClassName = null;
        boolean empty = true;
        // Events arrive oldest first, so the newest resume event in the window ends up in
        // topActivityPackage.
        while (usageEvents.hasNextEvent()) {
            boolean hasNextEvent = usageEvents.getNextEvent(event);
            if (!hasNextEvent) {
                break;
            }
            if (event.getEventType() == UsageEvents.Event.DEVICE_SHUTDOWN || event.getEventType() == UsageEvents.Event.DEVICE_STARTUP) {
                // 开关机事件后清空记录
                taskEntries.clear();
                continue;
            }
            int eventType = event.getEventType();
            if (isResumeEventType(eventType)) {
                String packageName = event.getPackageName();
                String className = event.getClassName();
                topActivityPackage = packageName;
                topActivityClassName = className;
                TaskEntry taskEntry = taskEntries.get(packageName);
                if (taskEntry == null) {
                    taskEntry = new TaskEntry();
                    taskEntry.packageName = packageName;
                }
                taskEntry.className = className;
                taskEntries.put(packageName, taskEntry);
                empty = false;
            } else if (isPauseEventType(eventType)) {
                String packageName = event.getPackageName();
                String className = event.getClassName();
                TaskEntry taskEntry = taskEntries.get(packageName);
                // Only a pause of the class the entry last resumed removes the entry; a pause of
                // some other activity of the same package leaves it.
                if (taskEntry != null && TextUtils.equals(taskEntry.className, className)) {
                    taskEntries.remove(packageName);
                }
            }
        }
        // With multi-front detection on, a single surviving entry overrides the newest resume. For
        // example, resume A, resume B, pause B leaves only A's entry, so A is reported.
        if (multiFrontEnabled && taskEntries.size() == 1){
            for (Map.Entry<String, TaskEntry> entry : taskEntries.entrySet()) {
                final TaskEntry taskEntry = entry.getValue();
                if (taskEntry != null && taskEntry.className != null){
                    topActivityPackage = taskEntry.packageName;
                    topActivityClassName = taskEntry.className;
                }
            }
        }

        //如果有就返回，没有走下面方法
        if (!TextUtils.isEmpty(topActivityPackage)) {
            // Seeing data marks usage access as working, which turns on the reuse path in
            // collectTopActivity.
            usageUnstable = true;
            ComponentName componentName = new ComponentName(topActivityPackage, topActivityClassName);
            if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleAboveQ，event=" + topActivityPackage + "," + topActivityClassName);
            return lastAboveQComponent = componentName;
        }

        //events无数据，返回上次结果
        if (empty && lastAboveQComponent != null) {
            if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "usageEventsEmpty，lastComponentNameAboveQ=" + lastAboveQComponent.getPackageName() + "," + lastAboveQComponent.getClassName());
            return lastAboveQComponent;
        }

        //首次查最近 20 秒，否则查最近 3 小时
        List<UsageStats> usageStatsList = null;
        if (tryAgain) {
            usageStatsList = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, time - 20000L, time);
        } else {
            usageStatsList = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, time - 3 * 60 * 60 * 1000, time);
        }
        // Keyed by getStatsKey; when two stats share a key, only the later one in the list is
        // kept.
        TreeMap<Long, UsageStats> mySortedMap = new TreeMap<>();
        for (UsageStats usageStats : usageStatsList) {
            mySortedMap.put(UsageStatsUtil.getStatsKey(usageStats), usageStats);
        }
        ComponentName runningTopActivity;
        if (!mySortedMap.isEmpty()) {
            usageUnstable = true;
            String currentPackageName = topActivityPackage;
            // mySortedMap 是升序，从最新的记录往前找
            Iterator<Long> keyIterator = mySortedMap.navigableKeySet().descendingIterator();
            while (keyIterator.hasNext()) {
                UsageStats usageStats = mySortedMap.get(keyIterator.next());
                // mLastEvent is read by reflection. A failed lookup or read ends the walk, and the
                // package-only fallback below then handles the case.
                if (lastEventField == null) {
                    try {
                        lastEventField = UsageStats.class.getField("mLastEvent");
                    } catch (NoSuchFieldException e) {
                        break;
                    }
                }
                if (lastEventField == null) {
                    break;
                }
                int mlastEvent = 0;
                try {
                    mlastEvent = lastEventField.getInt(usageStats);
                } catch (IllegalAccessException e) {
                    break;
                }
                // Only stats whose last event is ACTIVITY_RESUMED count, and the walk stops at the
                // first such package outside both exclusion sets. If every resumed package is
                // excluded, the walk ends holding the oldest of them.
                if (mlastEvent != UsageEvents.Event.ACTIVITY_RESUMED) {
                    continue;
                }
                currentPackageName = usageStats.getPackageName();
                if ((excludedPackages == null || !excludedPackages.contains(currentPackageName))
                        && !extraExcludedPackages.contains(currentPackageName)) {
                    break;
                }
            }
            // 没有找到前台记录时取最后一条记录，跳过系统界面、选择器以及本应用
            if (currentPackageName == null) {
                // floorKey(key - 1) steps to the next older key. Example with keys 100 → app X,
                // 200 → this app, 300 → system UI: start at 300, the previous key 200 is this app
                // and is skipped to 100, so X is reported.
                Long lastKey = mySortedMap.lastKey();
                currentPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                while ("com.android.systemui".equals(currentPackageName) || AppInfoUtil.getChooserPackages().contains(currentPackageName)) {
                    Long previousKey = mySortedMap.floorKey(lastKey - 1L);
                    if (previousKey == null || lastKey.equals(previousKey)) {
                        break;
                    }
                    String tempPackageName = mySortedMap.get(previousKey).getPackageName();
                    if (tempPackageName != null && selfPackage.equals(tempPackageName)) {
                        Long skippedKey = mySortedMap.floorKey(previousKey - 1L);
                        if (skippedKey == null || previousKey.equals(skippedKey)) {
                            break;
                        }
                        tempPackageName = mySortedMap.get(skippedKey).getPackageName();
                        previousKey = skippedKey;
                    }
                    if (tempPackageName != null) {
                        currentPackageName = tempPackageName;
                    }
                    lastKey = previousKey;
                }
            }
            // Stats carry only a package, so the class name is left empty.
            runningTopActivity = new ComponentName(currentPackageName, "");
            if (AppLog.isFileLogEnabled()) AppLog.debug(TAG, currentPackageName);
            return runningTopActivity;
        }
        if (AppLog.isFileLogEnabled()) AppLog.debug(TAG, "mySortedMap.isEmpty");
        // With tryAgain, the call re-enters getTopActivity with tryAgain false. While the
        // reflection state is unchanged, that routes back here with the 3-hour window.
        if (tryAgain) {
            runningTopActivity = getTopActivity(false, isScreenOn);
        } else {
            runningTopActivity = getTopActivityFromEvents(time - 3 * 60 * 60 * 1000, time);
            if (runningTopActivity == null) {
                runningTopActivity = getRunningTopActivity();
            }
        }

        return runningTopActivity;
    }

    /**
     * Reads the hidden mInstanceId of the event through jOOR on Q and later. Older releases return
     * 0, so activities there cannot be told apart by instance.
     */
    public static int getInstanceId(UsageEvents.Event event) {
        if (isAndroidQOrLater) {
            return (Integer) Reflect.on(event).field("mInstanceId").get();
        } else {
            return 0;
        }
    }

    /**
     * Takes the earliest of the three timestamps, so a stat passes the recency filter in
     * collectTopActivity only if all three timestamps are recent enough. The same value feeds the
     * min and max times there.
     */
    public Predicate2<UsageStats, Long> lastTimeFuncQ = new Predicate2<UsageStats, Long>() {
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public Long apply(UsageStats usageStats) {
            return Math.min(Math.min(usageStats.getLastTimeUsed(), usageStats.getLastTimeStamp()), UsageStatsUtil.getStatsKey(usageStats));
        }
    };

    /**
     * Foreground test for Q and later: the hidden hasForegroundActivity method, or the mActivities
     * scan when that method is out of reach.
     */
    public Predicate2<UsageStats, Boolean> foregroundFuncQ = new Predicate2<UsageStats, Boolean>() {
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public Boolean apply(UsageStats usageStats) {
            return hasForegroundActivity(usageStats);
        }
    };

    /**
     * Sorts newest first by stats key, breaking ties by lastTimeUsed and then by lastTimeStamp.
     * Each long difference is cast to int to give the sign.
     */
    public BiMapper<UsageStats, UsageStats, Integer> comparatorQ = new BiMapper<UsageStats, UsageStats, Integer>() {
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public Integer apply(UsageStats o1, UsageStats o2) {
            int result = (int) (UsageStatsUtil.getStatsKey(o2) - UsageStatsUtil.getStatsKey(o1));
            if (result != 0) {
                return result;
            }
            result = (int) (o2.getLastTimeUsed() - o1.getLastTimeUsed());
            if (result != 0) {
                return result;
            }
            return (int) (o2.getLastTimeStamp() - o1.getLastTimeStamp());
        }
    };

    /**
     * Pre-Q recency value: the earlier of lastTimeUsed and lastTimeStamp.
     */
    public Predicate2<UsageStats, Long> lastTimeFunc = new Predicate2<UsageStats, Long>() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Long apply(UsageStats usageStats) {
            return Math.min(usageStats.getLastTimeUsed(), usageStats.getLastTimeStamp());
        }
    };

    /**
     * Pre-Q foreground test, which checks whether the reflected mLastEvent is a resume type.
     */
    public Predicate2<UsageStats, Boolean> foregroundFunc = new Predicate2<UsageStats, Boolean>() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Boolean apply(UsageStats usageStats) {
            return hasLastEventForeground(usageStats);
        }
    };

    /**
     * Pre-Q order: newest lastTimeUsed first, ties broken by lastTimeStamp.
     */
    public BiMapper<UsageStats, UsageStats, Integer> comparator = new BiMapper<UsageStats, UsageStats, Integer>() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public Integer apply(UsageStats o1, UsageStats o2) {
            int result = (int) (o2.getLastTimeUsed() - o1.getLastTimeUsed());
            if (result != 0) {
                return result;
            }
            return (int) (o2.getLastTimeStamp() - o1.getLastTimeStamp());
        }
    };

    /**
     * These flags record that a reflection lookup has been attempted, not that it failed.
     * getTopActivity switches strategy once a flag is set and its handle is still null.
     */
    public boolean lastEventFieldFailed = false;
    public boolean foregroundMethodFailed = false;
    public boolean activitiesFieldFailed = false;


    /**
     * Round-based strategy for Q and later; the result is cached for the reuse path in
     * collectTopActivity.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final ComponentName getTopActivityQByRound(int runningQueryRound, boolean screenOn) {
        ComponentName runningTopActivity = collectTopActivity(runningQueryRound, true, screenOn, lastTimeFuncQ, foregroundFuncQ, comparatorQ);
        lastComponent = runningTopActivity;
        return runningTopActivity;
    }

    /**
     * Cached handle to the hidden hasForegroundActivity method; it stays null when the lookup
     * fails.
     */
    public Method foregroundMethod;

    /**
     * Resolves the hidden method once per instance. An error is reported only on that first failed
     * lookup, and after it the mActivities scan is used instead. An exception during the call
     * yields false.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public final boolean hasForegroundActivity(UsageStats usageStats) {
        if (foregroundMethod == null && !foregroundMethodFailed) {
            try {
                foregroundMethod = UsageStats.class.getDeclaredMethod("hasForegroundActivity");
                foregroundMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
            }
            // 尝试结束了后，就认为方法被禁掉了，之后就不再尝试
            foregroundMethodFailed = true;
            if (foregroundMethod == null){
                Exception exception = new RuntimeException("hasForegroundActivity mHasForegroundActivityMethod = null");
                GetAwayApplication.getInstance().reportError(exception);
            }
        }
        boolean foreground = false;
        if (foregroundMethod != null) {
            try {
                foreground = (Boolean) foregroundMethod.invoke(usageStats);
            } catch (IllegalAccessException | InvocationTargetException e) {
            }
        } else {
            foreground = hasActivitiesForeground(usageStats);
        }
        return foreground;
    }

    public Field activitiesField;

    /**
     * The values of the array are event types. The scan returns true at the first value that is a
     * resume type and false for an empty array.
     */
    public final boolean hasForegroundEvent(SparseIntArray activities) {
        int count = activities.size();
        for (int i = 0; i < count; i++) {
            int eventType = activities.valueAt(i);
            if (isResumeEventType(eventType)) {
                return true;
            }
        }
        return false;
    }

    // 通过 mLastEvent 判断是否处于前台
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final boolean hasLastEventForeground(UsageStats usageStats) {
        // The flag is set before the lookup, so a missing field is tried only once here. The
        // getTopActivityQ and getTopActivityPreQ walks may fill lastEventField without touching
        // the flag.
        if (lastEventField == null && !lastEventFieldFailed) {
            lastEventFieldFailed = true;
            try {
                lastEventField = UsageStats.class.getField("mLastEvent");
                lastEventField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                return false;
            }
        }
        if (lastEventField != null) {
            int mlastEvent = 0;
            try {
                mlastEvent = lastEventField.getInt(usageStats);
            } catch (IllegalAccessException e) {
                return false;
            }

            return isResumeEventType(mlastEvent);
        }
        return false;
    }


    // 通过 mActivities 判断是否有前台事件
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final boolean hasActivitiesForeground(UsageStats usageStats) {
        // Looks up the private mActivities array once and reports an error if it is missing. The
        // stats entry counts as foreground if any of its recorded event types is a resume type;
        // otherwise, or on any failure, it does not.
        if (activitiesField == null && !activitiesFieldFailed) {
            try {
                activitiesField = UsageStats.class.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            activitiesFieldFailed = true;
            if (activitiesField == null){
                Exception exception = new RuntimeException("hasForegroundActivity mActivitiesField = null");
                GetAwayApplication.getInstance().reportError(exception);
            }
        }
        if (activitiesField == null) {
            return false;
        }
        try {
            SparseIntArray activities = (SparseIntArray) activitiesField.get(usageStats);
            return hasForegroundEvent(activities);
        } catch (IllegalAccessException e) {
        }
        return false;
    }

    /**
     * Round-based strategy before Q, which tests mLastEvent; the result is cached for the reuse
     * path.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final ComponentName getTopActivityPreQByRound(int runningQueryRound, boolean screenOn) {
        ComponentName runningTopActivity = collectTopActivity(runningQueryRound, true, screenOn, lastTimeFunc, foregroundFunc, comparator);
        lastComponent = runningTopActivity;
        return runningTopActivity;
    }

    /**
     * Round-based strategy shared by the Q and pre-Q paths. The three function arguments supply
     * the recency time, the foreground test and the sort order. A null result recurses with round
     * + 1 and reuse off, so each failed round widens the window. Past round 24 it tries the
     * accessibility component, then 3 hours of events, then the running-task list.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final ComponentName collectTopActivity(
            int runningQueryRound,
            boolean enableReuse,
            boolean isScreenOn,
            Predicate2<UsageStats, Long> lastTimeFunc,
            Predicate2<UsageStats, Boolean> foregroundFunc,
            BiMapper<UsageStats, UsageStats, Integer> comparator) {

        if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleInNewWay，round=" + runningQueryRound);

        final long time = TimeUtil.systemMillis();
        UsageEvents.Event event = new UsageEvents.Event();
        // 初始时快速启动，小间隔扫描是否变化
        UsageEvents usageEvents;
        // Reuse needs an earlier answer from a pass that saw data. The event query runs from just
        // before the previous query's end; any event there means something may have changed, so a
        // full query follows.
        if (enableReuse && usageUnstable && lastComponent != null) {
            usageEvents = usageStatsManager.queryEvents(lastQueryTime - queryWindow, time);
            if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleInNewWay，queryEvents over");
            if (!usageEvents.hasNextEvent()) {
                // 没有数据，说明没变化
                lastQueryTime = time;
                // The list is emptied even when the cached answer is returned, so the fallback
                // below only ever reads stats from a full query.
                usefulUsageStats.clear();
                // 超过3分钟没有事件，则重新查询
                if (time - lastHandleTime > 3 * 60 * 1000) {
                    usageUnstable = false;
                } else {
                    // Example: with the last full query at t = 0 s, a quiet poll at t = 120 s
                    // returns lastComponent. One at t = 200 s clears usageUnstable and falls
                    // through to a full query.
                    return lastComponent;
                }
            }
        }
        // The round sets how far back the stats query reaches; see computeQueryStart.
        long statTime = computeQueryStart(runningQueryRound, time);
        List<UsageStats> usageStatsList = null;
        usageStatsList = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, statTime, time);
        lastQueryTime = time;
        lastHandleTime = time;
        if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleInNewWay，queryUsageStats over");
        usefulUsageStats.clear();
        // 20 days, which is 1,728,000,000 ms. Stats whose recency time from lastTimeFunc is older
        // than that are dropped.
        final long deltaTime = 20 * 1000 * 60 * 60 * 24L;
        final long lastRecordTime = time - deltaTime;
        for (UsageStats usageStats : usageStatsList) {
            long x = lastTimeFunc.apply(usageStats);
            if (x >= lastRecordTime) {
                usefulUsageStats.add(usageStats);
            }
        }
        try {
            // The comparator puts the newest stats first, so index 0 is the most recent.
            Collections.sort(usefulUsageStats, new Comparator<UsageStats>() {
                @Override
                public int compare(UsageStats o1, UsageStats o2) {
                    return comparator.apply(o1, o2);
                }
            });
        } catch (Throwable e) {
            // 排序失败时，每 50 次上报一次当前数据
            RuntimeException exception = null;
            StringBuilder sb = null;
            // errorCount++ % 50 == 0 holds on failures 1, 51, 101 and so on, and only those are
            // reported. The exception is rethrown every time, so a failed sort ends the query.
            if (errorCount++ % 50 == 0) {
                sb = new StringBuilder();

                for (UsageStats usageStats : usefulUsageStats) {
                    sb.append(usageStats.getPackageName());
                    sb.append(" , ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        sb.append(UsageStatsUtil.getStatsKey(usageStats));
                        sb.append(" , ");
                    }
                    sb.append(usageStats.getLastTimeUsed());
                    sb.append(" , ");
                    sb.append(usageStats.getLastTimeStamp());
                    sb.append("\n\n");
                }
                exception = new RuntimeException("sort usefulUsageStats error: \n\n" + sb, e);
                CrashReporter.report(exception, null);
                GetAwayApplication.getInstance().reportError(exception);
            }
            throw new RuntimeException("sort usefulUsageStats error: \n\n" + sb, e);
        }
        if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleInNewWay，sort over");

        ComponentName runningTopActivity;
        if (!usefulUsageStats.isEmpty()) {
            String currentPackageName = null;
            usageUnstable = true;
            Iterator<UsageStats> it = usefulUsageStats.iterator();
            // Entries start with an empty class name, and the events pass below fills it in.
            taskEntries.clear();
            long maxLastTime = 0, minLastTime = Long.MAX_VALUE;
            while (it.hasNext()) {
                UsageStats usageStats = it.next();
                // Stats that fail the foreground test, and extra-excluded packages, never become
                // entries or candidates.
                if (!foregroundFunc.apply(usageStats)) {
                    continue;
                }
                String packageName = usageStats.getPackageName();
                if (extraExcludedPackages.contains(packageName)) {
                    continue;
                }
                TaskEntry taskEntry = taskEntries.get(packageName);
                if (taskEntry == null) {
                    taskEntry = new TaskEntry();
                    taskEntry.packageName = packageName;
                }
                taskEntry.className = "";
                taskEntries.put(packageName, taskEntry);
                if (AppLog.isFileLogEnabled()) AppLog.debug(TAG, "handleInNewWay found:" + packageName);
                // The earliest time among the kept stats sets where the events query below starts;
                // the newest one is compared across screen-on transitions.
                long lastTime = lastTimeFunc.apply(usageStats);
                if (lastTime < minLastTime) {
                    minLastTime = lastTime;
                }
                if (lastTime > maxLastTime) {
                    maxLastTime = lastTime;
                }
                // The first kept stat is the newest foreground one and becomes the primary answer.
                if (TextUtils.isEmpty(currentPackageName)) {
                    currentPackageName = packageName;
                }
                // Without multi-front detection, only the newest foreground package goes into
                // taskEntries.
                if (!multiFrontEnabled) {
                    break;
                }
            }
            // True only when the screen was off on the last pass and is on now. If ten such
            // transitions each see the same newest time, sameTopCount reaches 20 and the
            // instability checks fire.
            if (lastScreenOn ^ isScreenOn && isScreenOn) {
                if (maxLastTime == lastMaxTime) {
                    lastMaxTime = maxLastTime;
                    sameTopCount += 2;
                } else {
                    lastMaxTime = maxLastTime;
                    sameTopCount = 0;
                }
            }
            lastScreenOn = isScreenOn;

            // 从最早的记录往前推 10 秒查询事件
            UsageEvents usageEvents1 = usageStatsManager.queryEvents(minLastTime - 10 * 1000, time);
            String className = "";
            while (usageEvents1.hasNextEvent()) {
                boolean hasNextEvent = usageEvents1.getNextEvent(event);
                if (!hasNextEvent) {
                    break;
                }
                int eventType = event.getEventType();
                // Events run oldest first, so each entry and className end up with the last class
                // resumed in the window. Events for packages without an entry are ignored, except
                // that they can still set className when the package is the primary one.
                if (isResumeEventType(eventType)) {
                    String packageName = event.getPackageName();
                    if (extraExcludedPackages.contains(packageName)) {
                        continue;
                    }
                    String cls = event.getClassName();
                    int instanceId = getInstanceId(event);
                    TaskEntry taskEntry = taskEntries.get(packageName);
                    if (taskEntry != null) {
                        taskEntry.className = cls;
                        taskEntry.instanceClassNames.put(instanceId, cls);
                    }
                    if (TextUtils.equals(currentPackageName, packageName)) {
                        className = cls;
                    }
                } else if (isPauseEventType(eventType)) {
                    String packageName = event.getPackageName();
                    String cls = event.getClassName();
                    int instanceId = getInstanceId(event);
                    TaskEntry taskEntry = taskEntries.get(packageName);
                    if (taskEntry != null) {
                        if (TextUtils.equals(taskEntry.className, cls)) {
                            taskEntry.className = null;
                        }
                        taskEntry.instanceClassNames.remove(instanceId);
                    }
                }
            }

            // Multi-front pass: fill in missing classes, prune entries, apply the keep-alive rule
            // and track focus. It then picks the answer from what remains.
            if (multiFrontEnabled) {
                String focusPackage;
                if (focusedComponent != null) {
                    focusPackage = focusedComponent.getPackageName();
                } else {
                    focusStartTime = -1;
                    focusPackage = null;
                }

                // Taken before any pruning, so it reflects how many packages the stats pass found.
                boolean multi = taskEntries.size() > 1;
                Iterator<Map.Entry<String, TaskEntry>> entryIterator = taskEntries.entrySet().iterator();
                boolean recordFocus = true;
                boolean keepAliveInMulti = false;
                TaskEntry keptEntry = null;
                while (entryIterator.hasNext()) {
                    TaskEntry taskEntry = entryIterator.next().getValue();
                    // Focus inside a known entry stops the focus timer, and no extra entry is
                    // added for it.
                    if (TextUtils.equals(focusPackage, taskEntry.packageName)) {
                        focusStartTime = -1;
                        recordFocus = false;
                    }
                    // A missing class is taken from any instance still resumed. If there is none,
                    // the entry is dropped when several exist; a sole entry keeps a placeholder
                    // class so that it still yields an answer.
                    if (TextUtils.isEmpty(taskEntry.className)) {
                        if (taskEntry.instanceClassNames.size() > 0) {
                            taskEntry.className = taskEntry.instanceClassNames.get(taskEntry.instanceClassNames.keySet().iterator().next());
                        } else if (multi) {
                            entryIterator.remove();
                            continue;
                        } else {
                            // 没有旁证，则用戏法
                            taskEntry.className = "empty_fake_class_name_1";
                            className = "empty_fake_class_name_1";
                        }
                    }
                    // Keep-alive pruning applies only when several entries exist and
                    // multiFrontInterval is positive.
                    if (!multi || multiFrontInterval <= 0) {
                        continue;
                    }
                    if (keepAlivePackages == null || !keepAlivePackages.contains(taskEntry.packageName)) {
                        continue;
                    }
                    keepAliveInMulti = true;
                    // keepalive 应用处于多端状态超过设定间隔后，保留所有端
                    if (wasMultiFront && time - multiFrontSince >= multiFrontInterval) {
                        continue;
                    }
                    // Example with a 1000 ms interval: the first pass that sees the keep-alive app
                    // among others sets multiFrontSince and keeps only that app. Passes within the
                    // next 999 ms do the same. From 1000 ms onward all entries are kept.
                    keptEntry = taskEntry;
                    break;
                }
                // 丢弃其他端
                if (keptEntry != null) {
                    taskEntries.clear();
                    taskEntries.put(keptEntry.packageName, keptEntry);
                }
                // 记录多端开始时间
                if (keepAliveInMulti) {
                    if (multiFrontSince == -1) {
                        multiFrontSince = time;
                    }
                } else {
                    multiFrontSince = -1;
                }
                wasMultiFront = keepAliveInMulti;
                // 焦点不在任意一端并持续 1 秒以上时，新增焦点所在的一端
                if (recordFocus && focusedComponent != null) {
                    if (focusStartTime == -1) {
                        focusStartTime = time;
                    } else if (time - focusStartTime >= 1000) {
                        TaskEntry taskEntry1 = new TaskEntry();
                        String packageName = taskEntry1.packageName = AppInfoUtil.toDoubleAppPackage(focusedComponent.getPackageName());
                        taskEntry1.className = focusedComponent.getClassName();
                        taskEntries.put(packageName, taskEntry1);
                    }
                }
                // A single remaining entry with a class decides both package and class; an empty
                // map clears the answer so that the next round is tried.
                if (taskEntries.size() == 1) {
                    for (Map.Entry<String, TaskEntry> entry : taskEntries.entrySet()) {
                        final TaskEntry taskEntry = entry.getValue();
                        if (taskEntry != null && taskEntry.className != null) {
                            currentPackageName = taskEntry.packageName;
                            className = taskEntry.className;
                        }
                    }
                } else if (taskEntries.size() == 0) {
                    className = "";
                    currentPackageName = null;
                }
            }
            // The fallback runs only on the last round or with the screen off; earlier rounds with
            // the screen on just move on to the next round.
            if ((currentPackageName == null) && (runningQueryRound == 24 || !isScreenOn)) {
                if (AppLog.isFileLogEnabled()) AppLog.debug(TAG, "topPackageName == null && (round == MAX_ROUND || !isScreenOn)");
                // An accessibility-reported dual-app activity takes precedence over the stats
                // order.
                ComponentName effectiveActiveComponent = getCurrentActiveComponent();
                if (effectiveActiveComponent != null) {
                    return effectiveActiveComponent;
                }

                int index = 0;
                if (usefulUsageStats.size() > 0) {
                    currentPackageName = usefulUsageStats.get(index).getPackageName();
                }
                // Skips system UI and chooser packages from the newest stat backwards. A skip that
                // lands on this app skips one more, the same as the TreeMap walks in the other
                // strategies.
                while ("com.android.systemui".equals(currentPackageName) || AppInfoUtil.getChooserPackages().contains(currentPackageName)) {
                    index++;
                    if (index >= usefulUsageStats.size()) {
                        break;
                    }
                    String tempPackageName = usefulUsageStats.get(index).getPackageName();
                    if (tempPackageName != null && selfPackage.equals(tempPackageName)) {
                        index++;
                        if (index >= usefulUsageStats.size()) {
                            break;
                        }
                        tempPackageName = usefulUsageStats.get(index).getPackageName();
                    }
                    if (tempPackageName != null) {
                        currentPackageName = tempPackageName;
                    }
                }
                // Placeholder class so that a found package is not turned into a null result
                // below.
                if (!TextUtils.isEmpty(currentPackageName) && TextUtils.isEmpty(className)) {
                    className = "empty_fake_class_name";
                }
            }
            // A result needs both package and class; otherwise null leads to the next round.
            if (TextUtils.isEmpty(currentPackageName) || TextUtils.isEmpty(className)) {
                runningTopActivity = null;
            } else {
                runningTopActivity = new ComponentName(currentPackageName, className);
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug(TAG, currentPackageName + ":" + className);
                }
            }
        } else {
            runningTopActivity = null;
            // An empty final round with the screen on counts toward the instability threshold.
            if (isScreenOn && runningQueryRound == 24) {
                sameTopCount++;
            }
        }
        // Once the threshold of 20 is reached, every later pass refreshes the snapshot.
        if (sameTopCount >= 20) {
            debugStatus = "" + taskEntries;
        }
        if (runningTopActivity == null) {
            if (AppLog.isFileLogEnabled()) AppLog.debug(TAG, "handleInNewWay usefulUsageStats.isEmpty");
            if (runningQueryRound <= 24) {
                runningTopActivity = collectTopActivity(runningQueryRound + 1, false, isScreenOn, lastTimeFunc, foregroundFunc, comparator);
            } else {
                ComponentName effectiveActiveComponent = getCurrentActiveComponent();
                if (effectiveActiveComponent != null) {
                    return effectiveActiveComponent;
                }
                runningTopActivity = getTopActivityFromEvents(time - 3 * 60 * 60 * 1000, time);
                if (runningTopActivity == null) {
                    runningTopActivity = getRunningTopActivity();
                }
            }
        }
        if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleInNewWay，runningTopActivity=" + runningTopActivity);
        return runningTopActivity;
    }

    public Set<String> excludedPackages = new HashSet<>();
    public Set<String> extraExcludedPackages = new HashSet<>();

    /**
     * Replays events between start and end. It keeps the newest resume and one entry per package,
     * and drops either one when a pause matches its class. It returns null when the newest resume
     * was paused afterwards or no entry is left. Otherwise it returns the newest resume or, with
     * multi-front detection, an entry from the map.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ComponentName getTopActivityFromEvents(long start, long end) {
        UsageEvents.Event event = new UsageEvents.Event();
        UsageEvents usageEvents = usageStatsManager.queryEvents(start, end);
        ArrayMap<String, TaskEntry> recentCompNames = new ArrayMap<String, TaskEntry>(10);
        String pkgName = null;
        String cls = null;
        while (usageEvents.hasNextEvent()) {
            boolean hasNextEvent = usageEvents.getNextEvent(event);
            if (!hasNextEvent) {
                break;
            }

            if (event.getEventType() == UsageEvents.Event.DEVICE_SHUTDOWN || event.getEventType() == UsageEvents.Event.DEVICE_STARTUP) {
                // 开关机事件后清空记录
                recentCompNames.clear();
                continue;
            }

            int eventType = event.getEventType();
            if (isResumeEventType(eventType)) {
                pkgName = event.getPackageName();
                cls = event.getClassName();
                TaskEntry taskEntry = recentCompNames.get(pkgName);
                if (taskEntry == null) {
                    taskEntry = new TaskEntry();
                    taskEntry.packageName = pkgName;
                    taskEntry.className = cls;
                    recentCompNames.put(pkgName, taskEntry);
                } else {
                    taskEntry.className = cls;
                }
            } else if (isPauseEventType(eventType)) {
                String tempPkgName = event.getPackageName();
                String tempCls = event.getClassName();
                if (TextUtils.equals(pkgName, tempPkgName) && TextUtils.equals(cls, tempCls)) {
                    pkgName = null;
                    cls = null;
                }
                TaskEntry taskEntry = recentCompNames.get(tempPkgName);
                if (taskEntry != null && TextUtils.equals(taskEntry.className, tempCls)) {
                    recentCompNames.remove(tempPkgName);
                }
            }
        }
        if (TextUtils.isEmpty(pkgName) || recentCompNames.size() == 0) {
            return null;
        } else if (multiFrontEnabled) {
            if (recentCompNames.size() > 1) {
                // With multi-front detection and several entries, the replayed map replaces the
                // shared taskEntries, so getMultiFrontApps then reports these packages.
                taskEntries = recentCompNames;
                if (AppLog.isFileLogEnabled()) {
                    for (String key : recentCompNames.keySet()) {
                        TaskEntry taskEntry = recentCompNames.get(key);
                        AppLog.debug(TAG, "handleOnlyWithEvents found:" + taskEntry.packageName + "/" + taskEntry.className);
                    }
                }
                for (String key : recentCompNames.keySet()) {
                    TaskEntry taskEntry = recentCompNames.get(key);
                    if (TextUtils.equals(pkgName, taskEntry.packageName)) {
                        return new ComponentName(taskEntry.packageName, taskEntry.className);
                    }
                }
            }
            // Returns the first entry in the map's iteration order, which is not necessarily
            // pkgName.
            for (String key : recentCompNames.keySet()) {
                TaskEntry taskEntry = recentCompNames.get(key);
                return new ComponentName(taskEntry.packageName, taskEntry.className);
            }
        }
        return new ComponentName(pkgName, cls);
    }

    /**
     * Asks the activity manager for the single top task. An empty list or a SecurityException
     * yields this app's own activity, and getTopActivity can then map that result again.
     */
    public ComponentName getRunningTopActivity() {
        try {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = PrivacyApiHooks.getRunningTasks(activityManager, 1);
            if (!CollectionUtils.isEmpty(runningTaskInfos)) {
                ComponentName runningTopActivity = runningTaskInfos.get(0).topActivity;
                if (AppLog.isFileLogEnabled()) AppLog.debug(TAG, "runningTopActivity=" + runningTopActivity.getClassName());
                return runningTopActivity;
            } else {
                return new ComponentName(GetAwayApplication.getInstance(), GetAwayActivity.class);
            }
        } catch (SecurityException e) {
            ErrorUtil.error(e);
            return new ComponentName(GetAwayApplication.getInstance(), GetAwayActivity.class);
        }
    }

    /**
     * Pre-Q strategy that works without the reflection flags. It finds a package whose mLastEvent
     * is ACTIVITY_RESUMED and returns it with an empty class. Empty stats recurse with round + 1;
     * past round 24 it returns the cached answer, or the event and running-task fallbacks.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final ComponentName getTopActivityPreQ(int runningQueryRound) {
        if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleBelowQ，round=" + runningQueryRound);
        ComponentName runningTopActivity;
        final long time = TimeUtil.systemMillis();
        final long statTime = computeQueryStart(runningQueryRound, time);
        List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, statTime, time);
        TreeMap<Long, UsageStats> mySortedMap = new TreeMap<>();
        for (UsageStats usageStats : usageStatsList) {
            // Keyed by lastTimeUsed; stats that share a time keep only the later one in the list.
            mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
        }
        if (!mySortedMap.isEmpty()) {
            usageUnstable = true;
            String currentPackageName = null;
            Iterator<Long> keyIterator = mySortedMap.navigableKeySet().descendingIterator();
            while (keyIterator.hasNext()) {
                UsageStats usageStats = mySortedMap.get(keyIterator.next());
                if (lastEventField == null) {
                    try {
                        lastEventField = UsageStats.class.getField("mLastEvent");
                    } catch (NoSuchFieldException e) {
                        break;
                    }
                }
                if (lastEventField == null) {
                    break;
                }
                int mlastEvent = 0;
                try {
                    mlastEvent = lastEventField.getInt(usageStats);
                } catch (IllegalAccessException e) {
                    break;
                }
                if (mlastEvent != UsageEvents.Event.ACTIVITY_RESUMED) {
                    continue;
                }
                currentPackageName = usageStats.getPackageName();
                if ((excludedPackages == null || !excludedPackages.contains(currentPackageName))
                        && !extraExcludedPackages.contains(currentPackageName)) {
                    break;
                }
            }
            // 没有找到前台记录时取最后一条记录，跳过系统界面、选择器以及本应用
            if (currentPackageName == null) {
                Long lastKey = mySortedMap.lastKey();
                currentPackageName = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                while ("com.android.systemui".equals(currentPackageName) || AppInfoUtil.getChooserPackages().contains(currentPackageName)) {
                    Long previousKey = mySortedMap.floorKey(lastKey - 1L);
                    if (previousKey == null || lastKey.equals(previousKey)) {
                        break;
                    }
                    String tempPackageName = mySortedMap.get(previousKey).getPackageName();
                    if (tempPackageName != null && selfPackage.equals(tempPackageName)) {
                        Long skippedKey = mySortedMap.floorKey(previousKey - 1L);
                        if (skippedKey == null || previousKey.equals(skippedKey)) {
                            break;
                        }
                        tempPackageName = mySortedMap.get(skippedKey).getPackageName();
                        previousKey = skippedKey;
                    }
                    if (tempPackageName != null) {
                        currentPackageName = tempPackageName;
                    }
                    lastKey = previousKey;
                }
            }
            runningTopActivity = new ComponentName(currentPackageName, "");
            if (AppLog.isFileLogEnabled()) AppLog.debug(TAG, currentPackageName);
            lastBelowQComponent = runningTopActivity;
        } else {
            if (AppLog.isFileLogEnabled()) AppLog.debug(TAG, "mySortedMap.isEmpty");
            // Starting at round 1, at most rounds 1 to 25 run before the final fallbacks.
            if (runningQueryRound <= 24) {
                runningTopActivity = getTopActivityPreQ(runningQueryRound + 1);
            } else {
                if (lastBelowQComponent != null) {
                    if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "usageEventsEmpty，lastComponentNameBelowQ=" + lastBelowQComponent.getPackageName() + "," + lastBelowQComponent.getClassName());
                    return lastBelowQComponent;
                }
                runningTopActivity = getTopActivityFromEvents(time - 3 * 60 * 60 * 1000, time);
                if (runningTopActivity == null) {
                    runningTopActivity = getRunningTopActivity();
                }
            }
        }
        if (AppLog.isFileLogEnabled()) AppLog.info(TAG, "handleBelowQ，runningTopActivity=" + runningTopActivity);
        return runningTopActivity;
    }


    /**
     * 无障碍服务稳定时，取其记录的双开应用前台 activity
     */
    @Nullable
    public final ComponentName getCurrentActiveComponent() {
        if (checkDoubleApps && accessibilityStable){
            ComponentName componentName = MonitorTaskService.getCurrentFrontActivity();
            if (componentName != null && isDoubleApp(componentName.getPackageName())) {
                return new ComponentName(AppInfoUtil.toDoubleAppPackage(componentName.getPackageName()), componentName.getClassName());
            }
        }
        return null;
    }

    /**
     * Set when the instance is created, so the application object must already exist then.
     */
    public String selfPackage = GetAwayApplication.getInstance().getPackageName();

    /**
     * 视为前台的事件类型：1 与 4
     */
    public static boolean isResumeEventType(int eventType) {
        // getTopActivityQ, collectTopActivity, getTopActivityFromEvents and the foreground tests
        // all use this test; a change here changes all of them.
        return eventType == 1
                || eventType == 4;
    }

    /**
     * Covers the two pause types plus two further types.
     */
    public static boolean isStopEventType(int eventType) {
        return eventType == 2
                || eventType == 3
                || eventType == 23
                || eventType == 24;
    }

    /**
     * Pause types: these clear the resumed class in every event replay.
     */
    public static boolean isPauseEventType(int eventType) {
        return eventType == 2
                || eventType == 3;
    }

    /**
     * 查询窗口附加时长
     */
    public long queryWindow = 0L;

    /**
     * Set whenever a query returns usage data and cleared by resetState or after 3 quiet minutes.
     * While it is set, the reuse path runs and isUsagePermissionUnstable can answer true.
     */
    public boolean usageUnstable = false;

    /**
     * 最近一次查询到的应用统计
     */
    public List<UsageStats> usefulUsageStats = new ArrayList<>(32);
    /**
     * Counts sort failures for the one-in-fifty reporting.
     */
    public int errorCount;

    /**
     * 按轮次计算查询起始时间，轮次越大窗口越长
     */
    public final long computeQueryStart(int runningQueryRound, long time) {
        // Windows: round 0 → 20 s; 1–6 → 2 minutes per round (round 2 → 4 min); 7–12 → 20 minutes
        // per step (round 9 → 60 min); 13–18 → round minus 10 hours (13 → 3 h); 19–24 → three
        // times round minus 10 hours (24 → 42 h). Any other round, negative or above 24, falls
        // back to 20 s.
        long statTime = time - 20000L;
        if (runningQueryRound != 0) {
            long span;
            if (runningQueryRound >= 1 && runningQueryRound <= 6) {
                span = runningQueryRound * 2 * 60000L;
            } else if (runningQueryRound >= 7 && runningQueryRound <= 12) {
                span = (runningQueryRound - 6) * 1200000;
            } else if (runningQueryRound >= 13 && runningQueryRound <= 18) {
                span = (runningQueryRound - 10) * 3600000L;
            } else if (runningQueryRound >= 13 && runningQueryRound <= 24) {
                span = (runningQueryRound - 10) * 10800000;
            } else {
                return statTime;
            }
            statTime = time - span;
        }
        return statTime;
    }

    /**
     * Returns the shared instance held by InstanceHolder.
     */
    public static RunningTaskUtil getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The holder class is loaded when getInstance is first called, so the instance is built then,
     * with the application context.
     */
    public static class InstanceHolder {
        public static RunningTaskUtil instance = new RunningTaskUtil(GetAwayApplication.getInstance());

        public static RunningTaskUtil getInstance() {
            return instance;
        }
    }

    /**
     * Obtains the usage stats service only from Lollipop on, since it is needed there alone. The
     * string keys are the platform's service names for usage stats and the activity manager.
     */
    public RunningTaskUtil(Context context) {
        isOreoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        checkDoubleApps = true;
        doubleAppList = new HashSet<>();
        multiFrontInterval = 0L;
        wasMultiFront = false;
        multiFrontSince = -1L;
        keepAlivePackages = new HashSet<>();
        taskEntries = new ArrayMap<>(10);
        debugCounter = 0;
        if (isAndroidLOrLater) {
            usageStatsManager = (UsageStatsManager) PrivacyHooker.getSystemService(context.getApplicationContext(), "usagestats");
        }
        activityManager = (ActivityManager) PrivacyHooker.getSystemService(context.getApplicationContext(), "activity");
        // On one device family, a vendor package is added to the extra exclusions.
        if (AppState.isXiaomi) {
            extraExcludedPackages.add("com.xiaomi.subscreencenter");
        }
        loadConfig();
    }

    /**
     * Needs both a working usage source and a same-top count of at least 20. Every true answer
     * counts in debugCounter, and the report goes out on answers 1, 11, 21 and so on.
     */
    public boolean isUsagePermissionUnstable(){
        if (usageUnstable && sameTopCount >= 20) {
            if (++debugCounter % 10 == 1) {
                GetAwayApplication.getInstance().reportError(
                        new Throwable("isUsagePermissionMaybeUnstable appStatusMap = " + debugStatus));
            }
            return true;
        }
        return false;
    }

    // 最近 10 小时查询不到任何使用统计时返回 true
    public boolean hasUsageAccess() {
        // The window covers 10 hours, that is 36,000,000 ms. A thrown query counts as empty and so
        // returns true; before Lollipop the answer is always false.
        if (isAndroidLOrLater) {
            final long time = TimeUtil.systemMillis();
            List<UsageStats> usageStatsList;
            try {
                usageStatsList = usageStatsManager.queryUsageStats(
                        UsageStatsManager.INTERVAL_DAILY, time - 1000 * 3600 * 10, time);
            } catch (Throwable e) {
                usageStatsList = null;
            }
            return CollectionUtils.isEmpty(usageStatsList);
        }
        return false;
    }

    /**
     * Clears the cached answers and the entry map. The next getTopActivityQ call again reads
     * events from boot.
     */
    public void resetState(){
        queriedOnce = false;
        usageUnstable = false;
        taskEntries.clear();
        lastBelowQComponent = null;
        lastAboveQComponent = null;
        sameTopCount = 0;
    }

    /**
     * Multi-front detection is on by default from Q. A device flag sets the interval to 1000 or
     * 1500 ms; without a match the interval keeps its earlier value. queryWindow is 3000 ms plus
     * the interval, e.g. 4500 with 1500.
     */
    public void loadConfig() {
        checkDoubleApps = PreferenceUtil.getBoolean("both_tag_check_double_apps", true);
        checkAllDoubleApps = PreferenceUtil.getBoolean("both_tag_check_double_app_for_all", false);
        doubleAppList = DoubleAppListSaver.getLocalDoubleAppListWithMember();
        multiFrontEnabled = PreferenceUtil.getBoolean("multy_front_detect", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
        if ((AppState.isOppo || AppState.isOnePlus) && AppState.isAndroid13OrLater) {
            multiFrontInterval = 1000;
        } else if (AppState.isOsVersion14Plus) {
            multiFrontInterval = 1000;
        } else if (AppState.isVivo && AppState.isAboveAndroid13){
            multiFrontInterval = 1000;
        } else if (AppState.isHonor && AppState.isHonorOsAtLeast38) {
            multiFrontInterval = 1500;
        } else if (AppState.isAndroid15OrLater){
            multiFrontInterval = 1000;
        }
        queryWindow = 3000 + multiFrontInterval;
    }

    public void setFocusedComponent(ComponentName componentName) {
        this.focusedComponent = componentName;
    }

    /**
     * An empty package or disabled checking gives false. Otherwise the answer comes from the saved
     * list, or, with checkAllDoubleApps, covers every app that is neither a home app nor
     * whitelisted.
     */
    public boolean isDoubleApp(String packageName) {
        if (!checkDoubleApps || TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!checkAllDoubleApps) {
            return doubleAppList.contains(packageName);
        }
        final GetAwayApplication context = GetAwayApplication.getInstance();
        return !AppInfoUtil.getHomePackages(context).contains(packageName)
                && !AppInfoUtil.getAllWhitelistPackages(context).contains(packageName);
    }

    /**
     * Replaces the set outright; collectTopActivity reads it during keep-alive pruning.
     */
    public void setKeepAlivePackages(@NonNull Set<String> keepAlivePackages) {
        this.keepAlivePackages = keepAlivePackages;
    }

    /**
     * Reports 1 when multi-front detection is off, whatever the entry map holds.
     */
    public int getMultiFrontCount() {
        return multiFrontEnabled ? taskEntries.size() : 1;
    }

    /**
     * The set is new, but it holds the same TaskEntry objects that later queries update.
     */
    public Set<TaskEntry> getMultiFrontApps() {
        if (!multiFrontEnabled) {
            return Collections.emptySet();
        }
        return new HashSet<>(taskEntries.values());
    }

    /**
     * Packages that get the keep-alive multi-front treatment.
     */
    public Set<String> keepAlivePackages;

    /**
     * Uses tryAgain true and the screen state from the monitor.
     */
    public ComponentName getTopActivity() {
        final ComponentName topActivityQ = getTopActivity(true, MonitorHandler.instance().isScreenOn());
        return topActivityQ;
    }

    /**
     * Q and later use the round strategy from round 9 (60 min) with multi-front detection or round
     * 2 (4 min) without it, until both reflection lookups have been tried and failed. Pre-Q uses
     * round 6 or 2 while mLastEvent may be reachable, else getTopActivityPreQ from round 6 or 1.
     * An answer naming this app is replaced by the running-task result.
     */
    public ComponentName getTopActivity(boolean tryAgain, boolean isScreenOn) {
        ComponentName runningTopActivity;
        if (isAndroidLOrLater) {
            if (isAndroidQOrLater) {
                if (isOreoOrLater && (!foregroundMethodFailed || foregroundMethod != null || !activitiesFieldFailed || activitiesField != null)) {
                    runningTopActivity = getTopActivityQByRound(multiFrontEnabled ? 9 : 2, isScreenOn);
                } else {
                    runningTopActivity = getTopActivityQ(tryAgain, isScreenOn);
                }
            } else {
                if (isOreoOrLater && (!lastEventFieldFailed || lastEventField != null)) {
                    runningTopActivity = getTopActivityPreQByRound(multiFrontEnabled ? 6 : 2, isScreenOn);
                } else {
                    runningTopActivity = getTopActivityPreQ(multiFrontEnabled ? 6 : 1);
                }
            }
            if (runningTopActivity.getPackageName().equals(selfPackage)) {
                runningTopActivity = getRunningTopActivity();
            }
        } else {
            // Before Lollipop only the running-task list is available, and it counts as a working
            // source.
            usageUnstable = true;
            runningTopActivity = getRunningTopActivity();
        }
        return runningTopActivity;
    }

    /**
     * Cached handle to the hidden mLastEvent field, filled by whichever path reaches it first.
     */
    public Field lastEventField;

    /**
     * Refreshes the flag read by getCurrentActiveComponent and returns the new value.
     */
    public boolean updateAccessibilityStable() {
        this.accessibilityStable = MonitorTaskService.isAccessibilityStable(GetAwayApplication.getInstance());
        return accessibilityStable;
    }

    public boolean isUsageUnstable(){
        return usageUnstable;
    }

    /**
     * Last value from updateAccessibilityStable; false until that method is first called.
     */
    public boolean accessibilityStable;

    /**
     * Explains usage access in steps; with autoNav the last step opens the usage access settings.
     * The callback hears onConfirm when the dialog was left through the last step, else onCancel.
     */
    public final void showUsageAccessDialog(final View container, final boolean autoNav, final Context context, final UsageCallback usageCallback) {
        // step counts presses of the positive button. With autoNav it advances twice through the
        // three tips, otherwise once. The next press sets autoNavInner and closes the dialog, so
        // onDismiss reports a confirm.
        final Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            ScrollTextView scrollTextView;
            int step = 0;
            boolean autoNavInner = false;

            @Override
            public void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollTextView = (ScrollTextView) dialog.findViewById(R.id.scroll_text_view);
                scrollTextView.setShowAnimation(true);
                scrollTextView.setContents(new String[]{context.getString(R.string.request_usage_setting_msg),
                        context.getString(R.string.request_usage_setting_msg_1),
                        context.getString(R.string.request_usage_setting_msg_2),
                });
                scrollTextView.setScrollingTextListener(new ScrollTextView.ScrollingTextListener() {
                    @Override
                    public void onTipShown(int position) {
                        // The third tip, at position 2, gets its own button label.
                        dialog.positiveAction(position == 2 ? R.string.request_usage_setting_confirm_2 : R.string.request_usage_setting_confirm);
                    }

                    @Override
                    public void onLastTipShown() {
                    }
                });
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dh) {
                // Example without autoNav: the first press shows the second tip, and the second
                // press closes the dialog with a confirm, without opening settings.
                if (step < (autoNav ? 2 : 1)) {
                    scrollTextView.showNext();
                    step++;
                } else {
                    if (autoNav) {
                        try {
                            context.startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
                        } catch (Throwable throwable) {
                            // A failure to open settings shows a snackbar, but the dialog still
                            // closes as confirmed.
                            SnackbarUtil.show(container, R.string.open_setting_failed_diy);
                        }
                    }
                    autoNavInner = true;
                    super.onPositiveActionClicked(dh);
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dh) {
                // Cancelling clears the flag, so onDismiss reports onCancel.
                autoNavInner = false;
                super.onNegativeActionClicked(dh);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // onDismiss also runs when the dialog is closed without either button, and then
                // reports onCancel because the flag is still false.
                super.onDismiss(dialog);
                if (usageCallback != null) {
                    if (autoNavInner) {
                        usageCallback.onConfirm();
                    } else {
                        usageCallback.onCancel();
                    }
                }
            }
        };
        ((SimpleDialog.Builder) builder).positiveAction(context.getString(R.string.request_usage_setting_confirm))
                .negativeAction(context.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_white_list_warnning);
        // The context is cast to AppCompatActivity, so it must be one; the dialog runs as a
        // fragment in its fragment manager.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * Receives the outcome of showUsageAccessDialog once, when the dialog is dismissed.
     */
    public interface UsageCallback {
        void onConfirm();

        void onCancel();
    }
}
