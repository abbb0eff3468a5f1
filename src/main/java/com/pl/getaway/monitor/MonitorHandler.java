package com.pl.getaway.monitor;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.leancloud.AVUser;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.user.deal.DealToRefundActivity;
import com.pl.getaway.component.Activity.vip.MemberRenewActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.view.PunishView;

import app.core.AntiUninstallMonitor;
import app.core.ApiService;
import app.core.AppConfig;
import app.core.AppDataRefresher;
import app.core.AppInfoUtil;
import app.core.AppLog;
import app.core.AppMonitorEvent;
import app.core.AsyncResult;
import app.core.BrowserGuardianAllowList;
import app.core.CrashReporter;
import app.core.DealPaymentManager;
import app.core.DelayPunishScheduler;
import app.core.DeviceUtil;
import app.core.EventBus2;
import app.core.FilterNoticeHelper;
import app.core.FloatingWindowManager;
import app.core.LoopDelayConfig;
import app.core.NotifyStrings;
import app.core.OpenConditionNotifier;
import app.core.PageUninstallHelper;
import app.core.PhoneStateWatcher;
import app.core.PointsManager;
import app.core.PomodoroMonitor;
import app.core.PomodoroSoundController;
import app.core.PunishRecordBase;
import app.core.PushToUseHelper;
import app.core.RefundCheckHandle;
import app.core.ResultCallback3;
import app.core.RunningTaskUtil;
import app.core.SettingsLoader;
import app.core.SleepMonitor;
import app.core.SpStore;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UsageStatistics;
import app.core.UsageTracker;
import app.core.VpnHelper;
import app.core.WhiteListManager;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorHandler {
    public static boolean debugFlag = false;
    public static String lastErrorMessage;
    public static long PUNISH_WINDOW_MILLIS = 180_000L;
    public static long SHORT_WINDOW_MILLIS = 15_000L;
    public static long shortCheckIntervalMs = 9_000L;
    /**
     * Loop period in milliseconds: 1500 when DeviceUtil.isOsVersion14Plus is set, else 1000.
     */
    public static final int LOOP_INTERVAL = DeviceUtil.isOsVersion14Plus ? 1500 : 1000;
    public static String punishActivityName = PunishActivity.class.getName();

    public static final String WECHAT_PACKAGE_NAME = AppInfoUtil.toDoubleAppPackage("com.tencent.mm");

    // Fires once an event repeats times * 2 times, each within 2s of the previous one and within 20s of the first.
    public static class RepeatCounter {
        public long startMillis;
        public long lastMillis;
        public int count;

        public boolean countAndCheck(int times) {
            long now = TimeUtil.now();
            // Only a hit within 2s of the previous one and within 20s of the first counts toward
            // the total; any slower hit starts a new window with count 0. That reset hit itself is
            // not counted, so after it the next times * 2 quick hits are needed. For times = 3
            // that is six hits, each under 2s apart, all within 20s of the reset.
            if (now - lastMillis < 2000L && now - startMillis < 20000L) {
                int current = ++count;
                lastMillis = now;
                // On firing, the count and both timestamps reset, so the next trigger needs
                // another full run of quick hits rather than firing on every later hit.
                if (current >= times * 2) {
                    count = 0;
                    lastMillis = now;
                    startMillis = now;
                    return true;
                }
            } else {
                count = 0;
                lastMillis = now;
                startMillis = now;
            }
            return false;
        }
    }

    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, so the application instance must already
         * exist by the first call to instance().
         */
        public static MonitorHandler instance = new MonitorHandler(GetAwayApplication.getInstance());

        public static MonitorHandler getInstance() {
            return instance;
        }
    }

    public static MonitorHandler instance() {
        return InstanceHolder.getInstance();
    }

    public volatile long alarmStartTime;
    public String currentTaskName;
    public boolean isLocked;
    public boolean accessibilityStarted;
    public volatile long lastEventTime;
    public boolean isAuthorized;
    public boolean isScreenLocked;
    public UsageTracker usageTracker;
    public long lastStopTime;
    public boolean callPending;
    public boolean alarmStarted;
    public boolean hasAccess;
    public boolean hasAccessibility;
    public long callStartTime;
    public boolean permissionsApplied;
    public long lastEventTime2;
    public boolean inCallFlag;
    public boolean isScreenLocked2;
    public long lastCheckedTime;
    public long lastCheckStartTime;
    public long lastAlarmTime3;
    public long lastKeyguardTime;
    public boolean accessibilityFailed;
    public boolean callEnabled;
    public boolean callHandled;
    public boolean hasRunFinished;
    public boolean alarmReset;
    public boolean isDelayedPunish;
    public boolean isPunishActive;
    public long alarmStartMillis;
    public boolean isFreeMode;
    public boolean hasWorkingTimer;
    public int defaultLimit;
    public long lastLaunchTime;
    public volatile Set<String> whiteListPackages;
    public boolean isMonitorEnabled;
    public Set<String> allowedPackages;
    public volatile List<String> currentPackageList;
    public PunishRecordBase currentSituation;
    public PunishRecordBase nextTask;
    public boolean isMonitoring;
    public boolean isAntiSystemUiOnlyInMonitor;
    public volatile boolean isPaused;
    public boolean isAntiSystemUi;
    public volatile boolean isRunningCheck;
    public volatile boolean alarmHandlerRef;
    public long nowMillis;
    public volatile boolean isSleepTime;
    public boolean isSuperStrickMode;
    public boolean isStrickMode;
    public volatile boolean breakDealStarted;
    public volatile boolean breakDealStarted2;
    public boolean stopRequested;
    public volatile boolean isServiceRunning;
    public BaseSituationHandler situationHandler;
    public Runnable delayedRunnable;
    public volatile long alipayWaitUntil;
    public final boolean isMonitorProcess;
    public Runnable stopRunnable;
    public volatile boolean isAccessibilityStable;
    public long defaultTimeout;
    public int punishMinute;
    public Runnable idleTask;
    public final BroadcastReceiver actionReceiver;
    public volatile long lastFocusTime;
    public volatile long lastWakeTime;
    public volatile long holdNonWhiteTimeout;
    public Runnable pendingCheckRunnable;
    public final NoticeClockInChecker cacheManager;
    public Handler mainHandler;
    public volatile boolean isBothServiceEnabled;
    public volatile boolean isAlarmPaused;
    public volatile boolean checkPaused;
    public volatile boolean hasPendingAlarm;
    public volatile boolean isPunishInfoShowing2;
    public long lastSettingsTime;
    public volatile boolean isAlarmRinging;
    public volatile boolean pendingRestart;
    public long lastAlarmTime;
    public final PageUninstallHelper accessibilityMonitor;
    public boolean inPunishWhiteList;
    public boolean hasDeviceAdmin;
    public long lastCheckTime;
    public long lastAppCheckTime;
    public long lastInstallTime;
    public long lastCheckTime2;
    public boolean blocked;
    public boolean deferredPunish;
    public volatile boolean pendingRefresh;
    public volatile boolean pendingReload;
    public long lastAlarmTime2;
    public boolean delayPunishing;
    public long delayPunishMillis;
    public boolean isInCall;
    public boolean inPomodoroRest;
    public int lastLimit;
    public boolean isPolicyDirty;
    public int defaultIntervalMs;
    public boolean isConditionScreenOn;
    public boolean canMonitor;
    public boolean defaultAllowed;
    public boolean callNotified;
    public boolean countPaused;
    public boolean hasTopChanged;
    public int situationFlags;
    public int eventCount;
    public int callCounter;
    public int callState;
    public int duringHoldNonWhiteCount;
    public volatile boolean pendingResume;
    public long lastResumeTime;
    public long lastPauseTime;
    public volatile boolean breakDealChecking;
    public boolean isPunishInfoShowing;
    public Set<String> punishWhiteList;
    public Runnable checkRunnable;
    public Runnable mainRunnable;
    public DealBreakChecker dealBreakChecker;
    public RefundCheckHandle refundCheckHandle;
    public final Runnable appRemovedRunnable;
    public boolean isLockScreenShown;
    public Runnable checkRunnable2;
    public Runnable checkRunnable3;
    public Runnable restartRunnable;
    public Runnable checkRunnable4;
    public final Runnable finalRunnable;
    public HandlerThread loopThread;
    public Handler monitorHandler;
    public Context context;
    public String packageName;
    public Handler uiHandler;
    public ComponentName topComponent;
    public RunningTaskUtil accessibilityHelper;
    public WhiteListManager alarmHelper;
    public VpnHelper lockCache;
    public FilterNoticeHelper alarmStateHelper;
    public FloatingWindowManager floatingWindowManager;
    public DelayPunishScheduler delayPunishHelper;
    public OpenConditionNotifier alarmChecker;
    public ActivityManager activityManager;
    public KeyguardManager keyguardManager;
    public PowerManager powerManager;
    public boolean isVipUser;
    public boolean isVipFeatureActive;
    public boolean isAdvancedWhiteListEnabled;
    public boolean isUninstallSettingEnabled;
    public boolean isVpnSettingEnabled;
    public boolean isFilterNoticeEnabled;
    public boolean isKeyguardOn;
    public List<PunishRecordBase> monitorList;
    public ScreenStateObserver screenObserver;
    public AlarmRingBR alarmRingReceiver;
    public ScreenBroadcastReceiver screenReceiver2;
    public ScreenBroadcastWhenDisableReceiver packageReceiver;
    public VolumeChangedReceiver receiverV;
    public MonitorActionReceiver appStateReceiver;
    public AppInstallReceiver packageChangeReceiver;
    public PhoneStateWatcher phoneStateWatcher;
    public RefreshSettingReceiver receiverS;
    public DateTimeReceiver bootReceiver;
    public HomeKeyReceiver homeKeyReceiver;
    public LockScreenReceiver lockScreenReceiver;
    public int delayPunishMinute;

    private void startMainLoop() {
        // Drops any pending copy of finalRunnable before posting, so repeated starts leave at most
        // one delayed copy queued.
        removeDelayedTask(finalRunnable);
        long delay = LoopDelayConfig.getDelayMillis();
        // A zero or negative delay from LoopDelayConfig skips the delayed post. finalRunnable
        // still runs once right away in either case.
        if (delay > 0L) {
            postToMonitorThreadDelayed(finalRunnable, delay);
        }
        finalRunnable.run();
    }

    private void refreshBreakDeal() {
        flushMonitorState();
    }

    private void startPunishTimer(int delay, int lockedState, int breakDealState, String reason) {
        delayPunishing = true;
        cacheManager.resume();
        this.delayPunishMinute = delay;
        PointsManager.saveDelayPunishState(lockedState, breakDealState);
        // The end time is now plus delay minutes. For delay = 5 it lies 300000 ms ahead.
        delayPunishMillis = TimeUtil.now() + delay * 60000L;
        // The same key is written twice in a row, so only the end time from the next line stays
        // stored.
        SpStore.putLong("monitor_tag_delay_punish_to_millis", TimeUtil.now());
        SpStore.putLong("monitor_tag_delay_punish_to_millis", delayPunishMillis);
        SpStore.putBoolean("monitor_tag_is_in_delay_punish", delayPunishing);
        SpStore.putInt("monitor_tag_delay_punish_minute", delay);
        // With no nextTask, no record gets the punish type and tag, but the delay alarm and the
        // stored state below are still set.
        if (nextTask != null) {
            // When the shared-delay setting is on, every record in monitorList whose isFinished()
            // is true gets the same delay and reason. When it is off, only nextTask gets them.
            if (SpStore.getBoolean("both_tag_share_delay_punish_time", false)) {
                for (PunishRecordBase monitorDTO : monitorList) {
                    if (monitorDTO.isFinished()) {
                        monitorDTO.setPunishTypeAndTag(delay, reason);
                    }
                }
            } else {
                nextTask.setPunishTypeAndTag(delay, reason);
            }
        }
        // The Pomodoro check time is reset only when the current situation is not the Pomodoro
        // controller and that controller reports itself paused.
        if (!(currentSituation instanceof PomodoroSoundController) && PomodoroSoundController.getInstance().isPaused()) {
            PomodoroSoundController.getInstance().resetLastCheckTime();
        }
        delayPunishHelper.scheduleAlarm(delay);
        clearLockAndBlackList();
        // The notification filter refresh is only made on API 18 and later.
        if (Build.VERSION.SDK_INT >= 18) {
            GetAwayNotificationListenerService.refreshFilterState(false, isMonitoring, copyWhiteList());
        }
    }

    private void initFlags() {
        isMonitoring = true;
        isAlarmRinging = true;
        canMonitor = true;
        blocked = false;
        deferredPunish = true;
        inPunishWhiteList = false;
        handlePunishStop();
        // canMonitor was set true just above, so this event is always posted unless
        // handlePunishStop changes canMonitor.
        if (canMonitor) {
            EventBus2.getDefault().post(new AppMonitorEvent());
        }
    }

    private void checkAccessibilityPermission() {
        boolean isAccessibilityStable = accessibilityHelper.updateAccessibilityStable();
        // UsageStatistics is updated only when the stable state changes, not on every check.
        if (isAccessibilityStable != breakDealChecking) {
            breakDealChecking = isAccessibilityStable;
            UsageStatistics.setAccessEnabled(breakDealChecking);
        }
        // Runs once per pending accessibilityStarted. Clearing the flag first keeps the toast and
        // the anti-uninstall stop from repeating on later checks.
        if (accessibilityStarted && isAccessibilityStable) {
            accessibilityStarted = false;
            lastFocusTime = TimeUtil.now();
            AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.antiUninstallReasonAccessibilityPermission);
            clearLockAndBlackList();
            ToastUtil.onHandleIntent(R.string.monitor_handler_accessibility_permission_detected);
            refreshMonitorEnabled();
        }
    }

    private void resetMonitorState() {
        AppDataRefresher.refresh();
        alarmChecker.reloadSettings();
        BrowserGuardianAllowList.clearCache();
        SettingsLoader.getInstance().reload();
        clearLockAndBlackList();
        checkScreenOn();
        startSleepCheck();
        // Every record in monitorList is told to finish its punishment before deal descriptions
        // and break-deal checks are reloaded.
        for (PunishRecordBase monitorDTO : monitorList) {
            monitorDTO.finishPunish();
        }
        dealBreakChecker.loadDealDescs(false);
        PushToUseHelper.scheduleNotices();
        new DealBreakChecker().checkBreakDeal(false, false, 5, "");
        flushMonitorState();
        refreshMonitorEnabled();
        sendStartBroadcasts();
    }

    public static void handleRunLoopError(Throwable t) {
        t.printStackTrace();
        String str = t.getMessage();
        // A crash report is sent only when the message differs from the last one reported, so a
        // loop that keeps failing the same way reports once. Two null messages count as equal. The
        // toast below still shows on every error.
        if (!TextUtils.equals(str, lastErrorMessage)) {
            CrashReporter.report(t, null);
            GetAwayApplication.getInstance().reportThrowable(t);
            lastErrorMessage = str;
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "error in run loop");
        }
        ToastUtil.onHandleIntent(R.string.monitor_handler_runtime_error);
    }

    private void refreshLauncherList(boolean refresh) {
        if (refresh) {
            AppInfoUtil.scanInstalledApps(context);
        }
        // A failure while reading home packages is only printed. In that case allowedPackages and
        // the launcher and keep-alive lists may keep their earlier values.
        try {
            allowedPackages = AppInfoUtil.getHomePackages(context);
            MonitorTaskService.setLauncherList(allowedPackages);
            accessibilityHelper.setKeepAlivePackages(allowedPackages);
            accessibilityHelper.loadConfig();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void updateScreenOffTime() {
        if (isAlarmRinging) {
            lastAppCheckTime = TimeUtil.now();
        }
    }

    private void setHideActivityState(boolean running) {
        setMonitorRunning(running);
    }

    private void refreshTaskState() {
        refreshAppUsage();
    }

    public static void postStatusEvent() {
        EventBus2.getDefault().post(new AppMonitorEvent());
    }

    private void refreshAfterPunish() {
        resetPauseCount();
    }

    private void refreshAfterAccessibility() {
        resetCallHandled();
    }

    private void applyPermissionSettings() {
        // Stores the membership result in the field and keeps a local copy for the next line.
        boolean isVipUser = this.isVipUser = DealPaymentManager.getInstance().hasAnyMembership();
        // inCallFlag turns on both the VIP feature flag and the advanced whitelist flag, whatever
        // the membership result.
        isVipFeatureActive = inCallFlag || isVipUser;
        isAdvancedWhiteListEnabled = inCallFlag || DealPaymentManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance);
        isUninstallSettingEnabled = DealPaymentManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall);
        isVpnSettingEnabled = DealPaymentManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_vpn_setting);
        isFilterNoticeEnabled = DealPaymentManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_filter_notice_setting);
        isKeyguardOn = DealPaymentManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_open_condition);
        if (AppConfig.reloadSettingsOnChange) {
            SettingsLoader.getInstance().reload();
        }
        AppDataRefresher.refresh();
        if (accessibilityHelper != null) {
            accessibilityHelper.loadConfig();
        }
        AppInfoUtil.loadSettings();
        // The Pomodoro, sound and sleep refresh runs only when both isBothServiceEnabled and
        // isServiceRunning are true.
        if (isBothServiceEnabled && isServiceRunning) {
            PomodoroMonitor.getInstance().checkEffection();
            PomodoroSoundController.getInstance().readSettings();
            SleepMonitor.getInstance().refreshState();
        }
        flushState();
        resetSituation();
        clearStateFlags();
        alarmChecker.reloadSettings();
        clearLockAndBlackList();
        applyDeviceSettings(true);
        PunishView.refreshConfig();
        // The status event is posted 300 ms later on the monitor thread instead of at once.
        postToMonitorThreadDelayed(() -> postStatusEvent(), 300L);
        // Set only after every step above has run. An exception earlier in this method leaves it
        // unchanged.
        permissionsApplied = true;
    }

    private void updateWhitelistFromServer(String pkg, ResultCallback3<String> callback) {
        skipPunish(pkg, callback);
    }

    public static void resetAntiUninstallPunishTime() {
        AntiUninstallMonitor.getInstance().resetPunishTime();
    }

    private void setLockState(int state) {
        PunishRecordBase punishRecord = nextTask;
        if (punishRecord != null) {
            punishRecord.onTypeChange(state);
        }
    }

    public static void resetScreenState() {
        MonitorHandler instance = instance();
        instance.updateScreenState(false, false);
    }

    private void refreshAfterVpn() {
        shouldShowPunish();
    }

    private void updateHideActivityFlag() {
        // Both settings must be on. The first one defaults to DeviceUtil.isFeatureDisabled(), and
        // the second defaults to false.
        isScreenLocked2 = SpStore.getBoolean("both_tag_hide_activity_task", DeviceUtil.isFeatureDisabled()) && SpStore.getBoolean("both_tag_block_vivo_miui_recent", false);
        alarmHelper.loadFloatSettings();
    }

    private void wakeUpMonitor(boolean start, ComponentName lockedState) {
        onWakeUp(start, lockedState);
    }

    public static void resetScreenStateSecond() {
        MonitorHandler instance = instance();
        instance.updateScreenState(false, false);
    }

    public static void resetScreenStateThird() {
        MonitorHandler instance = instance();
        instance.updateScreenState(false, false);
    }

    public static void postStatusEventAlt() {
        EventBus2.getDefault().post(new AppMonitorEvent());
    }

    public static void postStatusEventAlt2() {
        EventBus2.getDefault().post(new AppMonitorEvent());
    }

    private boolean shouldShowRenew(Long it) throws Exception {
        return isAlarmRinging && !callPending;
    }

    private ApiService loadRenewActivity(Long l) throws Exception {
        return MemberRenewActivity.checkNeedRenew(context, false);
    }

    /**
     * Records in refreshFlag[0] that this step ran, then returns the negated value. A null i
     * throws on unboxing.
     */
    public static boolean markAndNegate(boolean[] refreshFlag, Boolean i) throws Exception {
        refreshFlag[0] = true;
        return !i;
    }

    private ApiService loadRefundActivity(Boolean i) throws Exception {
        // If refund is disabled or unavailable, or no user is logged in, the result is an
        // immediate false instead of a refund check.
        return AppConfig.refundDisabled || AppConfig.refundUnavailable ?
                AsyncResult.of(false) :
                (AVUser.currentUser() != null ?
                        DealToRefundActivity.checkNeedRefund(context) :
                        AsyncResult.of(false));
    }

    public static boolean isAutoAddWhitelistOnBreakDeal() {
        return SpStore.getBoolean("main_tag_auto_add_white_list_when_break_deal", true);
    }

    public static boolean markAndNegateAlt(boolean[] refreshFlag, Boolean i) throws Exception {
        refreshFlag[0] = true;
        return !i;
    }

    public static boolean isAutoPauseWechatOnBreakDeal() {
        return SpStore.getBoolean("main_tag_auto_pause_wechat_page_uninstall_when_break_deal", true);
    }

    private void removeFromWhitelist(List list, Map map, Map map2, Map map3, ResolveInfo targetResolveInfo) {
        // With a null whiteListPackages, nothing is removed or copied into map3, but the check
        // runnable and the toast still run.
        if (whiteListPackages != null) {
            // Whitelist edits lock on this instance so they do not interleave with other
            // synchronized changes to the set.
            synchronized (this) {
                for (String pkg : (List<String>) list) {
                    Boolean element = (Boolean) map.get(pkg);
                    // A package is removed unless map marks it true. A missing entry counts as
                    // removal.
                    if (element == null || !element) {
                        whiteListPackages.remove(pkg);
                    }
                    List wrappers = (List) map2.get(pkg);
                    if (wrappers != null) {
                        map3.put(pkg, wrappers);
                    }
                }
            }
        }
        runOnHandler(checkRunnable);
        postToMonitorThreadDelayed(() -> showAppRemovedFromWhitelist(targetResolveInfo), 1000L);
        // Setting Long.MIN_VALUE makes the list id stale so that alarmHelper reloads the list.
        alarmHelper.loadedListId = Long.MIN_VALUE;
    }

    private void removeFromWhitelistAlt(List list, Map map, Map map2, Map map3, Runnable checkRunnable3, ResolveInfo resolveInfo) {
        if (whiteListPackages != null) {
            synchronized (this) {
                for (String pkg : (List<String>) list) {
                    Boolean element = (Boolean) map.get(pkg);
                    if (element == null || !element) {
                        whiteListPackages.remove(pkg);
                    }
                    List wrappers = (List) map2.get(pkg);
                    if (wrappers != null) {
                        map3.put(pkg, wrappers);
                    }
                }
            }
        }
        runOnHandler(checkRunnable);
        postToMonitorThreadDelayed(() -> showAppRemovedFromWhitelistAlt(checkRunnable3, resolveInfo), 1000L);
        alarmHelper.loadedListId = Long.MIN_VALUE;
    }

    private void removeWechatFromWhitelist(boolean restoreWechat, boolean restoreWechatDouble, List wechatWrappers, List wechatDoubleWrappers, long delayMillis) {
        // A false flag removes the entry. A true flag keeps it in the whitelist.
        if (!restoreWechat) {
            synchronized (this) {
                // whiteListPackages is used with no null check here, unlike in
                // removeFromWhitelist.
                whiteListPackages.remove("com.tencent.mm");
            }
        }
        if (!restoreWechatDouble) {
            synchronized (this) {
                whiteListPackages.remove(WECHAT_PACKAGE_NAME);
            }
        }
        if (wechatWrappers != null)
            alarmHelper.wrappersByPackage.put("com.tencent.mm", wechatWrappers);
        if (wechatDoubleWrappers != null)
            alarmHelper.wrappersByPackage.put(WECHAT_PACKAGE_NAME, wechatDoubleWrappers);
        // delayMillis is shown in whole seconds. For example, 90500 ms is shown as 90.
        ToastUtil.show(context.getString(R.string.monitor_handler_wechat_removed, delayMillis / 1000));
        breakDealStarted = false;
        stopRequested = false;
        alarmHelper.loadedListId = Long.MIN_VALUE;
        clearLockAndBlackList();
        if (alarmChecker.isUnlockScreenActive()) notifyMonitorChanged();
    }

    private void resetWechatState() {
        breakDealStarted = false;
        stopRequested = false;
        alarmHelper.loadedListId = Long.MIN_VALUE;
        clearLockAndBlackList();
        if (alarmChecker.isUnlockScreenActive()) notifyMonitorChanged();
    }

    private void refreshAfterPermission() {
        resetCallHandled();
    }

    private void showAppRemovedFromWhitelistAlt(Runnable checkRunnable3, ResolveInfo resolveInfo) {
        removeDelayedTask(checkRunnable3);
        ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.monitor_handler_app_removed_from_whitelist_2, AppInfoUtil.getAppLabel(context, resolveInfo.activityInfo.packageName)));
    }

    private void showAutoAddToWhitelist(ResolveInfo appInfo, long durationMs) {
        // The duration is shown as float seconds. For example, 2500 ms is shown as 2.5.
        ToastUtil.show(String.format(context.getString(R.string.monitor_handler_auto_add_to_whitelist_format), AppInfoUtil.getAppLabel(context, appInfo.activityInfo.packageName), durationMs * 1.0f / 1000));
    }

    private void showAutoWhitelist(ResolveInfo defaultAppInfo, long delayMs) {
        ToastUtil.show(String.format(context.getString(R.string.monitor_handler_auto_whitelist), AppInfoUtil.getAppLabel(context, defaultAppInfo.activityInfo.packageName), delayMs * 1.0f / 1000));
    }

    private void showAppRemovedFromWhitelist(ResolveInfo app) {
        removeDelayedTask(appRemovedRunnable);
        ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.monitor_handler_app_removed_from_whitelist,
                AppInfoUtil.getAppLabel(context, app.activityInfo.packageName)));
    }

    private void startDelayPunish(long eventTime) {
        lastEventTime = eventTime;
        accessibilityStarted = false;
        AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.antiUninstallReasonAccessibilityPermission);
        clearLockAndBlackList();
        refreshMonitorEnabled();
        // The check is posted 1000 ms after eventTime. If eventTime is already past by more than 1
        // s, the delay is negative.
        postToMonitorThreadDelayed(pendingCheckRunnable, eventTime - TimeUtil.now() + 1000L);
    }

    private void startDelayPunishAlt(long eventTime) {
        lastEventTime = eventTime;
        isScreenLocked = false;
        AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.antiUninstallReasonVpnPermission);
        clearLockAndBlackList();
        refreshMonitorEnabled();
        postToMonitorThreadDelayed(pendingCheckRunnable, eventTime - TimeUtil.now() + 1000L);
    }
}
