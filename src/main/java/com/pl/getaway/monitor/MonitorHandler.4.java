package com.pl.getaway.monitor;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import app.core.AntiUninstallMonitor;
import app.core.AppConfig;
import core.AppInfoUtil;
import app.core.AppLog;
import app.core.BrowserChecker;
import app.core.DeviceUtil;
import app.core.EventBus2;
import core.EventLogger;
import app.core.ExemptActivities;
import app.core.FilterNoticeHelper;
import app.core.ForegroundApp;
import app.core.HandlerUtil;
import app.core.MonitorAlarmUtil;
import app.core.NoticeClockInChecker;
import app.core.OpenConditionHelper;
import core.PackageSwitchTracker;
import app.core.PageUninstallHelper;
import app.core.PointsManager;
import app.core.PositivePomoMonitor;
import app.core.PomodoroMonitor;
import app.core.PunishMonitor;
import app.core.PunishPauseMode;
import app.core.PunishRecordBase;
import app.core.PunishViewController;
import app.core.RunningTaskUtil;
import app.core.SleepMonitor;
import app.core.SpStore;
import core.TimeUtil;
import core.ToastUtil;
import app.core.TipViewController;
import core.UnlockStateChangedEvent;
import app.core.VpnHelper;
import app.core.WhiteListManager;
import com.pl.getaway.getaway.R;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.situation.BaseSituationHandler;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorHandler {
    public static final String WECHAT_PACKAGE_NAME = AppInfoUtil.toDoubleAppPackage("com.tencent.mm");
    public static final int LOOP_INTERVAL = DeviceUtil.isOsVersion14Plus ? 1500 : 1000;
    public static long SHORT_WINDOW_MILLIS = 15000L;
    public static String punishActivityName = PunishActivity.class.getName();
    // 支付宝暂停截止时间（elapsedRealtime）
    public volatile long alipayWaitUntil;
    public PunishPauseMode punishMode;
    public long lastEventTime2;
    public boolean isAntiSystemUi;
    public boolean isAntiSystemUiOnlyInMonitor;
    public boolean canMonitor;
    public boolean inPomodoroRest;
    public boolean isAppMonitoring;
    public int defaultIntervalMs;
    public volatile Set<String> whiteListPackages;
    public boolean isMonitorEnabled;
    public Set<String> allowedPackages;
    public PunishRecordBase currentSituation;
    public PunishRecordBase nextTask;
    public boolean isMonitoring;
    public boolean callEnabled;
    public volatile boolean isRunningCheck;
    public boolean isLocked;
    public volatile boolean isAuthorized;
    public long lastStopTime;
    public boolean callNotified;
    public volatile boolean breakDealStarted;
    public boolean stopRequested;
    public volatile boolean isScreenLocked2;
    public BaseSituationHandler situationHandler;
    public Runnable delayedRunnable;
    public final boolean isMonitorProcess;
    public Runnable pendingRunnable;
    public final ActivityStateTracker cacheManager;
    public volatile boolean hasPendingAlarm;
    public volatile boolean isInCall;
    public volatile boolean isPunishActive;
    public boolean inPunishWhiteList;
    public boolean isAppInstallEnabled;
    public long lastInstallTime;
    public long lastLeaveTime;
    public long lastSettingsTime;
    public boolean blocked;
    public boolean isPolicyDirty;
    public volatile boolean foregroundOnly;
    public long lastEventTime;
    public boolean delayPunishing;
    public long delayPunishMillis;
    public boolean checkPaused;
    public boolean defaultAllowed;
    public int defaultLimit;
    public boolean isCheckEnabled;
    public int lastLimit;
    public boolean hasWorkingTimer;
    // 强力模式
    public boolean superStrictMode;
    public boolean callHandled;
    public int callCounter;
    public int callState;
    public int situationFlags;
    public volatile boolean isAccessibilityStable;
    public volatile boolean breakDealChecking;
    public boolean isPunishInfoShowing;
    public Runnable checkRunnable;
    public Runnable runnable;
    public DealBreakChecker dealBreakChecker;
    public PageUninstallHelper accessibilityMonitor;
    public final Runnable idleTask;
    public boolean enabled;
    public Runnable restartRunnable;
    public Handler monitorHandler;
    public Context context;
    public String packageName;
    public Handler uiHandler;
    public ComponentName topComponent;
    public RunningTaskUtil accessibilityHelper;
    public WhiteListManager alarmHelper;
    public NoticeClockInChecker behaviorHelper;
    public VpnHelper lockCache;
    public FilterNoticeHelper alarmStateHelper;
    public OpenConditionHelper alarmChecker;
    public ActivityManager activityManager;
    public List<PunishRecordBase> monitorList;
    public int delayPunishMinute;

    public final long nextCheckDelay() {
        if (isPunishActive) {
            if (isAccessibilityStable) {
                // While the accessibility source is marked stable, polling runs at a fixed 200 ms
                // and task delays are ignored.
                return 200L;
            }
            // The delay starts at defaultIntervalMs and drops to the shortest delay any monitor
            // task asks for, so the most urgent task sets the pace.
            long minInterval = defaultIntervalMs;
            for (PunishRecordBase task : monitorList) {
                long nextDelay = task.computeLong(isPunishActive, isMonitoring, breakDealChecking, inPunishWhiteList);
                if (nextDelay < minInterval) {
                    minInterval = nextDelay;
                }
            }

            // While a break-deal check is waiting and nothing else is pending (no started deal, no
            // pause, anti-uninstall not paused, no VPN or notice rules), polling slows to at most
            // once a minute. For example, a task asking for 1000 ms still yields 60000 ms.
            if (isMonitoring && breakDealChecking && !breakDealStarted && !delayPunishing && !AntiUninstallMonitor.getInstance().isPaused() && !alarmHelper.hasVpnOrNoticeRules) {
                return Math.max(60 * 1000L, minInterval);
            }
            return minInterval;
        }
        // When punishment is not active, the next check is pushed out one hour.
        return 60 * 60 * 1000L;
    }

    public boolean isWhiteListStarting() {
        return isAccessibilityStable;
    }

    public void setScreenOn(boolean isScreenOn) {
        // isRunningCheck holds the raw screen state. isAuthorized needs both screen on and
        // isLocked.
        boolean notify = isScreenOn != isRunningCheck;
        isRunningCheck = isScreenOn;

        if (isRunningCheck && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_wechat_call", true) && alarmChecker.isUnlockScreenActive()) {
            EventLogger.logPause(R.string.monitor_handler_in_wechat_call_pause, R.string.open_condition_screen_on_pause_in_wechat_call);
            PunishViewController.getInstance().hideOpenConditionOnFinish();
        }

        // From here on, isScreenOn means the screen is on and the lock is also set.
        isScreenOn = isScreenOn && isLocked;
        if (isAuthorized != isScreenOn) {
            isAuthorized = isScreenOn;
            if (isAuthorized) {
                // 把微信加入白名单
                alarmHelper.addWeChatToWhiteList();
                if (alarmChecker.isUnlockScreenActive()) {
                    PunishViewController.getInstance().hideOpenConditionOnFinish();
                }
            } else {
                // Invalidating the loaded list id forces the white list to reload the next time it
                // is used.
                alarmHelper.loadedListId = Long.MIN_VALUE;
            }
        }
        if (notify) {
            notifyMonitorChanged();
        }
    }

    public void handleTopActivity(ComponentName finalComponent, boolean isMonitoring, boolean justDetectMultiFront) {
        // These per-check flags are reset on every call, so a result never carries over from the
        // previous top activity.
        inPunishWhiteList = false;
        blocked = false;
        isPolicyDirty = false;
        isAppInstallEnabled = false;
        // While punish info is showing, only an allowed foreground package, or none at all,
        // continues. Anything else is ignored.
        if (isPunishInfoShowing) {
            if (finalComponent == null || !ForegroundApp.isAllowed(finalComponent.getPackageName())) {
                return;
            }
        }
        // A null component is treated as this app's own main activity, so the code below never
        // sees null.
        if (finalComponent == null) {
            finalComponent = new ComponentName(context, GetAwayActivity.class);
        }
        String className = finalComponent.getClassName();
        // In multi-front mode, every other visible app is compared with the focused one. An app
        // counts as matched if it is punish-whitelisted, exempt, or blacklisted while no working
        // timer runs.
        if (justDetectMultiFront && isMonitoring) {
            Set<RunningTaskUtil.TaskEntry> taskIds = RunningTaskUtil.getInstance().getMultiFrontApps();
            if (taskIds.size() == 1) {
                handleMatchedPackage(finalComponent, className);
                if (isInWhiteList(topComponent.getPackageName()))
                    inPunishWhiteList = true;
                return;
            } else {
                // 多窗口：逐个比较其他前台应用与当前应用的匹配状态
                boolean currentFrontAppIsWhite = isInPunishWhiteList(finalComponent.getPackageName());
                boolean currentFrontAppIsBlack = isInBlackList(finalComponent.getPackageName());
                boolean currentIsExempted = ExemptActivities.isExemptActivity(finalComponent);
                Map<String, List<AppUsageWrapper>> currentUsages = alarmHelper.wrappersByPackage;
                List<AppUsageWrapper> usages = currentUsages == null ? null : currentUsages.get(finalComponent.getPackageName());
                boolean checkCrossPointUsage = false;
                // An advanced black setting that is not a whitelist marks the app as needing
                // cross-app usage checks. In that case matching alone is not enough to let it
                // share the screen.
                if (usages != null) {
                    for (AppUsageWrapper appUsage : usages) {
                        MonitorBlackListSaver.AdvancedBlackSetting blackSetting = appUsage.advancedSetting;
                        if (blackSetting != null && !blackSetting.whiteList) {
                            checkCrossPointUsage = true;
                            break;
                        }
                    }
                }
                boolean currentMatched = currentFrontAppIsWhite || (!hasWorkingTimer && currentFrontAppIsBlack) || currentIsExempted;
                boolean partialMatch = false;
                for (RunningTaskUtil.TaskEntry multiFrontApp : taskIds) {
                    if (!TextUtils.equals(multiFrontApp.packageName, finalComponent.getPackageName())) {
                        boolean frontAppIsWhite = isInPunishWhiteList(multiFrontApp.packageName);
                        boolean frontAppIsBlack = isInBlackList(multiFrontApp.packageName);
                        boolean frontIsExempted = ExemptActivities.isExemptActivity(new ComponentName(multiFrontApp.packageName, multiFrontApp.className));

                        List<AppUsageWrapper> multiUsages = currentUsages == null ? null : currentUsages.get(multiFrontApp.packageName);
                        boolean multiCheckCrossPointUsage = false;
                        if (multiUsages != null) {
                            for (AppUsageWrapper appUsage : multiUsages) {
                                MonitorBlackListSaver.AdvancedBlackSetting blackSetting = appUsage.advancedSetting;
                                if (blackSetting != null && !blackSetting.whiteList) {
                                    multiCheckCrossPointUsage = true;
                                    break;
                                }
                            }
                        }
                        boolean frontmostMatched = frontAppIsWhite || (!hasWorkingTimer && frontAppIsBlack) || frontIsExempted;
                        if (currentMatched && !checkCrossPointUsage && frontmostMatched && !multiCheckCrossPointUsage) {
                            continue;
                        }
                        if (currentMatched && frontmostMatched) {
                            // When both apps need cross usage checks, the free-form window is
                            // broken up: the launcher is shown, the anti-free-form page opens, and
                            // a recheck runs after 1000 ms.
                            if (multiCheckCrossPointUsage && checkCrossPointUsage) {
                                partialMatch = true;
                                HandlerUtil.postDelayed(MonitorHandler::recheckAfterFreeForm, 1000);
                                DeviceUtil.startLauncher(context);
                                PunishAntiFreeFormWindowActivity.start(context);
                                continue;
                            } else if (!multiCheckCrossPointUsage) {
                                continue;
                            } else {
                                partialMatch = true;
                                isAppInstallEnabled = frontAppIsBlack;
                                inPunishWhiteList = !frontIsExempted && frontAppIsWhite;
                                if (!hasWorkingTimer && frontAppIsBlack) {
                                    inPunishWhiteList = true;
                                }
                                blocked = frontIsExempted;
                                if (TextUtils.equals(multiFrontApp.className, punishActivityName)) {
                                    isPolicyDirty = true;
                                }
                                setRunningTopActivity(new ComponentName(multiFrontApp.packageName, multiFrontApp.className));
                            }
                        } else if (currentMatched && !frontmostMatched) {
                            partialMatch = true;
                            isAppInstallEnabled = frontAppIsBlack;
                            inPunishWhiteList = !frontIsExempted && frontAppIsWhite;
                            if (!hasWorkingTimer && frontAppIsBlack) {
                                inPunishWhiteList = true;
                            }
                            blocked = frontIsExempted;
                            if (TextUtils.equals(multiFrontApp.className, punishActivityName)) {
                                isPolicyDirty = true;
                            }
                            setRunningTopActivity(new ComponentName(multiFrontApp.packageName, multiFrontApp.className));
                            DeviceUtil.startLauncher(context);
                            PunishAntiFreeFormWindowActivity.start(context);
                        } else if (!currentMatched && frontmostMatched) {
                            DeviceUtil.startLauncher(context);
                            PunishAntiFreeFormWindowActivity.start(context);
                        }
                    }
                }
                // Without a partial match, the focused app is handled as if it were alone.
                if (!partialMatch)
                    handleMatchedPackage(finalComponent, className);
            }
        } else {
            handleMatchedPackage(finalComponent, className);
        }
        if (isInWhiteList(topComponent.getPackageName()))
            inPunishWhiteList = true;
    }

    public Set<String> getBlackListPackages() {
        return alarmStateHelper.getPendingApps();
    }

    public synchronized boolean isBlackListActive() {
        // This is false whenever the filter-notice feature is off, whatever the helper holds.
        return AppConfig.filterNoticeEnabled ? alarmStateHelper.isUseFilterNotice() : false;
    }

    public final void postRefreshState(boolean initializing) {
        runOnHandler(() -> setHideActivityState(initializing));
    }

    public boolean hasAppUsage(String packageName) {
        return alarmHelper.checkPackageForPunish(packageName);
    }

    public final void updateTopActivity() {
        ComponentName resolvedActivity;
        int source;
        if (isAccessibilityStable) {
            // Pending UI callbacks are dropped while the stable flag is set.
            uiHandler.removeCallbacksAndMessages(null);
            long currentTime = TimeUtil.now();
            // The stable flag expires once LOOP_INTERVAL has passed since the last event, which is
            // 1500 ms on OS version 14 and up and 1000 ms otherwise.
            if ((currentTime - lastEventTime2) >= LOOP_INTERVAL) {
                isAccessibilityStable = false;
            }
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "getTopActivity isToStartWhiteList = true");
            }
        }
        if (breakDealChecking) {
            // The source number recorded below tells which path picked the top activity. The
            // service's cached front activity is used only when its package name is non-empty;
            // otherwise the code falls back to refreshing the accessibility helper.
            if (!breakDealStarted && !isAccessibilityStable && canMonitor && MonitorAlarmUtil.isMonitoringNotInRest()) {
                refreshTopActivity();
                resolvedActivity = accessibilityHelper.getTopActivity();
                source = 2;
            } else if (accessibilityHelper.isUsageUnstable()) {
                resolvedActivity = accessibilityHelper.getTopActivity();
                source = 3;
            } else {
                resolvedActivity = MonitorTaskService.getCurrentFrontActivity();
                if (!TextUtils.isEmpty(resolvedActivity.getPackageName())) {
                    source = 4;
                    postToMonitorThread(this::onServiceFrontActivity);
                } else {
                    refreshTopActivity();
                    resolvedActivity = accessibilityHelper.getTopActivity();
                    source = 5;
                }
            }
        } else {
            resolvedActivity = accessibilityHelper.getTopActivity();
            source = 6;
        }

        // When the punish page itself is on top, the most recent task's base component is reported
        // in its place, so punishment never tracks its own page. If there are no recent tasks,
        // this app's main activity is used.
        if (!breakDealChecking && RunningTaskUtil.isAndroidLOrLater && !accessibilityHelper.isUsageUnstable() && resolvedActivity.getClassName().equals(PunishActivity.class.getName())) {
            List<ActivityManager.RecentTaskInfo> tasks = TaskAndServiceHooker.getRecentTasks(activityManager, 1, 1);
            if (tasks.size() > 0) {
                resolvedActivity = tasks.get(0).baseIntent.getComponent();
                source = 7;
            } else {
                resolvedActivity = new ComponentName(context, GetAwayActivity.class);
                source = 8;
            }
        }

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "getTopActivity from: " + source + ", current: " + resolvedActivity);
        }
        setRunningTopActivity(resolvedActivity);
        handleTopActivity(resolvedActivity, isMonitoring, true);
    }

    public synchronized boolean isSituationActive() {
        // The checks are ordered by precedence: max strict mode always wins, then super strict
        // mode with skip-directly, then the situation-specific bits. Bit 1 is for pomodoro, 2 for
        // punish and 4 for sleep.
        if (isMaxStrictMode()) {
            return true;
        } else if (superStrictMode && punishMode == PunishPauseMode.skipDirectly) {
            return false;
        } else if (currentSituation == null && situationFlags == 0) {
            return false;
        } else if (nextTask instanceof PunishMonitor && isStrictModeRunning()) {
            return false;
        } else if (!checkPaused) {
            return defaultAllowed;
        } else if ((currentSituation instanceof PomodoroMonitor) && (situationFlags & 1) == 1) {
            return true;
        } else if ((currentSituation instanceof PunishMonitor) && (situationFlags & 2) == 2) {
            return true;
        } else
            return (currentSituation instanceof SleepMonitor) && (situationFlags & 4) == 4;
    }

    public final void onCallStateChanged2(boolean in) {
        // In super strict mode, a call that is not allowed adds 5 to the counter and records a
        // failure. The call ending resets the counter to 0 and re-checks the mode.
        if (superStrictMode) {
            // 强力模式
            if (in && !callEnabled) {
                callCounter += 5;
                callState = 1;
                recordFailure();
            } else if (!in) {
                callCounter = 0;
                if (callState == 1) {
                    callHandled = false;
                    callState = -1;
                }
                checkSuperStrickMode();
            }
        }

        // Listeners are notified only when the raw call state actually flips.
        boolean isChanged = in != hasPendingAlarm;
        hasPendingAlarm = in;
        if (hasPendingAlarm) {
            cacheManager.resume();
        }
        if (hasPendingAlarm && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_call", true) && alarmChecker.isUnlockScreenActive()) {
            EventLogger.logPause(R.string.monitor_handler_in_call_pause, R.string.open_condition_screen_on_pause_in_call);
            PunishViewController.getInstance().hideOpenConditionOnFinish();
        }

        in = in && callEnabled;
        // Only edges are acted on. The end of a call records a lock-screen stop when punishment is
        // inactive, and the start of a call records a during_call stop for the current package.
        // The toast is shown only once.
        if (isInCall && !in) {
            // 通话结束
            if (!isPunishActive)
                recordProcessStop(TimeUtil.now(), packageName, "lock_screen", foregroundOnly);
            clearLockAndBlackList();
            MonitorTaskService.removeLastRunningTaskChangedComponentName();
        } else if (!isInCall && in) {
            // 通话开始了
            recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), "during_call", foregroundOnly);
            if (!callNotified) {
                callNotified = true;
                ToastUtil.show(R.string.foreground_notify_msg_incoming_phone);
            }
            if (!(currentSituation instanceof PunishMonitor) && PunishMonitor.getInstance().isPaused())
                PunishMonitor.getInstance().resetLastCheckTime();
            clearLockAndBlackList();
        }
        isInCall = in;

        if (isChanged) {
            notifyMonitorChanged();
        }
    }

    public final void handleMatchedPackage(ComponentName component, String className) {
        // Exempt activities are marked blocked and treated as leaving. The punish page also marks
        // the policy dirty.
        if (!ExemptActivities.isExemptActivity(component)) {
            if (accessibilityHelper.isUsageUnstable() || breakDealChecking) {
                if (isInPunishWhiteList(component.getPackageName())) {
                    inPunishWhiteList = true;
                    if (AppLog.isFileLogEnabled())
                        AppLog.debug("MonitorHandler", "mWhiteList.contains " + component.getPackageName());
                }

                if (isInBlackList(component.getPackageName())) {
                    isAppInstallEnabled = true;
                    lastInstallTime = TimeUtil.now();
                }
                // With no working timer, a blacklisted app is treated like a whitelisted one.
                if (!hasWorkingTimer && isAppInstallEnabled) {
                    inPunishWhiteList = true;
                }
                // Only an app that is neither whitelisted nor blacklisted stamps the leave time.
                // Leaving state is updated when that app is this package.
                if (!inPunishWhiteList && !isAppInstallEnabled) {
                    lastLeaveTime = TimeUtil.now();
                    if (TextUtils.equals(component.getPackageName(), packageName))
                        updateLeaveState();
                }
            }
        } else {
            blocked = true;
            updateLeaveState();
            if (TextUtils.equals(className, punishActivityName))
                isPolicyDirty = true;
        }
    }

    /**
     * The checks are ordered: inactive punishment and calls take priority over any situation.
     */
    public final String getMonitorStateName() {
        if (!isPunishActive) {
            return "lock_screen";
        } else if (isInCall) {
            return "during_call";
        } else if ((currentSituation instanceof PomodoroMonitor)) {
            if (delayPunishing) {
                return "pomo_pause";
            } else if (!isMonitoring || !inPunishWhiteList) {
                // For these situations, a state name is returned only when the next task is the
                // current situation; otherwise it falls through to normal_use.
                if (nextTask == currentSituation) {
                    return "pomo";
                }
            } else {
                return "pomo_white";
            }
        } else if (currentSituation instanceof PositivePomoMonitor) {
            if (delayPunishing) {
                return "normal_use";
            } else if (!isMonitoring || !inPunishWhiteList) {
                if (nextTask == currentSituation) {
                    return "pomo";
                }
            } else {
                return "pomo_white";
            }
        } else if (currentSituation instanceof PunishMonitor) {
            if (delayPunishing) {
                return "punish_pause";
            } else if (!isMonitoring) {
                return "use_under_monitor";
            } else if (inPunishWhiteList) {
                return "punish_white";
            } else {
                return "punish";
            }
        } else if (currentSituation instanceof SleepMonitor) {
            if (delayPunishing) {
                return "sleep_pause";
            } else if (!isMonitoring || !inPunishWhiteList) {
                if (nextTask == currentSituation) {
                    return "sleep";
                }
            } else {
                return "sleep_white";
            }
        }
        return "normal_use";
    }

    public boolean isLockModeActive() {
        // This is false whenever VPN is off in the config.
        return AppConfig.vpnEnabled ? lockCache.isUseVpn() : false;
    }

    public final synchronized void setScreenLocked(boolean locked) {
        boolean stateChanged = false;
        // A stop is recorded only on a real transition, so repeated calls with the same state do
        // nothing. The event and tip view follow the new value.
        if (locked && !isPunishActive) {
            recordProcessStop(TimeUtil.now(), "fake_unlock_screen", "unlock_screen", foregroundOnly);
            lastSettingsTime = TimeUtil.now();
            stateChanged = true;
        } else if (!locked && isPunishActive) {
            recordProcessStop(TimeUtil.now(), "fake_lock_screen", "lock_screen", foregroundOnly);
            stateChanged = true;
        }
        if (stateChanged) {
            isPunishActive = locked;
            EventBus2.getDefault().post(new UnlockStateChangedEvent(isPunishActive));
            TipViewController.getInstance().setActive(isPunishActive);
        }
    }

    public void resetBlackList() {
        alarmStateHelper.clearPendingApps();
    }

    public Set<String> copyWhiteList() {
        // A new set is returned even when the white list is null, so callers may change it freely.
        Set<String> copy = whiteListPackages != null ? new HashSet<>(whiteListPackages) : new HashSet<>();
        return copy;
    }

    public synchronized boolean isLockModeRunning() {
        return lockCache.isVpnActive();
    }

    public void postMinuteCheck(long delayMinutes) {
        runOnHandler(() -> startDelayPunish(delayMinutes));
    }

    public synchronized int getStrictLimit() {
        // This follows the same precedence as isSituationActive. Max strict returns 30, and each
        // situation maps to its own strict-level bit, 1, 2 or 4.
        if (isMaxStrictMode()) {
            return 30;
        }
        if (superStrictMode && punishMode == PunishPauseMode.skipDirectly) {
            return 0;
        }
        if (currentSituation == null) {
            return 0;
        } else if (nextTask instanceof PunishMonitor && isStrictModeRunning()) {
            return 1;
        } else if (!checkPaused) {
            return defaultLimit;
        } else if (currentSituation instanceof PomodoroMonitor) {
            return PunishStrickSettingCard.getStrictLevel(1);
        } else if (currentSituation instanceof PunishMonitor) {
            return PunishStrickSettingCard.getStrictLevel(2);
        } else if (currentSituation instanceof SleepMonitor) {
            return PunishStrickSettingCard.getStrictLevel(4);
        }
        return 0;
    }

    public List<AppUsageWrapper> getAppUsages(String packageName) {
        return alarmHelper.getWrappers(packageName);
    }

    public void postSetUsage(long timestamp) {
        runOnHandler(() -> startDelayPunishAlt(timestamp));
    }

    public int getRemainingPauseMinutes() {
        // The result is -1 when no pause is running, or when the pause deadline has already
        // passed. Callers get 0 or more only while TimeUtil.now() is at or before
        // delayPunishMillis.
        int minutes = -1;
        if (delayPunishing) {
            long now = TimeUtil.now();
            if (now <= delayPunishMillis) {
                long remainingMillis = delayPunishMillis - TimeUtil.now();
                // Elapsed pause minutes are the configured length minus the whole minutes still
                // left. For example, with delayPunishMinute 10 and 180000 ms left, this gives 10 -
                // 3 = 7. A result of zero or less reports 0.
                int elapsedMinutes = delayPunishMinute - (int) (remainingMillis / 60000);
                if (elapsedMinutes > 0) {
                    minutes = PointsManager.normalizeMinutes(elapsedMinutes);
                } else {
                    minutes = 0;
                }
            }
        }
        return minutes;
    }

    public void postUpdateTimer(boolean enabled) {
        runOnHandler(() -> updateTimer(enabled));
    }
    public void setRunningTopActivity(ComponentName component) {
        boolean changed = true;
        String pkg = component.getPackageName();
        String prev = null;
        // changed stays true whenever the package differs. Switches between activities of the same
        // package skip the package-change callbacks below, but browser and switch tracking still
        // run.
        if (this.topComponent != null && TextUtils.equals(this.topComponent.getPackageName(), pkg))
            changed = false;
        else
            prev = this.topComponent.getPackageName();
        // Leaving WeChat, under either its normal or its dual-app package name, after a break deal
        // started and a stop was requested ends the deal. The flags are cleared first so this
        // branch fires only once, then the check is re-run and the loaded list id is invalidated.
        if (breakDealStarted && stopRequested && !TextUtils.equals("com.tencent.mm", pkg) && !TextUtils.equals(WECHAT_PACKAGE_NAME, pkg) && !isInWhiteList(this.topComponent.getPackageName())) {
            breakDealStarted = false;
            stopRequested = false;
            runOnHandler(checkRunnable);
            alarmHelper.loadedListId = Long.MIN_VALUE;
            HandlerUtil.removeCallbacks(delayedRunnable);
            ToastUtil.show(R.string.monitor_handler_wechat_payment_removed);
            if (alarmChecker.isUnlockScreenActive())
                notifyMonitorChanged();
        } else if (breakDealStarted && (TextUtils.equals("com.tencent.mm", pkg) || TextUtils.equals(WECHAT_PACKAGE_NAME, pkg)))
            stopRequested = true;
        // topComponent is updated only after the WeChat checks, because those checks read the
        // previous top package.
        this.topComponent = component;
        MonitorTaskService.onRunningTaskChanged(component);
        if (AppLog.isFileLogEnabled())
            AppLog.debug("MonitorHandler", "setRunningTopActivity " + component);
        if (changed) {
            GetAwayService.onTopPackageChanged(pkg);
            TipViewController.getInstance().setCurrentPackage(pkg);

            alarmChecker.onAppSwitch(prev, pkg);
        }
        if (AppConfig.browserCheckEnabled)
            BrowserChecker.getInstance().onUrlChanged(pkg);
        if (AppConfig.packageSwitchTrackEnabled)
            PackageSwitchTracker.getInstance().onPackageSwitched(pkg);
    }
    public void postCheckApp(ApplicationInfo info, boolean immediate) {
        runOnHandler(() -> checkApp(info, immediate));
    }

    public final void resetSituation() {
        isCheckEnabled = true;
        situationHandler = null;
        // Integer.MIN_VALUE means no limit has been applied yet.
        lastLimit = Integer.MIN_VALUE;
    }

    public final void setUsageRecording(boolean enabled) {
        alarmHelper.updateViewInfo(enabled);
    }

    /**
     * A pending restart is replaced, so repeated calls within 3000 ms push the restart back while
     * still rechecking right away. Nothing happens during the white-list phase.
     */
    public final void scheduleRecheck(String packageName) {
        if (alarmChecker.whiteListPhase)
            return;
        monitorHandler.removeCallbacks(this.restartRunnable);
        monitorHandler.postDelayed(this.restartRunnable, 3000);
        monitorHandler.post(this::recheck);
    }

    public boolean isAlipayPaused() {
        return breakDealChecking;
    }

    public void clearLockAndBlackList() {
        lockCache.resetCheck();
        alarmStateHelper.reloadSettings();
    }

    public synchronized int getPunishDelay() {
        if (nextTask != null) {
            if (SpStore.getBoolean("both_tag_share_delay_punish_time", false)) {
                int delay = nextTask.getDelayMinutes();
                // When delay time is shared, the longest delay among finished monitors is used, if
                // it is longer than the next task's own delay.
                for (PunishRecordBase monitorBase : monitorList) {
                    if (monitorBase.isFinished() && monitorBase.getDelayMinutes() > delay) {
                        delay = monitorBase.getDelayMinutes();
                    }
                }
                return delay;
            } else {
                return nextTask.getDelayMinutes();
            }
        }
        // With no next task, there is no delay.
        return 0;
    }

    public boolean isAlipayPaused(CharSequence packageName) {
        // The pause applies only to the Alipay package and ends once elapsedRealtime reaches
        // alipayWaitUntil.
        return TextUtils.equals("com.eg.android.AlipayGphone", packageName) && SystemClock.elapsedRealtime() < alipayWaitUntil;
    }

    public void updateScreenState(boolean isScreenOn, boolean immediate) {
        updateWithDefaultDelay(isScreenOn, false, immediate);
    }

}
