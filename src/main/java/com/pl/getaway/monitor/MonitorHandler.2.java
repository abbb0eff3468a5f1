package com.pl.getaway.monitor;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.view.PunishView;
import com.pl.getaway.vpn.LocalVPNActivity;
import app.core.AntiUninstallMonitor;
import app.core.AppConfig;
import app.core.AppLog;
import app.core.AppWhitelistManager;
import app.core.BrowserChecker;
import app.core.CollectionUtils2;
import core.EventLogger;
import app.core.FilterNoticeHelper;
import app.core.MonitorAlarmUtil;
import core.MonitorTimer;
import app.core.NameHolder;
import app.core.NotifyStrings;
import core.OpenConditionChecker;
import app.core.PomodoroMonitor;
import app.core.PositivePomoMonitor;
import app.core.PrivacyPolicyManager;
import app.core.PunishMonitor;
import app.core.PunishRecordBase;
import app.core.PunishViewController;
import app.core.SleepMonitor;
import app.core.SpStore;
import core.TimeUtil;
import core.ToastUtil;
import core.UsageLimitStore;
import core.UsageRecorder;
import core.WechatHelperService;
import app.core.WhiteListManager;
import java.util.List;
import java.util.Set;

public class MonitorHandler {
    public static long PUNISH_WINDOW_MILLIS = 180000L;
    public static long SHORT_WINDOW_MILLIS = 15000L;
    public static long shortCheckIntervalMs = 9000L;
    public static String punishActivityName = PunishActivity.class.getName();
    public String lastPackageName;
    public boolean ignorePermissionPunish;
    public boolean permissionPunishStarted;
    public volatile long nextCheckAllowedMillis;
    public boolean ignoreVpnPunish;
    public boolean vpnPunishStarted;
    public long lastUpdateMillis;
    public boolean refreshPending;
    public long lastCheckMillis;
    public boolean inCallFlag;
    public long nextAlarmStartMillis;
    public long nextAlarmEndMillis;
    public long currentAlarmStartMillis;
    public long currentAlarmEndMillis;
    public boolean openConditionPaused;
    public long punishNoticeDeadline;
    public boolean defaultBlockApps;
    public boolean defaultMonitorOthers;
    public long lastForegroundMillis;
    public volatile Set<String> whiteListPackages;
    public boolean initialized;
    public Set<String> allowedPackages;
    public volatile List<String> currentPackageList;
    public PunishRecordBase currentSituation;
    public PunishRecordBase forcedSituation;
    public boolean monitorStarted;
    public boolean wasScreenOn;
    public volatile boolean inWechatCall;
    public boolean receiversRegistered;
    public volatile boolean screenOn;
    public volatile boolean inQqCall;
    public boolean keyguardLocked;
    public volatile boolean checking;
    public volatile boolean running;
    public BaseSituationHandler situationHandler;
    public volatile long lastEventMillis;
    public Runnable checkTask;
    public volatile boolean noticeListenerMissing;
    public long lastTopActivityMillis;
    public int retryCount;
    public Runnable refreshTask;
    public volatile long monitorStartMillis;
    public Runnable checkRunnable;
    public final ActivityStateTracker activityTracker;
    public Handler workHandler;
    public volatile boolean isBothServiceEnabled;
    public volatile boolean inPhoneCall;
    public volatile boolean paused;
    public volatile boolean inAlarm;
    public volatile boolean pauseDuringAlarmRing;
    public long lastAlarmCheckMillis;
    public volatile boolean isPunishActive;
    public volatile boolean isLockActive;
    public final MonitorTimer privacyCheckTimer;
    public boolean settingsLoaded;
    public long screenOnMillis;
    public long screenOffMillis;
    public long unlockMillis;
    public long pauseMillis;
    public volatile boolean punishSituationActive;
    public long lastNoticeMillis;
    public boolean initialCheckDone;
    public long lastRestartMillis;
    public boolean usingDefaultConfig;
    public boolean allowSkip;
    public int limitLevel;
    public boolean situationDirty;
    public int lastSituationFlags;
    public boolean forceMonitor;
    public boolean monitorEnabled;
    public boolean pendingRestart;
    public boolean blockApps;
    public boolean overlayEnabled;
    public boolean initDone;
    public int checkCount;
    public int screenOnCount;
    public int usedSeconds;
    public int lastUsedSeconds;
    public int skipCount;
    public long lastNoticeCheckMillis;
    public volatile boolean accessibilityConnected;
    public boolean punishInfoShowing;
    public Set<String> ignoredPackages;
    public final Runnable monitorRunnable;
    public HandlerThread monitorThread;
    public Handler monitorHandler;
    public Context context;
    public Handler mainHandler;
    public ComponentName topComponent;
    public UsageRecorder usageRecorder;
    public WhiteListManager whiteListManager;
    public FilterNoticeHelper filterNoticeHelper;
    public OpenConditionChecker openConditionChecker;
    public ActivityManager activityManager;
    public KeyguardManager keyguardManager;
    public boolean lockedMode;
    public boolean situationModeEnabled;
    public List<PunishRecordBase> situationList;
    public int screenOnCounter;

