/*
 * Decides whether the foreground app is used within its configured limits and punishes it when a
 * limit is hit. refresh turns enabled settings into time-of-day add and remove schedules. isActive
 * moves due entries into activeSettings and, on any change, notifyChanged rebuilds the wrapper
 * maps through buildMonitorState, which replays the usage records of the current day.
 * setActivityState and evaluateForeground pass each foreground component to applyBlackRules, which
 * updates counters and streaks, writes tip text and flags into the shared monitorState, and calls
 * punishApp on a breach. Pause windows loaded by release hide settings by key, and
 * schedulePauseEnd posts a reload at the earliest pause end.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.PauseAppMonitorSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * AppMonitor Helper
 * <p>
 * see {@link PomodoroSoundController}
 */
public class AppMonitorHelper implements MonitorStrategy {
    //每天起始时间点的占位设置
    public static final MonitorBlackListSaver.AdvancedBlackSetting resetSetting = new MonitorBlackListSaver.AdvancedBlackSetting();

    static {
        // Gives the placeholder a key so it can be scheduled at today's start in both maps; the
        // check methods strip it from each due set before changing activeSettings.
        resetSetting.packageName = "reset_advanced_black_setting";
    }

    /**
     * Posted by schedulePauseEnd for the earliest pause end; it refreshes monitors and state, then
     * calls schedulePauseEnd again to arm the next pause end.
     */
    public final Runnable checkRunnable = () -> reloadAndSchedule();
    /**
     * Fed by applyBlackRules with each package's paused flag; its boolean result is read as a
     * just-paused-or-resumed signal. release marks packages already inside a pause window.
     */
    public final PauseUsageUtil.PauseTracker pauseTracker = new PauseUsageUtil.PauseTracker();
    //计划添加黑名单
    public TreeMap<Long, Set<MonitorBlackListSaver.AdvancedBlackSetting>> scheduledAdds = new TreeMap<>();
    //计划移除黑名单
    public TreeMap<Long, Set<MonitorBlackListSaver.AdvancedBlackSetting>> scheduledRemoves = new TreeMap<>();
    //活动计划的黑名单
    public Set<MonitorBlackListSaver.AdvancedBlackSetting> activeSettings = new HashSet<>();
    //加载完毕
    public boolean loaded;
    /**
     * Shared state: supplies nowMillis and receives tipInfo, floatState, isOnMonitoredApp and the
     * punishment flags.
     */
    public PomodoroSoundController monitorState;
    public Context context;
    /**
     * Packages whose covering settings are all marked doNotCostMonitorTime, or where each setting
     * has at least one of the three exemption flags; rebuilt by notifyChanged.
     */
    public Set<String> noCostPackages;
    /**
     * Packages whose covering settings all have whiteList set; isWhitelisted reads it.
     */
    public Set<String> whiteListPackages;
    /**
     * Packages whose covering settings all have whiteListRecoverTime set; isLocked reads it.
     */
    public Set<String> whiteListRecoverPackages;
    /**
     * White-listed or recover packages kept under watch because at least one setting has a
     * positive openCondition.
     */
    public Set<String> openConditionPackages;
    /**
     * One wrapper per setting key, which is a package name or a category key; if two settings
     * share a key, the later one wins.
     */
    public Map<String, AppUsageWrapper> wrapperByPackage;
    /**
     * Concrete package to every wrapper that covers it, including category wrappers; null after
     * clearAll, which the readers check for.
     */
    public Map<String, List<AppUsageWrapper>> wrappersByPackage;
    /**
     * Earliest restEndTime at which refreshExpiry must rescan; Long.MAX_VALUE means none pending.
     * updateNextCheck only ever lowers it.
     */
    public long nextCheckMillis = Long.MAX_VALUE;
    //计划的添加，移除检查的时间
    public long nextAddCheck, nextRemoveCheck;
    //黑名单规则
    public Map<String, List<MonitorBlackListSaver.AdvancedBlackSetting>> blackListsByPackage;
    //暂停时间设置
    public Map<String, List<PauseAppMonitorSaver>> pauseSavers = new HashMap<>();
    /**
     * Concrete package to the setting keys that cover it; applyBlackRules uses it to tell whether
     * the previous foreground package shares a monitor.
     */
    public Map<String, Set<String>> categoryMonitors;
    /**
     * Setting key to the packages it covers: a single package, or the members of a category.
     */
    public Map<String, Set<String>> packageGroups;
    //前台应用
    public String currentPackage;
    //上一次使用的
    public String lastPackage;

    /**
     * The four package sets are created once as synchronized sets and later only cleared and
     * refilled by notifyChanged. Both wrapper maps start empty instead of null, so lookups before
     * the first build return null lists.
     */
    public AppMonitorHelper(PomodoroSoundController monitorState) {
        this.monitorState = monitorState;
        context = GetAwayApplication.getContext();
        whiteListPackages = Collections.synchronizedSet(new HashSet<>());
        whiteListRecoverPackages = Collections.synchronizedSet(new HashSet<>());
        noCostPackages = Collections.synchronizedSet(new HashSet<>());
        openConditionPackages = Collections.synchronizedSet(new HashSet<>());
        wrapperByPackage = new HashMap<>();
        wrappersByPackage = new HashMap<>();
    }

    /**
     * Key used by the pause filter. For category settings this is the category key, so pauses
     * apply per setting key, not per member app.
     */
    public static String getWrapperPackage(AppUsageWrapper w) {
        return w.setting.packageName;
    }

    /**
     * Posted one second after a conflicting multi-window launch; it shows the conflict message and
     * returns to the home screen.
     */
    private void showConflictToast() {
        ToastUtil.showRes(R.string.appmonitor_toast_two_app_monitor_conflict);
        AppState.startLauncher(context);
    }

    private void reloadAndSchedule() {
        MonitorHandler.getInstance().refreshMonitors();
        MonitorHandler.getInstance().refreshState();
        schedulePauseEnd();
    }

    /**
     * Returns true after sending the user home. When punishOpen is passed true, the loop cannot
     * clear it, so any non-empty list is punished. When it is false, the check runs only if
     * justResume is set and the alarm checker is enabled. It then asks checkOpenCondition for each
     * wrapper with a positive openCondition until one says to punish. Wrappers with openCondition
     * at 0 or below are skipped.
     */
    public boolean punishOnOpen(List<AppUsageWrapper> effectedAppUsages, String pkg, boolean punishOpen, boolean justResume) {
        if (CollectionUtils.isEmpty(effectedAppUsages))
            return false;
        if (punishOpen || (justResume && MonitorHandler.getInstance().alarmChecker.enabled)) {
            for (AppUsageWrapper effectedAppMonitor : effectedAppUsages) {
                if (effectedAppMonitor.setting.openCondition <= 0)
                    continue;
                if (!punishOpen)
                    punishOpen = MonitorHandler.getInstance().alarmChecker.checkOpenCondition(effectedAppMonitor, pkg);
                if (punishOpen)
                    break;
            }
            if (punishOpen) {
                //回到桌面，并设置一个虚拟的前台组件
                AppState.startLauncher(GetAwayApplication.getContext());
                // The foreground is set to a placeholder class in the home package, so later
                // checks see the launcher rather than the app that was just left.
                ComponentName fakeComponentName = new ComponentName(LauncherAuthorityHelper.getHomePackageName(context), "fake_launcher_class_name");
                MonitorHandler.getInstance().setForegroundComponent(fakeComponentName);
                return true;
            }
        }
        return false;
    }

    //到达计划时间的设置加入活动列表
    public final boolean checkScheduledAdd() {
        // firstKey throws NoSuchElementException on an empty TreeMap; the catch turns that into
        // null.
        Long nextScheduledCheck = null;
        try {
            nextScheduledCheck = scheduledAdds.firstKey();
        } catch (Exception e) {
        }
        AppLog.info("AppMonitorHelper", "checkScheduledAddAppMonitor nextScheduledCheck：" + nextScheduledCheck);
        // 没有计划任务，直接返回
        if (nextScheduledCheck == null) {
            return false;
        }
        // The scan is skipped only when both nextAddCheck and the earliest key are still ahead.
        // Because refresh sets nextAddCheck to 0, the first call after refresh is limited by the
        // earliest key alone.
        long now = monitorState.nowMillis;
        //时间没到，直接返回
        if (now < nextAddCheck && now < nextScheduledCheck)
            return false;
        AppLog.info("AppMonitorHelper", "checkScheduledAddAppMonitor monitor.now：" + monitorState.nowMillis);
        AppLog.info("AppMonitorHelper", "checkScheduledAddAppMonitor nextCheckAddMillis：" + nextAddCheck);
        boolean needUpdate = false;
        // Walks keys in ascending order, merges every due set into activeSettings and deletes its
        // key; the first future key ends the walk and becomes nextAddCheck. Example: keys 08:00,
        // 12:00 and 18:00 at now 13:00 activate the first two and leave nextAddCheck at 18:00.
        Iterator<Long> it = scheduledAdds.keySet().iterator();
        while (it.hasNext()) {
            Long start = it.next();
            //时间没到，记录下一次检查时间
            if (monitorState.nowMillis < start) {
                nextAddCheck = start;
                break;
            }
            Set<MonitorBlackListSaver.AdvancedBlackSetting> appMonitors = scheduledAdds.get(start);
            // The emptiness test runs before the placeholder is removed, so a key holding only
            // resetSetting still reports a change, and the day-start entry forces a rebuild.
            if (!CollectionUtils.isEmpty(appMonitors)) {
                appMonitors.remove(resetSetting);
                activeSettings.addAll(appMonitors);
                needUpdate = true;
                AppLog.info("AppMonitorHelper", "checkScheduledAddAppMonitor：" + appMonitors);
            }
            it.remove();
        }
        return needUpdate;
    }