    private void handleOpenConditionPause() {
        if (!isLockActive && !isPunishActive) {
            return;
        }
        PunishRecordBase forcedSituation = this.forcedSituation;
        PunishRecordBase currentSituation;
        if (forcedSituation != null) {
            currentSituation = this.currentSituation;
        } else {
            // With no forced situation, an active punish situation takes the place of the current
            // one.
            currentSituation = punishSituationActive ? PunishMonitor.getInstance() : this.currentSituation;
            forcedSituation = null;
        }
        // The reasons are checked in a fixed order: phone call, alarm, WeChat call, QQ call. Each
        // one can be turned off by its preference, and all of them default to on.
        openConditionPaused = false;
        if (inPhoneCall && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_call", true)) {
            openConditionPaused = true;
        } else if (inAlarm && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_alarm", true)) {
            openConditionPaused = true;
        } else if (inWechatCall && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_wechat_call", true)) {
            openConditionPaused = true;
        } else if (inQqCall && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_qq_call", true)) {
            openConditionPaused = true;
        }
        // While paused, the checker keeps its previous situations. It only picks up the forced and
        // current situation once no pause reason applies.
        if (!openConditionPaused) {
            openConditionChecker.updateSituations(forcedSituation, currentSituation);
        }
        // Shows the pause tip only for the first matching reason, using the same order and
        // preferences as above.
        if (openConditionChecker.isConditionActive()) {
            if (inPhoneCall && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_call", true)) {
                EventLogger.showPauseTip(com.pl.getaway.getaway.R.string.monitor_handler_in_call_pause,
                        com.pl.getaway.getaway.R.string.open_condition_screen_on_pause_in_call);
                PunishViewController.getInstance().hideOpenConditionOnFinish();
            } else if (inAlarm && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_alarm", true)) {
                EventLogger.showPauseTip(com.pl.getaway.getaway.R.string.monitor_handler_in_alarm_pause,
                        com.pl.getaway.getaway.R.string.open_condition_screen_on_pause_in_alarm);
                PunishViewController.getInstance().hideOpenConditionOnFinish();
            } else if (inWechatCall && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_wechat_call", true)) {
                EventLogger.showPauseTip(com.pl.getaway.getaway.R.string.monitor_handler_in_wechat_call_pause,
                        com.pl.getaway.getaway.R.string.open_condition_screen_on_pause_in_wechat_call);
                PunishViewController.getInstance().hideOpenConditionOnFinish();
            } else if (inQqCall && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_qq_call", true)) {
                EventLogger.showPauseTip(com.pl.getaway.getaway.R.string.monitor_handler_in_qq_call_pause,
                        com.pl.getaway.getaway.R.string.open_condition_screen_on_pause_in_qq_call);
                PunishViewController.getInstance().hideOpenConditionOnFinish();
            }
        }
    }

    public static boolean getPunishActive(MonitorHandler handler) {
        return handler.isPunishActive;
    }

    public static void callRefreshSituations(MonitorHandler handler) {
        handler.refreshSituations();
    }