    /**
     * Same walk as checkScheduledAdd over end times. Due settings leave activeSettings and the
     * first future end becomes nextRemoveCheck.
     */
    public final boolean checkScheduledRemove() {
        Long nextScheduledCheck = null;
        try {
            nextScheduledCheck = scheduledRemoves.firstKey();
        } catch (Exception e) {
        }
        if (nextScheduledCheck == null) {
            return false;
        }
        long now = monitorState.nowMillis;
        // As in checkScheduledAdd, refresh zeroes nextRemoveCheck, so only the earliest key can
        // delay the scan.
        if (now < nextRemoveCheck && now < nextScheduledCheck)
            return false;
        boolean needUpdate = false;
        Iterator<Long> it = scheduledRemoves.keySet().iterator();
        while (it.hasNext()) {
            Long end = it.next();
            //如果时间还未到
            if (monitorState.nowMillis < end) {
                nextRemoveCheck = end;
                break;
            }
            Set<MonitorBlackListSaver.AdvancedBlackSetting> appMonitors = scheduledRemoves.get(end);
            if (!CollectionUtils.isEmpty(appMonitors)) {
                AppLog.info("AppMonitorHelper", "checkScheduledRemoveAppMonitor：" + appMonitors);
                appMonitors.remove(resetSetting);
                activeSettings.removeAll(appMonitors);
                needUpdate = true;
            }
            it.remove();
        }
        return needUpdate;
    }

    /**
     * Callers treat a positive result as paused and 0 as running; applyBlackRules subtracts
     * nowMillis from the smallest value to get the time left, so the value is used as a pause end
     * point.
     */
    public final long getPauseRemaining(String pkg, long now) {
        return PauseUsageUtil.remainingPause(pauseSavers, pkg, now);
    }

    /**
     * Drops wrappers whose setting key is paused at now; pauses are looked up by
     * getWrapperPackage.
     */
    public final List<AppUsageWrapper> filterActive(List<AppUsageWrapper> list, long now) {
        return PauseUsageUtil.filterUnpaused(list, AppMonitorHelper::getWrapperPackage, pauseSavers, now);
    }

    /**
     * Updates currentPackage only after applyBlackRules has run, so applyBlackRules still sees the
     * previous package when it computes isNewTrigger.
     */
    public void evaluateForeground(boolean forceUpdate, ComponentName current, boolean justResume) {
        String pkgName = current.getPackageName();
        if (MonitorHandler.getInstance().isIgnoredPackage(pkgName))
            return;
        //待测试到的应用
        List<AppUsageWrapper> effectedAppUsages = wrappersByPackage.get(pkgName);
        //非监控App，不需要管理
        if (CollectionUtils.isEmpty(effectedAppUsages)) {
            return;
        }
        // With the chat exemption on, the two listed package names are left alone without touching
        // isOnMonitoredApp or currentPackage.
        if (MonitorHandler.getInstance().isChatAppExempt() && (TextUtils.equals(pkgName, "com.tencent.mm") || TextUtils.equals(pkgName, MonitorHandler.WECHAT_PACKAGE_NAME)))
            return;
        //更新监控状态
        monitorState.isOnMonitoredApp = applyBlackRules(effectedAppUsages, forceUpdate, current, justResume);

        updateCurrentPackage(pkgName);
    }