    private void checkVpnPermission() {
        // Runs only for a VPN punishment this handler started. The block is stopped and the lists
        // are cleared first. startPunishIfNeeded then runs again so any other permission that is
        // still missing starts its own punishment.
        if (vpnPunishStarted && LocalVPNActivity.hasVpnPermission()) {
            vpnPunishStarted = false;
            AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.VPN_PERMISSION);
            clearLockAndBlackList();
            ToastUtil.showRes(com.pl.getaway.getaway.R.string.monitor_handler_vpn_permission_detected);
            startPunishIfNeeded();
        }
    }

    public static boolean getLockActive(MonitorHandler handler) {
        return handler.isLockActive;
    }

    public static void callUpdateForeground(MonitorHandler handler) {
        handler.updateForeground();
    }

    public static void showAdvancedSettingsToast() {
        ToastUtil.show(GetAwayApplication.getInstance()
                .getString(com.pl.getaway.getaway.R.string.monitor_handler_two_advanced_settings_app));
    }

    public static int setRetryCount(MonitorHandler handler, int retryCount) {
        handler.retryCount = retryCount;
        return retryCount;
    }

    public static int getScreenOnCount(MonitorHandler handler) {
        return handler.screenOnCount;
    }

    private void removeAppInfo(ApplicationInfo info, boolean z) {
        whiteListManager.removeApp(info, z);
    }

    public static int incrementRetryCount(MonitorHandler handler) {
        // Post-increment, so this returns the count as it was before the increment.
        return handler.retryCount++;
    }

    public static int setLastUsedSeconds(MonitorHandler handler, int seconds) {
        handler.lastUsedSeconds = seconds;
        return seconds;
    }

    private void markPunishInfoShowing() {
        punishInfoShowing = true;
        PunishViewController.getInstance().showPunish();
    }

    public static boolean setLockActive(MonitorHandler handler, boolean z) {
        handler.isLockActive = z;
        return z;
    }

    public static int addUsedSeconds(MonitorHandler handler, int seconds) {
        // Returns the new total after the addition.
        return handler.usedSeconds += seconds;
    }

    private void refreshUsageRecorder() {
        usageRecorder.refresh();
    }

    public static boolean setForceMonitor(MonitorHandler handler, boolean forceMonitor) {
        handler.forceMonitor = forceMonitor;
        return forceMonitor;
    }

    public static void callSetScreenOn(MonitorHandler handler, boolean z) {
        handler.setScreenOn(z);
    }

    private void setInCallFlag(boolean z) {
        inCallFlag = z;
    }

    public static boolean getMonitorEnabled(MonitorHandler handler) {
        return handler.monitorEnabled;
    }

    public static void callUpdateNotification(MonitorHandler handler) {
        handler.updateNotification();
    }

    private void runStartupCheck() {
        // The accessibility check and the stop check are queued first. The punish screen is
        // considered only when no permission punishment has started.
        scheduleAccessibilityCheck();
        postStopCheck();
        if (!startPunishIfNeeded()) {
            shouldShowPunish();
        }
    }

    public static boolean getPendingRestart(MonitorHandler handler) {
        return handler.pendingRestart;
    }

    public static void callCheckScreenState(MonitorHandler handler) {
        handler.checkScreenState();
    }

    private void postDelayedShort(Runnable runnable) {
        postToMonitorThreadDelayed(runnable, 200L);
    }

    public static boolean setPendingRestart(MonitorHandler handler, boolean z) {
        handler.pendingRestart = z;
        return z;
    }

    public static long getLastCheckMillis(MonitorHandler handler) {
        return handler.lastCheckMillis;
    }

    private void removeCurrentPackagesFromWhiteList() {
        if (!CollectionUtils2.isEmpty(currentPackageList)) {
            // Locks on this handler so the removal does not interleave with other synchronized
            // updates of the whitelist.
            synchronized (this) {
                whiteListPackages.removeAll(currentPackageList);
            }
        }
    }

    public static long getUnlockMillis(MonitorHandler handler) {
        return handler.unlockMillis;
    }

    public static long setLastCheckMillis(MonitorHandler handler, long millis) {
        handler.lastCheckMillis = millis;
        return millis;
    }

    public static void reportRunLoopError(Throwable throwable) {
        handleRunLoopError(throwable);
    }

    public static long getScreenOffMillis(MonitorHandler handler) {
        return handler.screenOffMillis;
    }

    public static void callApplyTimeLimits(MonitorHandler handler) {
        handler.applyTimeLimits();
    }

    private void markPunishInfoHidden() {
        punishInfoShowing = false;
    }

    public static long getScreenOnMillis(MonitorHandler handler) {
        return handler.screenOnMillis;
    }

    public static boolean getInitialized(MonitorHandler handler) {
        return handler.initialized;
    }

    private void handlePrivacyCheck(boolean z) {
        if (z) {
            MonitorHandler handler = this;
            // Enabling queues the refresh on the monitor thread. Disabling cancels the timer at
            // once.
            postToMonitorThread(() -> handler.refreshPrivacyState());
        } else {
            privacyCheckTimer.cancel();
        }
    }

    public static long getPauseMillis(MonitorHandler handler) {
        return handler.pauseMillis;
    }

    public static long getLastTopActivityMillis(MonitorHandler handler) {
        return handler.lastTopActivityMillis;
    }

    private void resetAndReloadConfig() {
        clearLockAndBlackList();
        resetComponentState();
    }

    public static String getLastPackageName(MonitorHandler handler) {
        return handler.lastPackageName;
    }

    public static long setLastTopActivityMillis(MonitorHandler handler, long millis) {
        handler.lastTopActivityMillis = millis;
        return millis;
    }

    private void refreshAllSettings() {
        AppWhitelistManager.rebuildPackageSetsFromApp();
        usageRecorder.reload();
        if (AppConfig.supportsBrowserCheck) {
            BrowserChecker.getInstance().loadSettings();
        }
        if (AppConfig.fullFeatures) {
            WechatHelperService.clearPayCount();
            UsageLimitStore.getInstance().reload();
            AppCategoryHelper.refreshCategories();
            openConditionChecker.reload();
        }
        filterNoticeHelper.reload();
        // The lists are cleared before the monitor restarts, and time limits are applied last, so
        // that they see the reloaded state.
        clearLockAndBlackList();
        restartMonitor(true);
        PunishView.reloadSettings();
        applyTimeLimits();
    }

    public static String setLastPackageName(MonitorHandler handler, String packageName) {
        handler.lastPackageName = packageName;
        return packageName;
    }

    public static void sendSettingPermissionBroadcast(Context context, Intent intent) {
        Intent broadcastIntent = new Intent("getawayto_start_setting_permission_broadcast");
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 131072);
        // Sends nothing when no activity resolves the intent. Otherwise the broadcast carries the
        // target component and 8000 ms.
        if (resolveInfo != null) {
            ActivityInfo activityInfo;
            broadcastIntent.putExtra("extra_setting_permission_component",
                    new ComponentName((activityInfo = resolveInfo.activityInfo).packageName, activityInfo.name));
            broadcastIntent.putExtra("extra_setting_permission_millis", 8000L);
            context.sendBroadcast(broadcastIntent);
        }
    }

    private void skipPunishForName(NameHolder nameHolder) {
        skipPunish(nameHolder.name, null);
    }

    public static long setLastEventMillis(MonitorHandler handler, long millis) {
        handler.lastEventMillis = millis;
        return millis;
    }

    public static void stopPunishMonitor() {
        PunishMonitor.getInstance().stopMonitor();
    }

    public static boolean getOverlayEnabled(MonitorHandler handler) {
        return handler.overlayEnabled;
    }

    /**
     * Only reports and logs when called off the monitor thread. It never throws, so the caller
     * keeps running.
     */
    public static void assertInHandlerThread() {
        if (Thread.currentThread() != instance().monitorThread) {
            RuntimeException runtimeException = new RuntimeException("must run in MonitorThread");
            GetAwayApplication.getInstance().reportError(runtimeException);
            if (AppLog.isFileLogEnabled()) {
                AppLog.error("MonitorHandler", "assertInHandlerThread", runtimeException);
            }
        }
    }

    private void clearAndResetPunishView() {
        clearLockAndBlackList();
        PunishViewController.getInstance().resetView();
    }

    /**
     * Packs the current mode into one int so updateSituationState can tell cheaply whether
     * anything changed. Bit 0 is lockedMode, bit 1 is forceMonitor, bit 2 is inPhoneCall, and the
     * situation type sits from bit 3 up. For example, locked mode during a call with situation
     * type 2 gives 1 | 4 | (2 << 3) = 21.
     */
    public final int buildSituationFlags() {
        int flags = this.lockedMode ? 1 : 0;
        if (forceMonitor) {
            flags |= 2;
        }
        return (inPhoneCall ? flags | 4 : flags) | getSituationType() << 3;
    }

    public final boolean isInAllowedPackages(String packageName) {
        Set<String> allowedPackages = this.allowedPackages;
        return allowedPackages != null && allowedPackages.contains(packageName);
    }

    public void postRefreshState() {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.refreshState());
    }

    /**
     * Writes shared static intervals. While punishing, checks run every 9 s with a 180 s punish
     * window and a 15 s short window. Otherwise all three values relax to one hour.
     */
    public final void applyTimeLimits() {
        if (isPunishActive) {
            shortCheckIntervalMs = 9000L;
            PUNISH_WINDOW_MILLIS = 180000L;
            SHORT_WINDOW_MILLIS = 15000L;
        } else {
            shortCheckIntervalMs = 3600000L;
            PUNISH_WINDOW_MILLIS = 3600000L;
            SHORT_WINDOW_MILLIS = 3600000L;
        }
        PunishMonitor.getInstance().setMonitorFloatVisible(isPunishActive);
        resetComponentState();
    }

    public void scheduleCheck() {
        // Requests before nextCheckAllowedMillis are dropped. Removing the pending check before
        // posting it again means a burst of calls leads to one check, 1 s after the last call.
        if (TimeUtil.now() >= nextCheckAllowedMillis) {
            removeTask(checkRunnable);
            postToMonitorThreadDelayed(checkRunnable, 1000L);
        }
    }

    public boolean isMonitoring() {
        return isPunishActive;
    }

    public boolean isPomodoroRunning() {
        return currentSituation instanceof PomodoroMonitor;
    }

    public void restart() {
        postRestart(true);
    }

    public void resetComponentState() {
        scheduleComponentState(false, null);
    }

    public final boolean startPunishIfNeeded() {
        assertInHandlerThread();
        boolean accessibilityRevoked = isAccessibilityRevoked();
        boolean usageAccessRevoked = isUsageAccessRevoked();
        boolean vpnRevoked = isVpnRevoked();
        // Returns false without side effects when no permission is missing, so the caller can fall
        // back to shouldShowPunish.
        if (!accessibilityRevoked && !usageAccessRevoked && !vpnRevoked) {
            return false;
        }
        // A revoked accessibility or usage-access permission takes precedence over a revoked VPN
        // permission. Each kind can be waived separately through its ignore flag.
        if (!accessibilityRevoked && !usageAccessRevoked) {
            if (vpnRevoked) {
                if (ignoreVpnPunish) {
                    return false;
                }
                vpnPunishStarted = true;
            }
        } else {
            if (ignorePermissionPunish) {
                return false;
            }
            permissionPunishStarted = true;
        }
        clearLockAndBlackList();
        // The block reason names the VPN only when the VPN is the sole missing permission.
        String reason = !accessibilityRevoked && !usageAccessRevoked
                ? NotifyStrings.VPN_PERMISSION : NotifyStrings.PERMISSION_REVOKED;
        AntiUninstallMonitor.getInstance().setBlockEnabled(true);
        AntiUninstallMonitor.getInstance().setLockSettings(true);
        // Starts a block lasting 86400000 ms, which is 24 hours, with settings locked, so the
        // permission cannot be left off while monitoring is gone.
        AntiUninstallMonitor.getInstance().startBlock(reason, null, 86400000L);
        instance().scheduleComponentState(true, null);
        PunishActivity.start(context);
        PunishViewController.getInstance().showPunish();
        MonitorHandler handler = this;
        // Runs the follow-up step on the monitor thread 3 seconds after the punish screen is
        // shown.
        postToMonitorThreadDelayed(() -> handler.afterPermissionPunish(), 3000L);
        return true;
    }

    public long getMonitorStartMillis() {
        return monitorStartMillis;
    }

    public boolean isPositivePomoRunning() {
        return forcedSituation instanceof PositivePomoMonitor || currentSituation instanceof PositivePomoMonitor;
    }

    public final void postRestart(boolean z) {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.doRestart(z));
    }

    public void scheduleComponentState(boolean z, ComponentName name) {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.updateComponentState(z, name));
    }

    public void scheduleAccessibilityCheck() {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.checkAccessibility());
    }

    /**
     * Returns Double.MAX_VALUE when no situation is set, so "no situation" never counts as nearly
     * done.
     */
    public synchronized double getRemainingProgress() {
        PunishRecordBase situation = this.currentSituation;
        if (situation != null) {
            return situation.remaining();
        }
        return Double.MAX_VALUE;
    }

    public boolean isPositivePomoStarted() {
        return PositivePomoMonitor.getInstance().isRunning();
    }

    public void postReset() {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.doReset());
    }

    public void postRefreshComponent() {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.refreshComponent());
    }

    public final void checkAlarmMillisWhenScreenOn() {
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "checkAlarmMillisWhenScreenOn start");
        }
        // While punishment runs without a lock, an alarm never pauses anything. Any earlier pause
        // is cleared, and listeners are notified only if a pause was actually lifted.
        if (isPunishActive && !isLockActive) {
            boolean wasPaused = this.pauseDuringAlarmRing;
            this.pauseDuringAlarmRing = false;
            inAlarm = false;
            if (wasPaused) {
                notifyMonitorChanged();
            }
        } else {
            long now = TimeUtil.systemMillis();
            // Treats the device as in an alarm when the present time falls strictly inside either
            // the upcoming or the current one-minute window.
            if (now > nextAlarmStartMillis && now < nextAlarmEndMillis
                    || now > currentAlarmStartMillis && now < currentAlarmEndMillis) {
                PunishViewController.getInstance().hidePunishOnFinish();
                inAlarm = true;
                if (blockApps && SpStore.getBoolean("both_tag_is_pause_in_alarm", false)) {
                    this.pauseDuringAlarmRing = true;
                    activityTracker.pause();
                    MonitorHandler handler = this;
                    // Ends the alarm pause when the earlier of the two windows closes, measured
                    // from now.
                    postToMonitorThreadDelayed(() -> handler.onAlarmRingEnd(),
                            Math.min(nextAlarmEndMillis, currentAlarmEndMillis) - now);
                }
                if (inAlarm && SpStore.getBoolean("both_tag_open_condition_screen_on_pause_in_alarm", true)
                        && openConditionChecker.isConditionActive()) {
                    EventLogger.showPauseTip(com.pl.getaway.getaway.R.string.monitor_handler_in_alarm_pause,
                            com.pl.getaway.getaway.R.string.open_condition_screen_on_pause_in_alarm);
                    PunishViewController.getInstance().hideOpenConditionOnFinish();
                }
            } else {
                boolean wasPaused = this.pauseDuringAlarmRing;
                this.pauseDuringAlarmRing = false;
                inAlarm = false;
                if (wasPaused) {
                    notifyMonitorChanged();
                }
            }
            updateAlarmWindow();
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "checkAlarmMillisWhenScreenOn pauseDuringAlarmRing=" + this.pauseDuringAlarmRing);
            AppLog.debug("MonitorHandler", "checkAlarmMillisWhenScreenOn nextAlarmStartMillis=" + nextAlarmStartMillis);
            AppLog.debug("MonitorHandler", "checkAlarmMillisWhenScreenOn currentAlarmStartMillis=" + currentAlarmStartMillis);
        }
    }

    /**
     * Returns an empty string for null or an unknown kind of situation.
     */
    public String getSituationTypeName(PunishRecordBase situation) {
        if (situation == null) {
            return "";
        }
        if (situation instanceof PomodoroMonitor) {
            return context.getString(com.pl.getaway.getaway.R.string.pomodoro_mode);
        }
        if (situation instanceof PunishMonitor) {
            return context.getString(com.pl.getaway.getaway.R.string.punish_mode);
        }
        if (situation instanceof SleepMonitor) {
            return context.getString(com.pl.getaway.getaway.R.string.sleep_mode);
        }
        if (situation instanceof PositivePomoMonitor) {
            return context.getString(com.pl.getaway.getaway.R.string.positive_pomo_mode);
        }
        if (situation instanceof AntiUninstallMonitor) {
            return context.getString(com.pl.getaway.getaway.R.string.anti_uninstall_mode);
        }
        return "";
    }

    public boolean isPunishSituation() {
        return forcedSituation instanceof PunishMonitor;
    }

    // Each alarm ring window lasts one minute from its start.
    public final void updateAlarmWindow() {
        long nextTrigger = MonitorAlarmUtil.nextAlarmTriggerTime();
        // Acts only when the alarm trigger is new to both windows. If the clock is already inside
        // the old "next" window, that window becomes the current one so the ringing alarm keeps
        // its pause. A current window that has already passed is cleared to 0.
        if (nextAlarmStartMillis != nextTrigger && currentAlarmStartMillis != nextTrigger) {
            long now = TimeUtil.systemMillis();
            long nextStart = nextAlarmStartMillis;
            if (now >= nextStart && now <= nextAlarmEndMillis) {
                currentAlarmStartMillis = nextStart;
            } else if (now < currentAlarmStartMillis || now > currentAlarmEndMillis) {
                currentAlarmStartMillis = 0L;
            }
            nextAlarmStartMillis = nextTrigger;
        }
        // Both end times are recomputed on every call. For example, a start of 36000000 gives an
        // end of 36060000. A cleared current window ends at 60000.
        nextAlarmEndMillis = nextAlarmStartMillis + 60000L;
        currentAlarmEndMillis = currentAlarmStartMillis + 60000L;
    }

    public boolean isPunishedPackage(String packageName) {
        return PunishMonitor.getInstance().isPunishedPackage(packageName);
    }

    public String getSituationTitle() {
        PunishRecordBase situation = this.currentSituation;
        String title;
        if (situation != null) {
            title = situation.getTitle();
        } else {
            title = null;
        }
        // Falls back to the situation type name when the title is null or empty. The result is
        // empty when there is no situation.
        return TextUtils.isEmpty(title) ? getSituationTypeName(situation) : title;
    }

    /**
     * A temporary allowance is checked before the whitelist. A null whitelist allows nothing else.
     */
    public final boolean isPackageAllowed(String packageName) {
        if (isTemporarilyAllowed(packageName)) {
            return true;
        }
        return whiteListPackages != null && whiteListPackages.contains(packageName);
    }

    public final void refreshPrivacyState() {
        if (!isBothServiceEnabled) {
            return;
        }
        // Works only while both services are enabled. The channel cache is reset before the
        // refresh decision so that decision uses fresh values.
        PrivacyPolicyManager.resetChannelCache();
        if (!PrivacyPolicyManager.needsHonorRefresh()) {
            return;
        }
        // The install is recorded and a check runs only when the forced whitelist refresh
        // succeeded.
        if (AppWhitelistManager.forceRefresh()) {
            PrivacyPolicyManager.recordHonorRefreshInstall();
            performCheck(false);
        }
    }

    public final synchronized void updateSituationState() {
        BaseSituationHandler handler = getCurrentSituationHandler();
        int flags = buildSituationFlags();
        // Recomputes only when marked dirty, when the situation handler changed, or when the flags
        // changed. Anything that affects the result but is not covered by buildSituationFlags must
        // set situationDirty, or the old values stay in place.
        if (!situationDirty && situationHandler == handler && lastSituationFlags == flags) {
            return;
        }
        situationDirty = false;
        situationHandler = handler;
        lastSituationFlags = flags;
        loadConfig();
        if (!situationModeEnabled) {
            usingDefaultConfig = true;
            PunishRecordBase forcedSituation = this.forcedSituation;
            if (!(forcedSituation instanceof AntiUninstallMonitor) && !(forcedSituation instanceof PositivePomoMonitor)) {
                // Strict punish mode overrides the defaults. It monitors without blocking,
                // disables skipping and fixes the limit level at 1.
                if (forcedSituation instanceof PunishMonitor && isStrictModeRunning()) {
                    monitorEnabled = true;
                    blockApps = false;
                    allowSkip = false;
                    limitLevel = 1;
                } else {
                    // This chained assignment sets blockApps to defaultBlockApps first. Monitoring
                    // is then enabled when apps are blocked or other apps are watched.
                    monitorEnabled = (blockApps = defaultBlockApps) || defaultMonitorOthers;
                }
            } else {
                // Anti-uninstall and positive pomodoro always monitor but never block apps.
                monitorEnabled = true;
                blockApps = false;
            }
        } else if (this.forcedSituation instanceof PunishMonitor && isStrictModeRunning()) {
            monitorEnabled = true;
            blockApps = false;
            allowSkip = false;
            limitLevel = 1;
        } else {
            PunishRecordBase currentSituation = this.currentSituation;
            if (currentSituation != null && !currentSituation.isEnded()) {
                usingDefaultConfig = false;
                // A running, unfinished situation supplies its own block, monitor, limit and skip
                // settings in place of the defaults.
                monitorEnabled = (blockApps = this.currentSituation.isBlockApps()) || this.currentSituation.isMonitorOthers();
                limitLevel = this.currentSituation.getLimitLevel();
                allowSkip = this.currentSituation.isSkipAllowed();
            } else {
                usingDefaultConfig = true;
                monitorEnabled = (blockApps = defaultBlockApps) || defaultMonitorOthers;
            }
        }
        // These two overrides come last so they win over every branch above. Forced monitoring
        // always turns monitoring on, and a phone call always lifts app blocking.
        if (forceMonitor) {
            monitorEnabled = true;
        }
        if (inPhoneCall) {
            blockApps = false;
        }
    }

    public synchronized double getCurrentProgress() {
        PunishRecordBase situation = this.currentSituation;
        if (situation != null) {
            return situation.progress();
        }
        // Returns 0.0 when no situation is set.
        return 0.0;
    }

    public boolean isSleepSituation() {
        return forcedSituation instanceof SleepMonitor;
    }

    public void restartMonitor(boolean z) {
        reloadMonitor();
        if (z) {
            // The punish monitor's own state is reset only when asked. A plain reload keeps it.
            PunishMonitor.getInstance().resetState();
        }
    }

    public final void checkFilteredNotice() {
        // Notification listeners need API 18, so older systems skip this entirely.
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        boolean hasFiltered = filterNoticeHelper.hasFilteredNotices();
        if (hasFiltered || noticeListenerMissing) {
            // Records whether the listener service is still missing, so the check runs again next
            // time even when nothing was filtered.
            noticeListenerMissing = !GetAwayNotificationListenerService.isConnected();
            if (hasFiltered) {
                Set<String> packages = filterNoticeHelper.getFilteredPackages();
                if (!CollectionUtils2.isEmpty(packages)) {
                    // 1: show them again shortly, 2: resend them now, otherwise drop them
                    int mode = SpStore.getInt("both_tag_show_filtered_notice_after_punish",
                            SpStore.getBoolean("use_clear_notice_show_after_punish", true) ? 1 : 0);
                    if (mode == 1) {
                        // Sets a 2 s deadline, then reshows the filtered notices 3 s from now.
                        punishNoticeDeadline = TimeUtil.now() + 2000L;
                        MonitorHandler handler = this;
                        postToMonitorThreadDelayed(() -> handler.showFilteredNotices(), 3000L);
                    } else if (mode == 2) {
                        FilterNoticeHelper.resendFilterNotices(0L, 0L, packages);
                        filterNoticeHelper.clearFilteredPackages();
                        // Long.MAX_VALUE as the deadline means no pending redisplay of filtered
                        // notices.
                        punishNoticeDeadline = Long.MAX_VALUE;
                    } else {
                        punishNoticeDeadline = Long.MAX_VALUE;
                    }
                }
            }
        }
    }
}