    /**
     * Returns the new monitoring flag: true when the app may keep running under watch, false after
     * punishing or when evaluation is skipped. It also fills tipInfo and floatState as side
     * effects.
     */
    public boolean applyBlackRules(List<AppUsageWrapper> effectedAppUsages, boolean forceUpdate, ComponentName currentPkgName, boolean justResume) {
        // Resetting first means every early return leaves the tip collapsed unless a branch below
        // sets a state.
        monitorState.floatState = TipViewController.DisplayState.none;
        // True on the first evaluation after switching apps; it gates toasts, open-condition
        // checks and the resume toast.
        boolean isNewTrigger = !TextUtils.equals(currentPackage, currentPkgName.getPackageName());
        // punishApp sets isSuspended, so after a punishment nothing is evaluated until a forced
        // update or until the state is cleared elsewhere.
        if (!forceUpdate && (monitorState.isPunishActive || monitorState.isSuspended))
            return false;
        List<AppUsageWrapper> active = new ArrayList<>(effectedAppUsages.size());
        long minPause = Long.MAX_VALUE;
        String blockedPkg = null;
        boolean justPausedOrResume = false;
        // Splits wrappers into active and paused ones. For paused wrappers it keeps the smallest
        // pause value with its package and lets the streak cool down over the time since lastTime.
        for (AppUsageWrapper wrapper : effectedAppUsages) {
            String pkg = wrapper.setting.packageName;
            long remaining = getPauseRemaining(pkg, monitorState.nowMillis);
            boolean justResume1 = pauseTracker.update(pkg, remaining > 0);
            if (remaining == 0) {
                active.add(wrapper);
                justPausedOrResume |= justResume1;
            } else {
                if (remaining < minPause) {
                    minPause = remaining;
                    blockedPkg = pkg;
                }
                //set自然冷却时间
                double consumePercentage = wrapper.setting.secondsRestInARow == 0 ? 100000 : (wrapper.setting.secondsInARow * 1d / wrapper.setting.secondsRestInARow);
                // The cooling rate is secondsInARow / secondsRestInARow, and a zero rest time uses
                // 100000, so the streak clears almost at once. Example: 600 s allowed with 300 s
                // rest gives a rate of 2, so a 90 s gap removes 180 s of streak.
                double interval = Math.max(0, (monitorState.nowMillis - wrapper.lastTime) * consumePercentage);
                wrapper.inARowUsage -= interval;

                // Clamping keeps the streak from going negative after a long gap.
                if (wrapper.inARowUsage < 0)
                    wrapper.inARowUsage = 0;
                //update last time
                wrapper.lastTime = monitorState.nowMillis;
            }
        }
        // Every covering setting is paused. The app stays usable, and all three tip lines show the
        // time left on the pause that ends soonest. The toast appears only on a new trigger.
        if (active.isEmpty()) {
            long pauseLeft = minPause - monitorState.nowMillis;
            String reason = AppInfoUtil.getAppLabel(context, blockedPkg);
            String time = TimeUtil.formatShortDuration((int) (pauseLeft / 1000));
            if (isNewTrigger) {
                ToastUtil.showText(reason + context.getString(R.string.app_monitor_helper_resume_supervision_after, time));
            }
            monitorState.tipInfo.packageName = currentPkgName.getPackageName();
            monitorState.tipInfo.showInARow = true;
            monitorState.tipInfo.showMonitor = true;
            monitorState.tipInfo.showToday = true;

            monitorState.tipInfo.monitorText = context.getString(R.string.app_monitor_pause_desc, time);
            monitorState.tipInfo.todayText = monitorState.tipInfo.inARowText = monitorState.tipInfo.monitorText;
            //通过剩余时间调节显示状态：小于2分钟展开，小于5分钟隐藏
            long timeLeft = pauseLeft / (60 * 1000);
            // Whole minutes truncate. Example: 90 s left gives 1 and expands the tip, 4 min 59 s
            // gives 4 and hides it, and 10 min leaves it at none.
            if (timeLeft < 2) {
                monitorState.floatState = TipViewController.DisplayState.expand;
            } else if (timeLeft < 5) {
                monitorState.floatState = TipViewController.DisplayState.hide;
            }
            AppUsageRecord.updateUsageState(monitorState.nowMillis, currentPkgName.getPackageName(), "app_monitor_pause", PomodoroSoundController.getInstance().isPunishActive());
            return true;
        }
        //黑名单优先，如果存在即时处罚黑名单,处罚
        for (AppUsageWrapper appUsage : active) {
            // A forbidden setting punishes at once, before open conditions or counters are looked
            // at. justRecord false also makes punishApp log the usage state. Only the first
            // forbidden wrapper is handled.
            if (appUsage.setting.forbiden) {
                punishApp(appUsage.setting, false, currentPkgName);
                appUsage.setForbidden(true);
                String punishIm = context.getString(R.string.running_punish_black_list_notify);
                notifyPunish(appUsage, punishIm);
                return false;
            }
        }
        //其次判断开启条件是否符合
        Callback2 punishComplete;
        // Free mode passes punishOpen true, so any active wrapper sends the user home. Otherwise
        // open conditions are checked only on a new trigger or when an active wrapper's pause
        // state just changed.
        if (punishOnOpen(active, currentPkgName.getPackageName(), MonitorHandler.getInstance().isFreeMode, isNewTrigger || justPausedOrResume))
            return false;
        // A resumed activity stops here, so its time is neither recorded nor counted against the
        // limits.
        if (justResume) {
            return false;
        }
        //记录使用信息
        AppUsageRecord.UsageResult result = AppUsageRecord.updateUsageState(monitorState.nowMillis, currentPkgName.getPackageName(), noCostPackages.contains(currentPkgName.getPackageName()) ? "monitor_grey" : "monitor_black", PomodoroSoundController.getInstance().isPunishActive());
        // When result.finished, each wrapper gains one start for this monitor and for today. Its
        // streak grows by the gap since lastTime if the previous current package is covered by the
        // same setting key, and cools down otherwise. Without finished, result.duration joins the
        // streak only while lastPackage is null or still this package.
        for (AppUsageWrapper effectedAppUsage : active) {
            if (result.finished) {
                effectedAppUsage.monitorStartCount++;
                effectedAppUsage.todayStartCount++;
                lastPackage = currentPkgName.getPackageName();
                // categoryMonitors maps the previous package to its setting keys; membership of
                // this wrapper's key means the time in between counts as continuous use.
                Set<String> set = currentPackage == null ? null : categoryMonitors.get(currentPackage);
                //之前的应用属于同一监控时，中间的时间计入连续使用
                if (set != null && set.contains(effectedAppUsage.setting.packageName)) {
                    //增加使用
                    effectedAppUsage.inARowUsage += monitorState.nowMillis - effectedAppUsage.lastTime;
                } else {
                    //set自然冷却时间
                    double consumePercentage = effectedAppUsage.setting.secondsRestInARow == 0 ? 100000 : (effectedAppUsage.setting.secondsInARow * 1d / effectedAppUsage.setting.secondsRestInARow);
                    // Same cooling formula as for paused wrappers, applied to the gap since this
                    // wrapper was last seen.
                    double interval = Math.max(0, consumePercentage * (monitorState.nowMillis - effectedAppUsage.lastTime));
                    effectedAppUsage.inARowUsage -= interval;
                }
                //防溢出
                if (effectedAppUsage.inARowUsage < 0)
                    effectedAppUsage.inARowUsage = 0;
            } else {
                // Another package seen since the last finished result leaves the streak untouched
                // for this duration.
                if (lastPackage == null || TextUtils.equals(lastPackage, currentPkgName.getPackageName())) {
                    lastPackage = currentPkgName.getPackageName();
                    effectedAppUsage.inARowUsage += result.duration;
                }
            }
            // Daily and this-monitor totals grow by result.duration in every case, including paths
            // where the streak does not.
            effectedAppUsage.allDayUsage += result.duration;
            effectedAppUsage.thisMonitorUsage += result.duration;
        }
        monitorState.tipInfo.packageName = currentPkgName.getPackageName();
        //多应用监控情况下，剩余时间和次数取最小值
        boolean showSecond = false;
        boolean showList = false;
        long min2 = -1;//剩余秒数
        long times2 = -1;//剩余次数

        // Remaining values are computed when either the tip shows them or toasts are on, because
        // the resume toast uses min2 and times2.
        if (monitorState.showCurrentAppLeftTime || monitorState.appMonitorToast) {
            long left = -1;//连续使用剩余秒数
            String inARowTime = "00:00";
            for (AppUsageWrapper effectedAppUsage : active) {
                // -1 means no streak limit, and wrappers still resting are left out. Example: 900
                // s allowed with 600000 ms used leaves 900 - 600 = 300 s.
                if (effectedAppUsage.setting.secondsInARow != -1 && monitorState.nowMillis >= effectedAppUsage.restEndTime) {
                    long timeleft = (long) (effectedAppUsage.setting.secondsInARow - effectedAppUsage.inARowUsage / 1000);
                    if (timeleft > 0) {
                        left = minOrFirst(left, timeleft);
                        if (monitorState.showCurrentAppLeftTime)
                            monitorState.tipInfo.showInARow = true;
                    }
                }
            }
            // Example: 125 s left formats as 2 and 5; under 120 s expands the tip and under 300 s
            // hides it.
            if (left > 0) {
                inARowTime = StringUtil.formatTwoParts(left * 1000 / (1000 * 60), (left * 1000 % (1000 * 60) / 1000));
                //如果只剩下2分钟，提供警示
                if (left < 2 * 60) {
                    showSecond = true;
                } else if (left < 5 * 60) {
                    showList = true;
                }
            }
            if (monitorState.showCurrentAppLeftTime)
                monitorState.tipInfo.inARowText = inARowTime;

            // left is still -1 when no streak limit applies, in which case min2 stays unset.
            min2 = minOrFirst(min2, left);

            // Cleared so the start-count and minute parts below rebuild the text from scratch.
            if (monitorState.showCurrentAppLeftTime)
                monitorState.tipInfo.monitorText = "";
            //多应用场景，找最小次数作为显示次数
            long times = -1;
            // Remaining starts for this monitor are thisMonitorStartTimes - monitorStartCount,
            // counting only positive values. Ten or fewer expands the tip and twenty or fewer
            // hides it; the daily check uses strict comparisons.
            for (AppUsageWrapper effectedAppUsage : active) {
                if (effectedAppUsage.setting.thisMonitorStartTimes == -1)
                    continue;
                long timesLeft = effectedAppUsage.setting.thisMonitorStartTimes - effectedAppUsage.monitorStartCount;
                if (timesLeft > 0) {
                    times = minOrFirst(times, timesLeft);
                }
            }
            boolean showTime = false;
            if (times > 0) {
                showTime = true;
                if (monitorState.showCurrentAppLeftTime)
                    monitorState.tipInfo.showMonitor = true;
                times2 = minOrFirst(times2, times);
                if (times <= 10) {
                    showSecond = true;
                } else if (times <= 20) {
                    showList = true;
                }
            }
            if (showTime && monitorState.showCurrentAppLeftTime)
                monitorState.tipInfo.monitorText = context.getString(R.string.app_monitor_left_times, times);

            //剩余分钟
            long minutes = -1;//剩余分钟
            long minutes2 = -1;//剩余秒数
            // minutes counts whole minutes left, while minutes2 keeps the exact seconds for min2.
            // Example: a 30 min limit with 1710000 ms used gives minLeft 30 - 28 = 2 and 90 s.
            // Because 2 is not below 2, the tip is hidden rather than expanded.
            for (AppUsageWrapper effectedAppUsage : active) {
                if (effectedAppUsage.setting.thisMonitorUsageMin == -1)
                    continue;
                long minLeft = effectedAppUsage.setting.thisMonitorUsageMin - effectedAppUsage.thisMonitorUsage / (60 * 1000);
                if (minLeft > 0) {
                    minutes = minOrFirst(minutes, minLeft);
                    minutes2 = minOrFirst(minutes2, (effectedAppUsage.setting.thisMonitorUsageMin * 60 * 1000 - effectedAppUsage.thisMonitorUsage) / 1000);
                }
            }
            boolean showTime2 = false;
            if (minutes > 0) {
                showTime2 = true;
                min2 = minOrFirst(min2, minutes2);
                //如果只剩下2分钟，提供警示
                if (minutes < 2) {
                    showSecond = true;
                } else if (minutes < 5) {
                    showList = true;
                }
                if (monitorState.showCurrentAppLeftTime)
                    monitorState.tipInfo.showMonitor = true;
            }
            // Produces "minutes/times" when both limits apply, otherwise just the one that does.
            if (monitorState.showCurrentAppLeftTime)
                monitorState.tipInfo.monitorText = (showTime2 ? context.getString(R.string.app_monitor_left_minutes, minutes) : "") + ((showTime && showTime2) ? "/" : "") + monitorState.tipInfo.monitorText;
        }
        //剩余全天次数和时间
        if (monitorState.showCurrentAppAllDayLeftTime || monitorState.appMonitorToast) {
            // Same scheme for today's start count and daily minutes, written to todayText; counts
            // below 10 expand the tip and below 20 hide it.
            monitorState.tipInfo.todayText = "";
            long todayTimes = -1;//剩余全天次数
            for (AppUsageWrapper effectedAppUsage : active) {
                if (effectedAppUsage.setting.todayStartTimes == -1)
                    continue;
                long timesLeft = effectedAppUsage.setting.todayStartTimes - effectedAppUsage.todayStartCount;
                if (timesLeft > 0) {
                    todayTimes = minOrFirst(todayTimes, timesLeft);
                }
            }
            boolean showTime3 = false;
            if (todayTimes > 0) {
                showTime3 = true;
                times2 = minOrFirst(times2, todayTimes);
                // Example: todayStartTimes 12 with 5 starts leaves 7, which expands the tip.
                if (todayTimes < 10) {
                    showSecond = true;
                } else if (todayTimes < 20) {
                    showList = true;
                }
                if (monitorState.showCurrentAppAllDayLeftTime) {
                    monitorState.tipInfo.showToday = true;
                    monitorState.tipInfo.todayText = context.getString(R.string.app_monitor_left_times, todayTimes);
                }
            }

            //剩余分钟
            long minutes3 = -1;//剩余全天分钟
            long min3 = -1;//剩余全天秒数
            // Like the this-monitor minutes: minutes3 holds whole minutes for the warning level,
            // and min3 holds exact seconds for min2.
            for (AppUsageWrapper effectedAppUsage : active) {
                if (effectedAppUsage.setting.allDayUsageMin == -1)
                    continue;
                long left5 = effectedAppUsage.setting.allDayUsageMin - effectedAppUsage.allDayUsage / (60 * 1000);
                if (left5 > 0) {
                    minutes3 = minOrFirst(minutes3, left5);
                    min3 = minOrFirst(min3, (effectedAppUsage.setting.allDayUsageMin * 60 * 1000 - effectedAppUsage.allDayUsage) / 1000);
                }
            }
            if (minutes3 > 0) {
                min2 = minOrFirst(min2, min3);
                if (minutes3 < 2) {
                    showSecond = true;
                } else if (minutes3 < 5) {
                    showList = true;
                }
                if (monitorState.showCurrentAppAllDayLeftTime)
                    monitorState.tipInfo.showToday = true;
            }
            if (monitorState.showCurrentAppAllDayLeftTime)
                monitorState.tipInfo.todayText = (minutes3 > 0 ? context.getString(R.string.app_monitor_left_minutes, minutes3) : "") + ((showTime3 && minutes3 > 0) ? "/" : "") + monitorState.tipInfo.todayText;
        }
        // Expansion wins when any limit is in the two-level warning range.
        if (showSecond)
            monitorState.floatState = TipViewController.DisplayState.expand;
        else if (showList)
            monitorState.floatState = TipViewController.DisplayState.hide;

        // min2 is in seconds, so an unset -1 becomes -1000 here.
        monitorState.tipInfo.remainMillis = min2 * 1000;
        monitorState.tipInfo.remainTimes = times2;
        //当前使用时间累计如果大于设定时间，判断命中条件；
        //请求处罚,交给函数处理
        punishComplete = new PunishResumeCallback(this, isNewTrigger, currentPkgName, min2, times2);
        // Limits are checked in a fixed order for each wrapper: this-monitor minutes, this-monitor
        // starts, daily minutes, daily starts, then the streak. The first breach punishes and
        // returns false. Minute limits trip at >=, start limits at >. Example:
        // thisMonitorStartTimes 3 punishes on the fourth start.
        for (AppUsageWrapper effectedAppUsage : active) {
            if (effectedAppUsage.setting.thisMonitorUsageMin != -1 && effectedAppUsage.thisMonitorUsage >= effectedAppUsage.setting.thisMonitorUsageMin * 60 * 1000) {
                effectedAppUsage.setForbidden(true);
                punishApp(effectedAppUsage.setting, true, currentPkgName);
                notifyPunish(effectedAppUsage, context.getString(R.string.running_punish_black_list_notify_this_monitor, effectedAppUsage.thisMonitorUsage / (60 * 1000) + ""));
                return false;
            }
            // The message reports the start count that exceeded the limit.
            if (effectedAppUsage.setting.thisMonitorStartTimes != -1 && effectedAppUsage.monitorStartCount > effectedAppUsage.setting.thisMonitorStartTimes) {
                effectedAppUsage.setForbidden(true);
                punishApp(effectedAppUsage.setting, true, currentPkgName);
                notifyPunish(effectedAppUsage, context.getString(R.string.running_punish_black_list_notify_this_monitor_times, effectedAppUsage.monitorStartCount + ""));
                return false;
            }
            if (effectedAppUsage.setting.allDayUsageMin != -1 && effectedAppUsage.allDayUsage >= effectedAppUsage.setting.allDayUsageMin * 60 * 1000) {
                effectedAppUsage.setForbidden(true);
                punishApp(effectedAppUsage.setting, true, currentPkgName);
                notifyPunish(effectedAppUsage, context.getString(R.string.running_punish_black_list_notify_today, effectedAppUsage.allDayUsage / (60 * 1000) + ""));
                return false;
            }
            if (effectedAppUsage.setting.todayStartTimes != -1 && effectedAppUsage.todayStartCount > effectedAppUsage.setting.todayStartTimes) {
                effectedAppUsage.setForbidden(true);
                punishApp(effectedAppUsage.setting, true, currentPkgName);
                notifyPunish(effectedAppUsage, context.getString(R.string.running_punish_black_list_notify_today_times, effectedAppUsage.todayStartCount + ""));
                return false;
            }

            if (effectedAppUsage.setting.secondsInARow != -1) {
                // Still inside the rest period, so the app is punished again with the rest end
                // time shown. Once the rest has passed, the forbidden flag and restEndTime are
                // cleared.
                if (monitorState.nowMillis < effectedAppUsage.restEndTime) {
                    effectedAppUsage.setForbidden(true);
                    punishApp(effectedAppUsage.setting, true, currentPkgName);
                    notifyPunish(effectedAppUsage, context.getString(R.string.running_punish_black_list_notify_in_a_row_more_rest, effectedAppUsage.setting.secondsRestInARow + "", TimeUtil.formatTime(effectedAppUsage.restEndTime)));
                    return false;
                } else {
                    effectedAppUsage.setForbidden(false);
                    effectedAppUsage.restEndTime = 0;
                }

                // The streak limit was reached, so a rest starts now. Example: 600 s allowed and
                // 300 s rest at 10:00:00 give restEndTime 10:05:00. The streak is capped at the
                // limit, so cooling starts from there. updateNextCheck lets refreshExpiry lift the
                // rest on time.
                if (effectedAppUsage.inARowUsage >= effectedAppUsage.setting.secondsInARow * 1000L) {
                    effectedAppUsage.restEndTime = monitorState.nowMillis + effectedAppUsage.setting.secondsRestInARow * 1000L;
                    updateNextCheck(effectedAppUsage.restEndTime);
                    //set使用时间
                    effectedAppUsage.inARowUsage = effectedAppUsage.setting.secondsInARow * 1000L;
                    effectedAppUsage.setForbidden(true);
                    punishApp(effectedAppUsage.setting, true, currentPkgName);
                    notifyPunish(effectedAppUsage, context.getString(R.string.running_punish_black_list_notify_in_a_row, effectedAppUsage.setting.secondsInARow + "", effectedAppUsage.setting.secondsRestInARow + ""));
                    return false;
                }
            }
            // lastTime advances only for wrappers that pass every check; a punished wrapper keeps
            // its old value.
            effectedAppUsage.lastTime = monitorState.nowMillis;
        }

        // Shows the remaining-use toast only when the package just came to the front.
        punishComplete.call();
        return true;
    }

    /**
     * True only if a forbidden setting for this package is not paused right now. It uses the wall
     * clock, not monitorState.nowMillis.
     */
    public boolean isForbiddenNow(ComponentName componentName) {
        if (wrappersByPackage != null && wrappersByPackage.containsKey(componentName.getPackageName())) {
            List<AppUsageWrapper> blacks = wrappersByPackage.get(componentName.getPackageName());
            long now = TimeUtil.now();
            for (AppUsageWrapper black : blacks) {
                if (black.setting.forbiden) {
                    if (!isPaused(black, now)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the package is monitored and every covering setting is paused at the
     * wall clock; unmonitored packages return false.
     */
    public boolean isAllowedNow(String pkgName) {
        if (wrappersByPackage == null)
            return false;
        List<AppUsageWrapper> matched = wrappersByPackage.get(pkgName);
        if (CollectionUtils.isEmpty(matched))
            return false;
        List<AppUsageWrapper> active = filterActive(matched, TimeUtil.now());
        return active.isEmpty();
    }

    /**
     * True when at least one setting covering the package is unpaused at now.
     */
    public final boolean hasActiveBlack(String pkgName, long now) {
        if (wrappersByPackage == null)
            return false;
        List<AppUsageWrapper> usages = wrappersByPackage.get(pkgName);
        return !filterActive(usages, now).isEmpty();
    }

    /**
     * Uses the setting key, so a paused category covers all of its member packages.
     */
    public final boolean isPaused(AppUsageWrapper wrapper, long now) {
        String pkg = wrapper.setting.packageName;
        return getPauseRemaining(pkg, now) > 0;
    }

    /**
     * Returns null for an empty list. Otherwise it builds one wrapper per setting, indexes it by
     * setting key and by each covered package, and replays usage records since the day's start
     * point to restore counts, totals, streaks and forbidden flags. It returns category
     * membership, groups, wrappers by key, and wrappers by package.
     */
    public final Quadruple<Map<String, Set<String>>, Map<String, Set<String>>,
            Map<String, AppUsageWrapper>, Map<String, List<AppUsageWrapper>>> buildMonitorState(List<MonitorBlackListSaver.AdvancedBlackSetting> list) {
        if (CollectionUtils.isEmpty(list))
            return null;
        // Start of today; setting start times are offsets from it.
        long timeMills = TimeUtil.getTodayStartMillis();
        Map<String, Set<String>> categoryMonitors;
        Map<String, Set<String>> pkgsOfCategory = AppCategorySaver.queryAppCategory("appMonitor");
        categoryMonitors = new HashMap<>();
        Map<String, Set<String>> packageGroups = new HashMap<>();
        Map<String, AppUsageWrapper> wrappers = new HashMap<>(list.size());
        Map<String, List<AppUsageWrapper>> wappersGroup = new HashMap<>(list.size());

        List<AppUsageRecord> monitorTimes;
        boolean needHandlerWhiteList = MonitorHandler.getInstance().isAdvancedWhiteListEnabled;

        for (MonitorBlackListSaver.AdvancedBlackSetting setting : list) {
            Set<String> pkgNames;

            // Category settings are used only with the advanced whitelist enabled and a non-empty
            // category. Their member list is copied into packageNameList.
            if (AppCategoryHelper.isCategoryPrefixed(setting.packageName)) {
                if (!needHandlerWhiteList) continue;
                //类别如果为空，不需要管理
                pkgNames = pkgsOfCategory.get(setting.packageName);
                if (CollectionUtils.isEmpty(pkgNames)) continue;
                //生成应用清单
                setting.packageNameList = new ArrayList<>(pkgNames);
                packageGroups.put(setting.packageName, pkgNames);
            } else {
                pkgNames = Collections.singleton(setting.packageName);
                packageGroups.put(setting.packageName, pkgNames);
            }
            AppUsageWrapper wrapper = new AppUsageWrapper();
            wrapper.setting = setting;
            // Example: a start of hour 9 and minute 30 puts monitorStartTime at today's start +
            // 34,200,000 ms.
            wrapper.monitorStartTime = timeMills + TimeRangeUtil.getHour(setting.start) * 60 * 60 * 1000 + TimeRangeUtil.getMinute(setting.start) * 60 * 1000;
            // A later setting with the same key replaces the earlier one here, but both stay in
            // the per-package lists.
            wrappers.put(setting.packageName, wrapper);
            //加入应用程序包名
            for (String packageName : pkgNames) {
                List<AppUsageWrapper> group = wappersGroup.get(packageName);
                if (group == null) {
                    group = new ArrayList<>();
                    wappersGroup.put(packageName, group);
                }
                group.add(wrapper);
            }
        }
        // Inverts packageGroups into categoryMonitors, the setting keys covering each package.
        for (Map.Entry<String, Set<String>> groupEntry : packageGroups.entrySet()) {
            for (String packageName : groupEntry.getValue()) {
                Set<String> groups = categoryMonitors.get(packageName);
                if (groups == null) {
                    groups = new HashSet<>();
                    categoryMonitors.put(packageName, groups);
                }
                groups.add(groupEntry.getKey());
            }
        }
        // Both ends are shifted by the zone offset and allDayStartMillis. When their day floors
        // differ, headTime moves back a day. Example: with allDayStartMillis of 4 h, a rebuild at
        // 02:00 local time reads from 04:00 of the previous day, and one at 10:00 reads from 04:00
        // today.
        long from = monitorState.nowMillis + TimeUtil.getZoneOffset() - monitorState.allDayStartMillis;
        long to = timeMills + 24 * 60 * 60 * 1000L - 1000 * 60L + TimeUtil.getZoneOffset();
        long headTime = monitorState.allDayStartMillis;
        if (from / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) != (to - headTime) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000))
            headTime = headTime - 24 * 60 * 60 * 1000;
        from = timeMills + headTime;
        to = TimeUtil.now();

        // Records from the day's start point up to the wall clock now.
        monitorTimes = UsageQuery.getUsageRecords(from, to);

        if (!CollectionUtils.isEmpty(monitorTimes)) {
            String pastPackageName = null;
            AppUsageRecord pastInfo = null;
            // Zero-length records, system events and unmonitored packages break continuity.
            // pastPackageName is cleared, so the next counted record cools down the streak first.
            // pastInfo still moves on, and that drives the start count.
            for (AppUsageRecord info : monitorTimes) {
                long count = info.getDuringTime();
                long endTime = info.getEndTime();
                long startTime = info.getStartTime();
                if (count == 0 || endTime - startTime <= 0) {
                    pastInfo = info;
                    pastPackageName = null;
                    continue;
                }

                //跳过非打开、关闭应用类型。
                String type = info.getState();
                if (TextUtils.equals(type, "boot_up") || TextUtils.equals(type, "power_off") || TextUtils.equals(type, "process_start") || TextUtils.equals(type, "process_stop") || TextUtils.equals(type, "lock_screen") || TextUtils.equals(type, "unlock_screen")) {
                    pastInfo = info;
                    pastPackageName = null;
                    continue;
                }

                String pkgName = info.getPackageName2();
                //不存在于监控期间，不需要管理
                if (!wappersGroup.containsKey(pkgName)) {
                    pastInfo = info;
                    pastPackageName = null;
                    continue;
                }

                //多app累计
                for (AppUsageWrapper wrapper : wappersGroup.get(pkgName)) {
                    // A start is counted whenever the previous record of any kind belongs to
                    // another package.
                    boolean isNew = true;
                    if (pastInfo != null)
                        isNew = !TextUtils.equals(pastInfo.getPackageName2(), pkgName);
                    //在监控时间范围内
                    if (startTime >= wrapper.monitorStartTime) {
                        // A break or a different previous package cools the streak over the gap
                        // since lastTime. Reaching zero also ends any rest and clears the
                        // forbidden flag.
                        if (!TextUtils.equals(pkgName, pastPackageName)) {
                            //set自然冷却时间
                            MonitorBlackListSaver.AdvancedBlackSetting setting = wrapper.setting;
                            if (setting != null) {
                                double consumePercentage = setting.secondsRestInARow == 0 ? 100000 : (setting.secondsInARow * 1d / setting.secondsRestInARow);
                                double interval = Math.max(0, consumePercentage * (startTime - wrapper.lastTime));
                                wrapper.inARowUsage -= interval;
                                //防溢出
                                if (wrapper.inARowUsage <= 0) {
                                    wrapper.inARowUsage = 0;
                                    wrapper.restEndTime = 0;
                                    wrapper.setForbidden(false);
                                }
                            }
                        }
                        // lastTime moves to the record's end, so the next gap is measured from
                        // there.
                        wrapper.inARowUsage += count;
                        wrapper.lastTime = endTime;
                        long secondsInARow = wrapper.setting.secondsInARow;
                        if (secondsInARow != -1) {
                            // Same streak rule as applyBlackRules, but the rest is measured from
                            // the record's end, not from now.
                            if (wrapper.inARowUsage >= secondsInARow * 1000) {
                                wrapper.restEndTime = endTime + wrapper.setting.secondsRestInARow * 1000L;
                                updateNextCheck(wrapper.restEndTime);
                                wrapper.setForbidden(true);
                                wrapper.inARowUsage = wrapper.setting.secondsInARow * 1000L;
                            }
                        }
                        // Starts and totals grow after the streak check, for every record inside
                        // the monitor window.
                        wrapper.thisMonitorUsage += count;
                        if (isNew)
                            wrapper.monitorStartCount += 1;
                    }
                    // Daily totals and starts also include records from before the setting's start
                    // time.
                    wrapper.allDayUsage += count;
                    if (isNew)
                        wrapper.todayStartCount += 1;
                }
                pastPackageName = pkgName;
                pastInfo = info;
            }
        }

        //更新当前使用次数和使用时间
        for (AppUsageWrapper wrapper : wrappers.values()) {
            if (wrapper.setting.thisMonitorUsageMin != -1 && wrapper.thisMonitorUsage >= wrapper.setting.thisMonitorUsageMin * 60 * 1000) {
                wrapper.setForbidden(true);
                continue;
            }
            if (wrapper.setting.thisMonitorStartTimes != -1 && wrapper.monitorStartCount > wrapper.setting.thisMonitorStartTimes) {
                wrapper.setForbidden(true);
                continue;
            }
            if (wrapper.setting.allDayUsageMin != -1 && wrapper.allDayUsage >= wrapper.setting.allDayUsageMin * 60 * 1000) {
                wrapper.setForbidden(true);
                continue;
            }
            if (wrapper.setting.todayStartTimes != -1 && wrapper.todayStartCount > wrapper.setting.todayStartTimes) {
                wrapper.setForbidden(true);
            }
        }
        return Quadruple.of(categoryMonitors, packageGroups, wrappers, wappersGroup);
    }

    /**
     * Cancels any pending reload and posts one at the earliest future pause end, at least 1 ms
     * away; nothing is posted when no pause ends ahead. Example: pauses ending in 5 and 12 minutes
     * post after 300000 ms.
     */
    public final void schedulePauseEnd() {
        MonitorHandler handler = MonitorHandler.getInstance();
        handler.removeCallbacks(checkRunnable);
        long now = TimeUtil.now();
        long earliest = Long.MAX_VALUE;
        for (List<PauseAppMonitorSaver> savers : pauseSavers.values()) {
            for (PauseAppMonitorSaver saver : savers) {
                if (saver.getEndMills() > now) {
                    earliest = Math.min(earliest, saver.getEndMills());
                }
            }
        }
        if (earliest != Long.MAX_VALUE) {
            handler.postDelayed(checkRunnable, Math.max(1, earliest - now));
        }
    }

    /**
     * Runs only after nextCheckMillis has passed. It unforbids wrappers whose rest has ended and
     * sets nextCheckMillis to the earliest rest end still ahead, or Long.MAX_VALUE when none is
     * left.
     */
    public void refreshExpiry() {
        if (monitorState.nowMillis > nextCheckMillis) {
            long earliest = Long.MAX_VALUE;
            for (AppUsageWrapper wrapper : wrapperByPackage.values()) {
                if (wrapper.isForbidden()) {
                    //有值表示需要检查休息结束时间
                    long next = wrapper.restEndTime;
                    // A restEndTime of 0 marks a limit other than the streak, so such wrappers
                    // stay forbidden here.
                    if (next != 0) {
                        if (monitorState.nowMillis > next) {
                            wrapper.setForbidden(false);
                        } else
                            earliest = Math.min(earliest, next);
                    }
                }
            }
            nextCheckMillis = earliest;
        }
    }

    public void notifyPunish(AppUsageWrapper wrapper, String punishIm) {
        PunishViewController.getInstance().showAppMonitorUsage(wrapper, punishIm);
    }

    /**
     * On a change, tells the alarm checker the package left, the package entered, and the left
     * package's wrappers, then stores the new one. Passing null clears it and still notifies when
     * a package was set.
     */
    public final void updateCurrentPackage(String current) {
        if (!TextUtils.equals(current, currentPackage)) {
            List<AppUsageWrapper> exitMonitor = null;
            if (wrappersByPackage != null) {
                exitMonitor = wrappersByPackage.get(currentPackage);
            }
            MonitorHandler.getInstance().alarmChecker.onPackageChanged(currentPackage, current, exitMonitor);
            currentPackage = current;
        }
    }

    /**
     * Only lowers the deadline, so several pending rests keep the earliest one.
     */
    public void updateNextCheck(long newCheck) {
        nextCheckMillis = Math.min(newCheck, nextCheckMillis);
    }

    /**
     * Marks the shared state suspended in local punish mode, which makes applyBlackRules skip
     * later evaluations until forced. It then closes any free-form window, sends a notice unless
     * the preference is off (default on), and shows the punish view.
     */
    public final void punishApp(MonitorBlackListSaver.AdvancedBlackSetting monitor, boolean justRecord, ComponentName componentName) {
        //请求处罚
        monitorState.isSuspended = true;
        monitorState.hintMode = PomodoroSoundController.PunishMode.LOCAL;
        // inBlackList follows whether the setting is an individual app monitor.
        if (monitor.individual)
            monitorState.inBlackList = true;
        else
            monitorState.inBlackList = false;

        if (!justRecord)
            AppUsageRecord.updateUsageState(monitorState.nowMillis, componentName.getPackageName(), noCostPackages.contains(componentName.getPackageName()) ? "monitor_grey" : "monitor_black", PomodoroSoundController.getInstance().isPunishActive());

        monitorState.lastPunishMillis = monitorState.nowMillis;
        // The free-form window is closed on the handler thread through HandlerUtil.post, not
        // inline.
        HandlerUtil.post(PunishAntiFreeFormWindowActivity::closeWindow);
        if (PreferenceUtil.getBoolean("both_tag_app_monitor_punish_notice", true))
            NoticeSender.send();
        PunishViewController.getInstance().showAppMonitorView();
    }

    @Override
    public void stop() {
        currentPackage = null;
    }

    /**
     * Unlike stop, this goes through updateCurrentPackage, so the alarm checker hears that the
     * package was left.
     */
    @Override
    public void reset() {
        updateCurrentPackage(null);
    }

    @Override
    public void checkState() {
        // Keeps the float view refreshing until notifyChanged has finished a build.
        if (!loaded)
            monitorState.refreshFloatView();
    }

    /**
     * Rebuilds today's schedules. Individual settings that apply today, by weekday or by workday
     * and holiday flags against today's status, get their start added to scheduledAdds and their
     * end plus 61 s added to scheduledRemoves. The reset placeholder is scheduled at today's
     * start, so the next isActive forces a rebuild. activeSettings is cleared and release reloads
     * pauses.
     */
    @Override
    public void refresh() {
        //清空计划
        scheduledAdds.clear();
        scheduledRemoves.clear();

        nextAddCheck = 0;
        nextRemoveCheck = 0;

        // Only items in use contribute; settings are grouped by their package key.
        List<AppMonitorItem> appMonitorItems = MonitorManager.getInstance().getItems();
        if (!CollectionUtils.isEmpty(appMonitorItems)) {
            Map<String, List<MonitorBlackListSaver.AdvancedBlackSetting>> blackLists = new HashMap<>(appMonitorItems.size());
            //黑名单
            for (AppMonitorItem item : appMonitorItems) {
                if (!item.isIsusing())
                    continue;
                String packageName = item.getSetting().packageName;
                List<MonitorBlackListSaver.AdvancedBlackSetting> settings = blackLists.get(packageName);
                if (settings == null) {
                    settings = new ArrayList<>();
                    blackLists.put(packageName, settings);
                }
                settings.add(item.getSetting());
            }
            blackListsByPackage = blackLists;
        } else {
            blackListsByPackage = null;
        }
        long timeMills = TimeUtil.getTodayStartMillis();

        Map<String, List<MonitorBlackListSaver.AdvancedBlackSetting>> blacksMap = blackListsByPackage;
        if (blacksMap != null && !blacksMap.isEmpty()) {
            // Holiday status and weekday are read once for all settings.
            boolean holiday = WorkdayUtil.isTodayHoliday();
            WeekDay today = WeekDay.getTodayWeekDay();
            for (List<MonitorBlackListSaver.AdvancedBlackSetting> data : blackListsByPackage.values()) {
                if (CollectionUtils.isEmpty(data))
                    continue;
                for (MonitorBlackListSaver.AdvancedBlackSetting setting : data) {
                    //非单独应用监控不需要开启应用黑名单
                    if (!setting.individual)
                        continue;

                    //首先检查今天有没有
                    if (setting.holiday || setting.workday || setting.weekDay == null || setting.weekDay.contains(WeekDay.NULL) || setting.weekDay.contains(today)) {
                        //不符合的工作日、休息日设置，跳过
                        if (setting.workday && holiday) {
                        } else if (setting.holiday && !holiday) {
                        } else {
                            // Example: start 08:00 and end 17:30 add the setting at today's start
                            // + 28,800,000 ms and remove it at today's start + 63,061,000 ms.
                            long start = timeMills + TimeRangeUtil.getHour(setting.start) * 60 * 60 * 1000 + TimeRangeUtil.getMinute(setting.start) * 60 * 1000;
                            //多延长一分钟
                            long end = timeMills + TimeRangeUtil.getHour(setting.end) * 60 * 60 * 1000 + TimeRangeUtil.getMinute(setting.end) * 60 * 1000 + 60 * 1000 + 1000;
                            //添加应用
                            addScheduled(scheduledAdds, start, setting);
                            //添加取消
                            addScheduled(scheduledRemoves, end, setting);
                        }
                    }
                }
            }
        }
        // The placeholder sits in both maps at today's start, so both checks fire once the day
        // begins.
        addScheduled(scheduledAdds, timeMills, resetSetting);
        addScheduled(scheduledRemoves, timeMills, resetSetting);

        // Active settings are rebuilt from the schedules by the next isActive; release then
        // reloads pause windows and re-arms the pause timer.
        activeSettings.clear();
        release();
    }

    @Override
    public boolean isLocked(String packageName) {
        return whiteListRecoverPackages.contains(packageName);
    }

    /**
     * With debugTime and any exempt package, normal and punish polling drop to 3 s; otherwise the
     * defaults apply. With debugTime and either monitored packages or a float effect, normal
     * polling then drops to 1 s.
     */
    @Override
    public void setEnabled(boolean debugTime) {
        if ((noCostPackages.size() + whiteListPackages.size() + whiteListRecoverPackages.size()) > 0 && debugTime) {
            PomodoroSoundController.normalSleepMillis = 3 * 1000L;
            PomodoroSoundController.punishSleepMillis = 3 * 1000L;
            PomodoroSoundController.idleSleepMillis = MonitorHandler.defaultIdleCheckInterval;
        } else {
            PomodoroSoundController.normalSleepMillis = MonitorHandler.defaultCheckInterval;
            PomodoroSoundController.punishSleepMillis = MonitorHandler.defaultScreenCheckInterval;
            PomodoroSoundController.idleSleepMillis = MonitorHandler.defaultIdleCheckInterval;
        }

        //黑名单应用,快速检查
        if (((wrappersByPackage != null && wrappersByPackage.size() > 0) || monitorState.shouldShowFloatEffect()) && debugTime)
            PomodoroSoundController.normalSleepMillis = 1000L;
    }

    @Override
    public void release() {
        // Keeps today's windows that have not ended, grouped by package, and swaps in a new map
        // rather than editing the old one.
        List<PauseAppMonitorSaver> list = PauseAppMonitorSaver.getTodayPauseAppMonitorSavers();
        //没有需要暂停的应用
        if (CollectionUtils.isEmpty(list)) {
            pauseSavers.clear();
        } else {
            Map<String, List<PauseAppMonitorSaver>> savers = new HashMap<>();
            long now = TimeUtil.now();
            for (PauseAppMonitorSaver saver : list) {
                if (saver.getEndMills() < now)
                    continue;
                String packageName = saver.getPackageName();
                // Windows already running mark the tracker paused, so evaluation can tell when the
                // pause ends.
                if (saver.getStartMillis() <= now && now < saver.getEndMills()) {
                    pauseTracker.update(packageName, true);
                }
                List<PauseAppMonitorSaver> data = savers.get(packageName);
                if (data == null) {
                    data = new ArrayList<>();
                    savers.put(packageName, data);
                }
                data.add(saver);
            }
            pauseSavers = savers;
        }
        schedulePauseEnd();
    }

    /**
     * Includes paused wrappers; getAppMonitors filters them out.
     */
    @Override
    public AppUsageWrapper[] getEffectAppMonitor() {
        List<AppUsageWrapper> monitors = new ArrayList<>();
        //获取当前所有作用中的App监控
        if (wrapperByPackage != null && wrapperByPackage.size() > 0) {
            monitors.addAll(wrapperByPackage.values());
        }
        return monitors.toArray(new AppUsageWrapper[0]);
    }

    @Override
    public void setActivityState(ComponentName component, boolean force, boolean supportFreeForm, boolean justResume) {
        // Expired rests are lifted first, and only when monitoring or the notification filter is
        // on.
        if (MonitorHandler.getInstance().isMonitorActive() || MonitorHandler.getInstance().alarmStateHelper.isUseFilterNotice()) {
            refreshExpiry();
        }
        //待测试到的应用
        List<AppUsageWrapper> effectedAppUsages = wrappersByPackage == null ? null : wrappersByPackage.get(component.getPackageName());
        //如果这个应用没在监控列表,更新监控状态
        if (TextUtils.isEmpty(component.getPackageName()) || CollectionUtils.isEmpty(effectedAppUsages)) {
            setPunishing(true);
            return;
        }
        // Evaluates when free-form is allowed, at most one app is in front, or the top activity is
        // monitored; otherwise the state is left as is.
        if (supportFreeForm || RunningTaskUtil.getInstance().getMultiFrontCount() <= 1 || wrappersByPackage.containsKey(RunningTaskUtil.getInstance().getTopActivity().getPackageName())) {
            evaluateForeground(force, component, justResume);
        }
    }

    @Override
    public boolean isSafePackage(String usageTargetPackageName) {
        return openConditionPackages.contains(usageTargetPackageName);
    }

    @Override
    public boolean isWhitelisted(String packageName) {
        return whiteListPackages.contains(packageName);
    }

    @Override
    public void clearAll() {
        // The other lookups check for this null and treat every package as unmonitored.
        wrappersByPackage = null;
    }

    @Override
    public boolean isPunished(String packageName) {
        // This check also acts: when an open condition fails, punishOnOpen sends the user home.
        List<AppUsageWrapper> wrappers = wrappersByPackage == null ? null : wrappersByPackage.get(packageName);
        List<AppUsageWrapper> active = filterActive(wrappers, TimeUtil.now());
        return punishOnOpen(active, packageName, false, true);
    }

    @Override
    public boolean isBlockedPackage(String packageName) {
        // Blocked means marked no-cost, or monitored with every covering setting paused right now.
        return noCostPackages.contains(packageName) || isAllowedNow(packageName);
    }

    @Override
    public boolean isActive() {
        // Adds run before removes, so a setting whose start and end are both due ends up inactive.
        // The remove check is called first in the OR so it is never short-circuited.
        boolean hasChanged = checkScheduledAdd();
        hasChanged = checkScheduledRemove() || hasChanged;
        if (hasChanged) {
            notifyChanged();
            MonitorHandler.getInstance().onMonitorListChanged();
        }
        // Active while any package is monitored or sits in one of the exempt sets.
        return (wrappersByPackage != null && !wrappersByPackage.isEmpty()) || !CollectionUtils.isEmpty(whiteListPackages) || !CollectionUtils.isEmpty(whiteListRecoverPackages) || !CollectionUtils.isEmpty(noCostPackages);
    }

    @Override
    public void start() {
        lastPackage = null;
    }

    @Override
    public void setPunishing(boolean resetComponent) {
        // Clears the monitored flag and collapses the tip; resetComponent also forgets the current
        // package and notifies the alarm checker.
        monitorState.isOnMonitoredApp = false;
        lastPackage = null;
        monitorState.floatState = TipViewController.DisplayState.none;
        if (resetComponent)
            updateCurrentPackage(null);
    }

    @Override
    public void notifyChanged() {
        // Rebuilds every lookup from scratch. It takes settings from the punish-situation list,
        // with its start and end, plus the scheduled active settings whose key that list does not
        // already cover. It builds wrappers, carries streak state over from the old wrappers, and
        // then sorts packages into the exempt sets.
        AppDataRefresher.refresh();
        loaded = false;
        if (whiteListPackages != null)
            whiteListPackages.clear();
        if (noCostPackages != null)
            noCostPackages.clear();
        if (whiteListRecoverPackages != null)
            whiteListRecoverPackages.clear();
        if (openConditionPackages != null)
            openConditionPackages.clear();

        List<MonitorBlackListSaver.AdvancedBlackSetting> settings = new ArrayList<>();
        List<MonitorBlackListSaver.AdvancedBlackSetting> settings2 = new ArrayList<>();

        if (AppLog.isEnabled())
            AppLog.info("AppMonitorHelper", "getMonitorBlackList punishSituationHandler：" + monitorState.punishSituationHandler);
        if (monitorState.punishSituationHandler != null) {
            long id = monitorState.punishSituationHandler.getMonitorBlackListSaverId();
            // With the advanced whitelist off, any id other than -1 is replaced by 1.
            if (id != -1 && !MonitorHandler.getInstance().isAdvancedWhiteListEnabled)
                id = 1;
            AppLog.info("AppMonitorHelper", "getMonitorBlackList id：" + id);
            //更新应用监控信息
            List<MonitorBlackListSaver.AdvancedBlackSetting> blackList = MonitorBlackListSaver.loadMonitorBlackList(id).convertToAdvancedSetting();
            if (!CollectionUtils.isEmpty(blackList))
                settings2.addAll(blackList);

            settings.addAll(settings2);

            //更新时间信息
            String start = monitorState.punishSituationHandler.getStart();
            String end = monitorState.punishSituationHandler.getEnd();

            // A copy, so activeSettings itself is not changed when entries are removed below.
            List<MonitorBlackListSaver.AdvancedBlackSetting> settings3 = new ArrayList<>(activeSettings);

            //更新时间
            for (MonitorBlackListSaver.AdvancedBlackSetting setting : settings2) {
                // Writes the situation's start and end into the loaded settings themselves, and
                // drops scheduled entries with the same key, so the situation list wins.
                setting.start = start;
                setting.end = end;
                //移除相同packageName的活动计划监控
                Iterator<MonitorBlackListSaver.AdvancedBlackSetting> it = settings3.iterator();
                while (it.hasNext()) {
                    MonitorBlackListSaver.AdvancedBlackSetting aSetting = it.next();
                    if (TextUtils.equals(aSetting.packageName, setting.packageName)) {
                        it.remove();
                    }
                }
            }
            settings.addAll(settings3);
        } else {
            //activeSettings 是需要加入的
            settings.addAll(activeSettings);
        }

        long time = TimeUtil.now();
        //更新app状态
        Map<String, AppUsageWrapper> monitors = null;
        Map<String, List<AppUsageWrapper>> waiterGroup;
        // loaded becomes true even when there is nothing to build. On a throw it stays false and
        // the error is rethrown, leaving the old maps in place.
        try {
            Quadruple<Map<String, Set<String>>, Map<String, Set<String>>, Map<String, AppUsageWrapper>, Map<String, List<AppUsageWrapper>>> rons = buildMonitorState(settings);
            if (rons != null) {
                categoryMonitors = rons.first;
                packageGroups = rons.second;
                monitors = rons.third;
                waiterGroup = rons.fourth;
                loaded = true;
            } else {
                loaded = true;
                waiterGroup = null;
            }
        } catch (Throwable e) {
            loaded = false;
            throw e;
        }
        // Captured before the maps are replaced so streak state can be copied from it.
        Map<String, AppUsageWrapper> oldWrappers = wrapperByPackage;
        if (monitors == null)
            monitors = new HashMap<>();
        if (waiterGroup == null)
            waiterGroup = new HashMap<>();

        if (!CollectionUtils.isEmpty(settings)) {
            //沿用旧的连续使用状态
            for (MonitorBlackListSaver.AdvancedBlackSetting setting : settings) {
                if (setting == null)
                    continue;
                if (setting.packageName == null)
                    continue;
                AppUsageWrapper wrapper = monitors.get(setting.packageName);
                if (wrapper == null)
                    continue;
                if (oldWrappers != null) {
                    AppUsageWrapper oldWrapper = oldWrappers.get(setting.packageName);
                    if (oldWrapper != null) {
                        wrapper.lastTime = oldWrapper.lastTime;
                        // lastTime and the streak come from the old wrapper. A rest is kept only
                        // if the old one was resting and a streak limit is set, and it is
                        // recomputed with the current rest seconds. Example: lastTime 10:00:00 and
                        // 300 s rest give 10:05:00.
                        if (setting.secondsInARow >= 0 && oldWrapper.restEndTime > 0)
                            wrapper.restEndTime = wrapper.lastTime + setting.secondsRestInARow * 1000L;
                        wrapper.inARowUsage = oldWrapper.inARowUsage;
                        // When restEndTime is 0 this lowers nextCheckMillis to 0, so the next
                        // refreshExpiry rescans.
                        updateNextCheck(wrapper.restEndTime);
                    }
                }
                //这里blackList被处罚，要设置标志；
                if (setting.forbiden)
                    wrapper.setForbidden(true);
            }
            //按白名单、恢复时间白名单、不计时的设置归类应用
            for (Iterator<Map.Entry<String, List<AppUsageWrapper>>> it = waiterGroup.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, List<AppUsageWrapper>> wrappers = it.next();
                boolean needCheckTimesWhite = !CollectionUtils.isEmpty(wrappers.getValue()) && wrappers.getValue().get(0).setting.whiteList;
                boolean needCheckTimesRevoer = !CollectionUtils.isEmpty(wrappers.getValue()) && wrappers.getValue().get(0).setting.whiteListRecoverTime;
                boolean noCost = !CollectionUtils.isEmpty(wrappers.getValue()) && wrappers.getValue().get(0).setting.doNotCostMonitorTime;
                // A package is white-listed or recover-listed only if every covering wrapper has
                // that flag. It is no-cost if all have doNotCostMonitorTime, or if each has at
                // least one of the three flags. Example: one whiteList wrapper and one doNotCost
                // wrapper land in noCostPackages.
                boolean needCheckTimes = noCost || needCheckTimesRevoer || needCheckTimesWhite;
                boolean hasOpenCondition = !CollectionUtils.isEmpty(wrappers.getValue()) && wrappers.getValue().get(0).setting.openCondition > 0;
                for (AppUsageWrapper wrapper : wrappers.getValue()) {
                    if (!wrapper.setting.whiteList && !wrapper.setting.whiteListRecoverTime && !wrapper.setting.doNotCostMonitorTime)
                        needCheckTimes = false;
                    if (!wrapper.setting.whiteList)
                        needCheckTimesWhite = false;
                    if (!wrapper.setting.whiteListRecoverTime)
                        needCheckTimesRevoer = false;
                    if (!wrapper.setting.doNotCostMonitorTime)
                        noCost = false;
                    if (wrapper.setting.openCondition > 0)
                        hasOpenCondition = true;
                }

                // White and recover packages without an open condition leave the per-package map
                // and are no longer evaluated. No-cost packages stay in the map.
                if (needCheckTimesWhite) {
                    whiteListPackages.add(wrappers.getKey());
                    if (hasOpenCondition)
                        openConditionPackages.add(wrappers.getKey());
                    else
                        it.remove();
                } else if (needCheckTimesRevoer) {
                    whiteListRecoverPackages.add(wrappers.getKey());
                    if (hasOpenCondition)
                        openConditionPackages.add(wrappers.getKey());
                    else
                        it.remove();
                } else if (noCost || needCheckTimes) {
                    noCostPackages.add(wrappers.getKey());
                }
            }
        }
        // Both maps are replaced only after classification, so the removed exempt entries are
        // already gone.
        wrapperByPackage = monitors;
        wrappersByPackage = waiterGroup;
        AppLog.debug("AppMonitorHelper", "getMonitorBlackList cost:" + (TimeUtil.now() - time));
    }

    @Override
    public List<AppUsageWrapper> getUsageByPackage(String packageName) {
        if (wrappersByPackage != null)
            return wrappersByPackage.get(packageName);
        return null;
    }

    @Override
    public AppUsageWrapper[] getAppMonitors() {
        // Only wrappers unpaused at the wall clock are returned.
        List<AppUsageWrapper> monitors = wrapperByPackage == null ? null : new ArrayList<>(wrapperByPackage.values());
        List<AppUsageWrapper> active = filterActive(monitors, TimeUtil.now());
        return active.toArray(new AppUsageWrapper[0]);
    }

    @Override
    public ComponentName resolveComponent(ComponentName current) {
        // A forbidden, unpaused package is returned as is.
        if (isForbiddenNow(current)) {
            return current;
        }

        boolean isAllowedPackage = isWhitelisted(current.getPackageName());
        boolean needRecover = isLocked(current.getPackageName());
        long now = TimeUtil.now();
        boolean srcHasActiveBlack = hasActiveBlack(current.getPackageName(), now);

        boolean conflictBlack = false;
        ComponentName monitor = null;
        Set<RunningTaskUtil.TaskEntry> runningTask = RunningTaskUtil.getInstance().getMultiFrontApps();
        for (RunningTaskUtil.TaskEntry taskInfo : runningTask) {
            if (TextUtils.equals(taskInfo.packageName, current.getPackageName()))
                continue;
            // If the current package is neither white-listed nor recover-locked, another front app
            // counts only when it has an unpaused setting and is not exempt. If the current app
            // also has one, a conflict toast follows in 1 s and the anti-free-form screen opens.
            // An exempt current package counts every other front app.
            if (!isAllowedPackage && !needRecover) {
                if (isWhitelisted(taskInfo.packageName) || isLocked(taskInfo.packageName) || !hasActiveBlack(taskInfo.packageName, now))
                    continue;
                if (srcHasActiveBlack) {
                    HandlerUtil.postDelayed(this::showConflictToast, 1000);
                    PunishAntiFreeFormWindowActivity.start(context);
                }
            }
            // The last counting task wins; null means no conflict.
            conflictBlack = true;
            monitor = new ComponentName(taskInfo.packageName, taskInfo.className);
        }
        if (conflictBlack)
            return monitor;
        return null;
    }

    /**
     * Each time point holds a set, so adding the same setting twice at one time has no effect.
     */
    public final void addScheduled(TreeMap<Long, Set<MonitorBlackListSaver.AdvancedBlackSetting>> scheduled, long timePoint, MonitorBlackListSaver.AdvancedBlackSetting setting) {
        Set<MonitorBlackListSaver.AdvancedBlackSetting> data = scheduled.get(timePoint);
        //没找到这个时间节点上的数据;
        if (data == null)
            data = new HashSet<>();
        //添加此数据到对应时间节点;
        data.add(setting);
        scheduled.put(timePoint, data);
    }

    /**
     * -1 means unset. Example: minOrFirst(-1, 300) gives 300 and minOrFirst(300, 120) gives 120; a
     * second value of -1 with a set first value gives -1.
     */
    public final long minOrFirst(long left, long timeleft) {
        if (left == -1)
            left = timeleft;
        else
            left = Math.min(left, timeleft);
        return left;
    }
}
