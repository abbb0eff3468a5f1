package com.pl.getaway.monitor;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.PunishView;
import com.pl.getaway.vpn.LocalVPNActivity;
import app.core.AntiUninstallMonitor;
import app.core.Analytics;
import app.core.AppLog;
import app.core.AppWhitelistManager;
import app.core.BooleanHolder;
import app.core.CollectionUtils2;
import app.core.DelayPunishHelper;
import app.core.DeviceUtil;
import app.core.EmptyMarkerB;
import app.core.EmptyPlaceholderD;
import app.core.EventBus2;
import app.core.FilterNoticeHelper;
import app.core.FloatWindow2;
import app.core.FloatingWindowManager;
import app.core.FocusMonitor;
import app.core.HandlerUtil;
import app.core.MediaMuteController;
import app.core.MonitorAlarmUtil;
import app.core.NotifyStrings;
import app.core.PlaceholderBase;
import app.core.PomodoroMonitor;
import app.core.PositivePomoMonitor;
import app.core.PrivacyPolicyManager;
import app.core.PunishMonitor;
import app.core.PunishPauseMode;
import app.core.PunishRecordBase;
import app.core.PunishViewController;
import app.core.PushCenter;
import app.core.PushToUseHelper;
import app.core.ResultCallback3;
import app.core.RunningTaskUtil;
import app.core.SleepMonitor;
import app.core.SpStore;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.UsageStatistics;
import app.core.VpnHelper;
import app.core.WhiteListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorHandler {
    public static String foregroundPackage;
    public static final String WECHAT_PACKAGE_NAME = AppWhitelistManager.toDoubleAppPackage("com.tencent.mm");
    public static final int LOOP_INTERVAL = DeviceUtil.isOsVersion14Plus ? 1500 : 1000;
    public static long SHORT_WINDOW_MILLIS = 15 * 1000;
    public static long shortCheckIntervalMs = 9 * 1000;
    public static String punishActivityName = PunishActivity.class.getName();
    public volatile long alipayWaitUntil;
    public String currentTaskName;
    public boolean accessibilityFailed;
    public boolean isAccessibilityStable;
    public boolean isActive;
    public boolean isScreenLocked;
    public PunishPauseMode punishMode;
    public boolean alarmReset;
    public long lastPunishTime;
    public boolean canMonitor;
    public volatile Set<String> whiteListPackages;
    public boolean enabled;
    public Set<String> allowedPackages;
    public PunishRecordBase currentSituation;
    public PunishRecordBase nextTask;
    public volatile boolean isPaused;
    public long lastStopTime;
    public boolean stopRequested;
    public volatile boolean breakDealStarted;
    public boolean delayPunishing;
    public volatile boolean isAlarmRinging;
    public Runnable delayedRunnable;
    public volatile long alarmStartTime;
    public final boolean isMonitorProcess;
    public Runnable pendingRunnable;
    public volatile boolean isMonitorEnabled;
    public long callStartTime;
    public Runnable startPunishActivityRunnable;
    public final BroadcastReceiver screenReceiver;
    public volatile long lastFocusTime;
    public volatile long lastAccessibilityCheckTime;
    public volatile long lastAlarmTime;
    public final ActivityStateTracker cacheManager;
    public volatile boolean isBothServiceEnabled;
    public volatile boolean isInCall;
    public volatile boolean callFailed;
    public volatile boolean isAlarmPaused;
    public volatile boolean isPunishActive;
    public long defaultTimeout;
    public boolean isInPunishWhiteList;
    public boolean isInPunishActivity;
    public boolean isPolicyDirty;
    public long lastCheckedTime;
    public boolean callNotified;
    public boolean delayPunishingInWhiteList;
    public boolean hasWorkingTimer;
    public boolean hasTopChanged;
    public boolean checkPaused;
    public boolean callHandled;
    public boolean countPaused;
    public int duringHoldNonWhiteCount;
    public int callCounter;
    public volatile boolean isToStartWhiteList;
    public volatile boolean breakDealChecking;
    public Set<String> punishWhiteList;
    public Runnable checkRunnable;
    public DealBreakChecker dealBreakChecker;
    public final Runnable appRemovedRunnable;
    public Runnable mainRunnable;
    public final Runnable finalRunnable;
    public Handler monitorHandler;
    public Context context;
    public String packageName;
    public Handler uiHandler;
    public ComponentName topComponent;
    public WhiteListManager alarmHelper;
    public VpnHelper lockCache;
    public FilterNoticeHelper alarmStateHelper;
    public MediaMuteController mediaMuteController;
    public DelayPunishHelper delayPunishHelper;
    public DateTimeReceiver bootReceiver;
    public AppInstallReceiver alarmReceiver;
    public FloatingWindowManager floatingWindowManager;
    public MonitorReceiver monitorReceiver;
    public LockScreenReceiver lockScreenReceiver;
    public int delayPunishMinute;

    public final void skipPunish(String currentPackage, ResultCallback3<String> callback) {
        // S2 is reported when there is no current situation. Otherwise the code has the form S3
        // plus a letter for the monitor type, and S3X covers any other type.
        String triggerCode = "S2";
        synchronized (this) {
            PunishRecordBase currentSituation = this.currentSituation;
            if (currentSituation != null) {
                if (currentSituation instanceof PunishMonitor) {
                    triggerCode = "S3P";
                } else if (currentSituation instanceof PomodoroMonitor) {
                    triggerCode = "S3O";
                } else if (currentSituation instanceof SleepMonitor) {
                    triggerCode = "S3L";
                } else if (currentSituation instanceof AntiUninstallMonitor) {
                    triggerCode = "S3A";
                } else if (currentSituation instanceof FocusMonitor) {
                    triggerCode = "S3F";
                } else if (currentSituation instanceof PositivePomoMonitor) {
                    triggerCode = "S3Q";
                } else {
                    triggerCode = "S3X";
                }
                currentSituation.setPackageName(currentPackage);
            }
        }
        // After a skip, the default timeout falls back to the short 15-second window.
        defaultTimeout = SHORT_WINDOW_MILLIS;
        EventBus2.getDefault().post(new BooleanHolder());
        if (hasWorkingTimer) {
            PunishViewController.getInstance().detachActivity();
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "SkipPunish in monitor");
        }
        if (callback != null) {
            callback.onResult(triggerCode);
        }
    }

    public long getPunishRemainingTime() {
        if (isTimeLimitCurrent()) {
            // Returns -1 when the current situation is not a time limit. Callers can treat a
            // negative value as "no remaining time".
            return PunishMonitor.getInstance().getHandlerSaverId();
        }
        return -1L;
    }

    public boolean isPauseInCall() {
        PunishStrickMoreSettingInJobConfig currentSettingInJobConfig = getEffectiveConfig();
        // Situation-specific config overrides the global preference, and the global preference is
        // read only when no situation handler is active. The other isPauseIn... getters follow the
        // same rule.
        return currentSettingInJobConfig != null ? currentSettingInJobConfig.isPauseInCall() : SpStore.getBoolean("both_tag_is_pause_in_call", false);
    }

    public void switchSituation(PunishRecordBase punishRecord) {
        lastStopTime = TimeUtil.now();
        // Long.MIN_VALUE means no list is loaded, so the next situation reloads its list.
        alarmHelper.loadedListId = Long.MIN_VALUE;
        MonitorTaskService.removeLastRunningTaskChangedComponentName();
        clearMonitorState();
        PushCenter.scheduleUpload();
        clearLockAndBlackList();
        PunishView.hideAll();
        PunishViewController.getInstance().hideOpenConditionView();
        // If a different situation takes over while the punish monitor is paused, the punish
        // monitor re-checks the top component right away. The check is skipped while punishment is
        // already active.
        if (punishRecord != PunishMonitor.getInstance() && PunishMonitor.getInstance().isPaused()) {
            if (!isPunishActive) {
                PunishMonitor.getInstance().updateNowMillis();
                PunishMonitor.getInstance().checkComponent(isPunishActive, true, false, isInPunishWhiteList, topComponent);
            }
        }
    }

    public void startMonitor() {
        // Monitoring may run only inside the monitor process; any other caller fails fast with a
        // RuntimeException instead of starting a second monitor.
        if (!isMonitorProcess)
            throw new RuntimeException("should only call MonitorHandler.start() in monitor process");
        // Double-checked start. The unlocked test skips the lock when both flags are already set,
        // and the test is repeated under the lock so two concurrent callers cannot both post a
        // refresh and a reset. Both fields are volatile, which makes the unlocked read valid.
        if (!isBothServiceEnabled || !isAlarmRinging) {
            synchronized (this) {
                if (!isBothServiceEnabled || !isAlarmRinging) {
                    postRefreshState(true);
                    // Set inside the lock before the reset runs, so a second startMonitor call
                    // made before resetMonitorState executes sees the flag and does nothing.
                    isAlarmRinging = true;
                    monitorHandler.post(this::resetMonitorState);
                }
            }
        }
    }

    public final PunishStrickMoreSettingInJobConfig getEffectiveConfig() {
        BaseSituationHandler situationHandler = getCurrentSituationHandler();
        return situationHandler == null ? null : situationHandler.getEffectivePunishStrickMoreSettingInJobConfig();
    }

    public boolean isPauseInQqCall() {
        PunishStrickMoreSettingInJobConfig currentSettingInJobConfig = getEffectiveConfig();
        return currentSettingInJobConfig != null ? currentSettingInJobConfig.isPauseInQQCall() : SpStore.getBoolean("both_tag_is_pause_in_qq_call", false);
    }

    public void postRefresh() {
        runOnHandler(this::applyPermissionSettings);
    }

    public void postPunishEvent(int i, String str) {
        postPunishEventWithCounts(i, str, 0, 0);
    }

    /**
     * 1 means anti-uninstall, 2 means positive pomodoro, 3 means a punish monitor in strict mode,
     * and 0 covers everything else, including a null next task.
     */
    public final int getSituationType() {
        PunishRecordBase nextTask = this.nextTask;
        if (nextTask instanceof AntiUninstallMonitor) return 1;
        if (nextTask instanceof PositivePomoMonitor) return 2;
        if (nextTask instanceof PunishMonitor && isStrictModeRunning()) return 3;
        return 0;
    }

    public boolean isPauseInWeChatCall() {
        PunishStrickMoreSettingInJobConfig currentSettingInJobConfig = getEffectiveConfig();
        return currentSettingInJobConfig != null ? currentSettingInJobConfig.isPauseInWeChatCall() : SpStore.getBoolean("both_tag_is_pause_in_we_chat_call", false);
    }

    public void setDealBreakWindow(long delay) {
        dealBreakChecker.scheduleBackgroundCheck(delay);
    }

    public void postPunishEventWithCounts(int i, String str, int i2, int i3) {
        runOnHandler(() -> this.startPunishTimer(i, i2, i3, str));
    }

    public void onEvent(EmptyMarkerB event) {
        if (!isMonitorProcess)
            return;
        postToMonitorThread(this::onMonitorEvent);
    }

    public void onEventBackgroundThread(PlaceholderBase event) {
        scheduleStateCheck();
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "HandlerUpdate in monitor");
        }
    }

    public void onEventMainThread(EmptyPlaceholderD event) {
        postRefresh();
    }

    public SleepSituationHandler getSleepSituationHandler() {
        if (isSleepSituationActive()) {
            return SleepMonitor.getInstance().getCurrentHandler();
        }
        return null;
    }

    public boolean isSpeedUpPunishViewRecover() {
        PunishStrickMoreSettingInJobConfig currentSettingInJobConfig = getEffectiveConfig();
        return currentSettingInJobConfig != null ? currentSettingInJobConfig.isSpeedUpPunishViewRecover() : SpStore.getBoolean("speed_up_punish_view_recover", false);
    }

    public void setDealBreakEndWindow(long delay) {
        dealBreakChecker.scheduleEndCheck(delay);
    }

    public final void startPunishActivity() {
        // Nothing is started while a start-whitelist flow is pending.
        if (isToStartWhiteList) {
            return;
        }
        // The in-window punish view is shown first, when a timer is running, the policy is dirty
        // and no delay is in effect. Then the activity start is posted to the UI thread.
        if (hasWorkingTimer && isPolicyDirty && !delayPunishHelper.isDelaying) {
            PunishViewController.getInstance().showPunish();
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "PunishViewController show");
            }
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "startPunishActivity post");
        }
        uiHandler.post(startPunishActivityRunnable);
    }

    public long getSleepRemainingTime() {
        if (isSleepSituationActive()) {
            return SleepMonitor.getInstance().getHandlerSaverId();
        }
        return -1L;
    }

    public boolean isPausedForCall() {
        return callNotified;
    }

    /**
     * If the monitor handler is not set yet, the runnable is dropped without running.
     */
    public void postToMonitorThread(Runnable runnable) {
        Handler monitorHandler = this.monitorHandler;
        if (monitorHandler != null) {
            monitorHandler.post(runnable);
        }
    }

    public void startAccessibilityMonitor() {
        SettingGuideHelper.GuideInfo accessibilityGuide = SettingGuideHelper.getAccessibilityGuide();
        ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(accessibilityGuide.getIntent(), PackageManager.MATCH_ALL);
        long now = TimeUtil.now();
        // A second request within 10 seconds of the previous one counts as a retry, and that is
        // passed on to the settings guide. The timestamp is updated on every call, even when the
        // settings screen cannot be resolved.
        boolean isTryContinue = now - lastAccessibilityCheckTime < 10 * 1000;
        lastAccessibilityCheckTime = now;
        // If no activity can handle the accessibility settings intent, the permission cannot be
        // granted. Anti-uninstall blocking is stopped, locks and blacklists are cleared and the
        // user gets a toast, so the user is not left blocked with no way out.
        if (resolveActivity == null || resolveActivity.activityInfo == null || resolveActivity.activityInfo.packageName == null) {
            accessibilityFailed = true;
            isAccessibilityStable = false;
            AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.antiUninstallReasonAccessibilityPermission);
            clearLockAndBlackList();
            instance().updateMonitorComponent(true, null);
            ToastUtil.show(R.string.monitor_handler_cannot_start_accessibility_setting);
            return;
        }
        // Removed before posting so repeated calls keep only one pending appRemovedRunnable.
        removeDelayedTask(appRemovedRunnable);
        postToMonitorThreadDelayed(appRemovedRunnable, 300);
        // allowedPackages are whitelisted for a limited time. pendingPackages (the two WeChat
        // package names, QQ and the home launchers) are taken out of the whitelist for the same
        // window.
        List<String> allowedPackages = new ArrayList<>();
        List<String> pendingPackages = new ArrayList<>();
        // the settings app and this app are whitelisted for a while so the user can grant the permission
        allowedPackages.add(resolveActivity.activityInfo.packageName);
        allowedPackages.add(packageName);
        if (DeviceUtil.isVivo) {
            allowedPackages.add("com.bbk.account");
            allowedPackages.add("com.android.permissioncontroller");
        }
        if (DeviceUtil.isXiaomi) {
            allowedPackages.add("com.miui.securitycenter");
        }
        // Apps that cannot be launched are also allowed, so they are never blocked while the user
        // is in the settings flow.
        allowedPackages.addAll(AppWhitelistManager.getUnlaunchableAppPackages(context));
        pendingPackages.add("com.tencent.mm");
        pendingPackages.add(MonitorHandler.WECHAT_PACKAGE_NAME);
        pendingPackages.add("com.tencent.mobileqq");
        pendingPackages.addAll(AppWhitelistManager.getHomePackages(context));
        long autoAddDelay = SpStore.getLong("access_auto_add_to_white_list_millis", Analytics.defaultAutoAddMillis);
        // The monitor delay and the guide timeout are at least 8 seconds, even when the configured
        // auto-add delay is shorter. For example, an auto-add delay of 3000 gives maxDelay 8000,
        // and 12000 stays 12000.
        long maxDelay = Math.max(8000L, autoAddDelay);
        if (whiteListPackages != null) {
            Map<String, Boolean> inWhitelistMap = new HashMap<>();
            Map<String, List<AppUsageWrapper>> removedWrappers = new HashMap<>();
            Map<String, List<AppUsageWrapper>> appTableMap = alarmHelper.wrappersByPackage;
            // For each allowed package, this records whether it was already whitelisted and which
            // usage wrappers were removed for it. That snapshot is what the delayed
            // removeFromWhitelist uses to undo the change after autoAddDelay. The add and the
            // removal happen under the lock so the set and the wrapper map change together.
            synchronized (this) {
                for (String pkg : allowedPackages) {
                    boolean inWhitelist = whiteListPackages.contains(pkg);
                    whiteListPackages.add(pkg);
                    List<AppUsageWrapper> removed = null;
                    if (appTableMap != null) {
                        removed = appTableMap.remove(pkg);
                    }
                    inWhitelistMap.put(pkg, inWhitelist);
                    removedWrappers.put(pkg, removed);
                }
                // This runs after the additions, so a pending package that is also in
                // allowedPackages ends up out of the whitelist.
                whiteListPackages.removeAll(pendingPackages);
            }
            instance().updateMonitorDelay(true, false, false, maxDelay);
            postToMonitorThreadDelayed(() -> {
                removeFromWhitelist(allowedPackages, inWhitelistMap, removedWrappers, appTableMap, resolveActivity);
            }, autoAddDelay);
            postToMonitorThreadDelayed(() -> {
                showAutoAddToWhitelist(resolveActivity, autoAddDelay);
            }, 1000);
        }
        PunishViewController.getInstance().hideAccessView();
        SettingGuideHelper.startSettingPermission(null, accessibilityGuide, isTryContinue, maxDelay);
        // The whitelist refresh runs after at most 3 seconds, or sooner when the auto-add delay is
        // shorter.
        postToMonitorThreadDelayed(MonitorHandler::refreshWhitelist, Math.min(3000L, autoAddDelay));
    }

    public synchronized String getCurrentSituationName() {
        return nextTask != null ? nextTask.getDelayTag2() : null;
    }

    public boolean isPausedInTotalPunish() {
        return checkPaused && callHandled && (punishMode == PunishPauseMode.pauseInTotalPunish);
    }

    public void postToMonitorThreadDelayed(Runnable runnable, long delay) {
        Handler monitorHandler = this.monitorHandler;
        if (monitorHandler != null) {
            monitorHandler.postDelayed(runnable, delay);
        }
    }

    public void startVpnMonitor() {
        Intent intent = VpnService.prepare(context);
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveActivity = null;
        if (intent != null) {
            resolveActivity = packageManager.resolveActivity(intent, PackageManager.MATCH_ALL);
        }
        lastAlarmTime = TimeUtil.now();
        // This is the same fallback as the accessibility path. VpnService.prepare returns null
        // when the app already holds VPN consent, and in that case resolveActivity also stays null
        // and this branch is taken.
        if (resolveActivity == null || resolveActivity.activityInfo == null || resolveActivity.activityInfo.packageName == null) {
            isActive = true;
            isScreenLocked = false;
            AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.antiUninstallReasonVpnPermission);
            clearLockAndBlackList();
            instance().updateMonitorComponent(true, null);
            ToastUtil.show(R.string.monitor_handler_cannot_start_vpn_setting);
            return;
        }
        // This polls every 300 ms. It clears locks and blacklists and refreshes state, then
        // reposts itself for as long as isVpnNotRunning() is true. It stops only once the VPN is
        // reported running, so nothing else bounds it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                instance().clearLockAndBlackList();
                instance().refreshMonitorState();
                postStopCheck();
                if (isVpnNotRunning()) {
                    postToMonitorThreadDelayed(this, 300);
                }
            }
        };
        postToMonitorThreadDelayed(runnable, 300);
        List<String> allowedPackages = new ArrayList<>();
        List<String> pendingPackages = new ArrayList<>();
        allowedPackages.add(resolveActivity.activityInfo.packageName);
        allowedPackages.add(packageName);
        if (DeviceUtil.isVivo) {
            allowedPackages.add("com.bbk.account");
            allowedPackages.add("com.android.permissioncontroller");
        }
        if (DeviceUtil.isXiaomi) {
            allowedPackages.add("com.miui.securitycenter");
        }
        allowedPackages.addAll(AppWhitelistManager.getUnlaunchableAppPackages(context));
        pendingPackages.add("com.tencent.mm");
        pendingPackages.add(MonitorHandler.WECHAT_PACKAGE_NAME);
        pendingPackages.add("com.tencent.mobileqq");
        pendingPackages.addAll(AppWhitelistManager.getHomePackages(context));
        // Unlike the accessibility path, the VPN path has a default of 5000 ms and no 8-second
        // minimum.
        long autoAddDelay = SpStore.getLong("vpn_auto_add_to_white_list_millis", 5000L);
        if (whiteListPackages != null) {
            Map<String, Boolean> inWhitelistMap = new HashMap<>();
            Map<String, List<AppUsageWrapper>> removedWrappers = new HashMap<>();
            Map<String, List<AppUsageWrapper>> appTableMap = alarmHelper.wrappersByPackage;
            synchronized (this) {
                for (String pkg : allowedPackages) {
                    boolean inWhitelist = whiteListPackages.contains(pkg);
                    whiteListPackages.add(pkg);
                    List<AppUsageWrapper> removed = null;
                    if (appTableMap != null) {
                        removed = appTableMap.remove(pkg);
                    }
                    inWhitelistMap.put(pkg, inWhitelist);
                    removedWrappers.put(pkg, removed);
                }
                whiteListPackages.removeAll(pendingPackages);
            }
            instance().updateScreenState(true, false);
            // The polling runnable is passed along with this ResolveInfo to removeFromWhitelistAlt
            // when the auto-add window ends.
            ResolveInfo pendingInfo = resolveActivity;
            postToMonitorThreadDelayed(() -> {
                removeFromWhitelistAlt(allowedPackages, inWhitelistMap, removedWrappers, appTableMap, runnable, pendingInfo);
            }, autoAddDelay);
            postToMonitorThreadDelayed(() -> {
                showAutoWhitelist(pendingInfo, autoAddDelay);
            }, 1000);
        }
        PunishViewController.getInstance().hideAccessView();
        LocalVPNActivity.startVpn(context);
        postToMonitorThreadDelayed(MonitorHandler::refreshWhitelistAlt, Math.min(3000L, autoAddDelay));
    }

    public AppUsageWrapper[] getAppUsages() {
        return PunishMonitor.getInstance().getEffectApps();
    }

    public boolean isPunishEnabled() {
        return mediaMuteController.isPunishing();
    }

    public final void refreshAppUsage() {
        alarmHelper.forceRefresh();
    }

    public void setLockStateFromStatus(int status) {
        runOnHandler(() -> setLockState(status));
    }

    public AppUsageWrapper[] getAppUsagesAlt() {
        return PunishMonitor.getInstance().getMonitorApps();
    }

    public boolean isNetAppForbidden(String pkg) {
        return alarmStateHelper.isForbiddenConnectApp(pkg);
    }

    public final void setMonitorRunning(boolean running) {
        synchronized (this) {
            isBothServiceEnabled = running;
        }
        if (running) {
            UsageStatistics.resetCurrentUsage();
            lockScreenReceiver.register(context);
            // NOT_EXPORTED keeps this receiver limited to broadcasts from this app.
            ContextCompat.registerReceiver(context, screenReceiver, new IntentFilter("main_tag_alipay_unlock_payment_access"), ContextCompat.RECEIVER_NOT_EXPORTED);
            // When a floating-window manager is present, it takes over from alarmReceiver. The
            // same choice is repeated on shutdown so that the registration matches the
            // unregistration.
            if (this.floatingWindowManager == null) {
                this.alarmReceiver.register(context);
            } else {
                this.floatingWindowManager.setFloatingEnabled(true);
            }
            bootReceiver.registerCallListener();
            // A synthetic PACKAGE_ADDED intent is delivered straight to alarmReceiver to seed an
            // empty whitelist. This only happens outside the China brand channel.
            if (!PrivacyPolicyManager.isChinaBrandChannel() && CollectionUtils2.isEmpty(whiteListPackages)) {
                alarmReceiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED));
            }
        } else {
            clearLockAndBlackList();
            // Zeroing these timestamps means a later restart does not reuse a stale alarm start
            // time or Alipay wait deadline.
            alarmStartTime = 0L;
            alipayWaitUntil = 0L;
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example when monitoring is stopped before it was ever started. That
            // case is ignored.
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException e) {
            }
            // Every remaining unregister step shares one catch, so the first failure skips the
            // steps after it.
            try {
                bootReceiver.unregisterCallListener();
                if (this.floatingWindowManager == null) {
                    this.alarmReceiver.unregister(context);
                } else {
                    this.floatingWindowManager.setFloatingEnabled(false);
                }
                this.lockScreenReceiver.unregister(context);
            } catch (Exception e) {
            }
            UsageStatistics.resetCurrentUsage();
        }
    }

    public void stopMonitor() {
        postRefreshState(false);
    }

    public ForbiddenConnectAppInfo[] getNetForbiddenApps() {
        return alarmStateHelper.getConnectAppInfos();
    }

    public boolean isVpnAppForbidden(String pkg) {
        return lockCache.isForbidden(pkg);
    }

    public final void wakeUpMonitor(boolean startPunishFirst, ComponentName componentName) {
        if (!isMonitorProcess)
            return;
        AppLog.debug("MonitorHandler", "wakeUpMonitor startPunishFirst=" + startPunishFirst + ",componentName=" + componentName);
        // A punish view is shown at once only when the caller asks for it, a component is known
        // and monitoring is allowed. The view then appears before the main loop runs.
        if (startPunishFirst && componentName != null && canMonitor) {
            isPaused = startPunishFirst;
            handleTopActivity(componentName, startPunishFirst, false);
            // The punish view is shown only when none of these hold: the app is in the punish
            // whitelist, the punish activity is open, the alarm is paused, a call is active or a
            // call has been reported, or monitoring is in a rest period.
            if (hasWorkingTimer && !isInPunishWhiteList && !isInPunishActivity && !isAlarmPaused && !isInCall && !callNotified && MonitorAlarmUtil.isMonitoringNotInRest()) {
                PunishViewController.getInstance().showPunish();
                postToMonitorThreadDelayed(MonitorHandler::postStatusEventAlt, 300);
            }
        }
        Handler handler = monitorHandler;
        if (handler != null) {
            // Removed first so the main loop is queued at most once, however often wakeUpMonitor
            // is called.
            handler.removeCallbacks(mainRunnable);
            monitorHandler.post(mainRunnable);
        }
        if (componentName != null) {
            if (!breakDealChecking) {
                postToMonitorThread(this::refreshAfterPermission);
            }
        }
    }

    public final void recordFailure() {
        callCounter++;
        // After five calls the counters are reset and the call is marked handled. The cache
        // manager is then resumed and lastPunishTime records the moment, so that from then on
        // handling works the same as when a call ends.
        if (callCounter >= 5) {
            callHandled = true;
            cacheManager.resume();
            lastPunishTime = TimeUtil.now();
            callCounter = 0;
            duringHoldNonWhiteCount = 0;
            countPaused = false;
        }
    }

    @NonNull
    public Set<String> getForbiddenPackages() {
        return alarmStateHelper.getForbiddenConnectApps();
    }

    public boolean isWakeUpReady() {
        return hasTopChanged;
    }

    public void reinitMonitorState() {
        if (Build.VERSION.SDK_INT >= 18) {
            GetAwayNotificationListenerService.requestRebind();
        }
        alarmStateHelper.useFilterNotice = false;
        alarmStateHelper.reloadSettings();
        refreshMonitorState();
    }

    public void startWeChatWhiteListing(long autoAddDelay) {
        synchronized (this) {
            // If a deal-break check is in progress and auto-pause for WeChat is on, the service
            // starts its own WeChat handling. This happens whether or not whitelisting follows.
            if (isAutoPauseWechatOnBreakDeal() && breakDealChecking) {
                MonitorTaskService.getInstance().toStartBreakDealOfWeChat(autoAddDelay);
            }
            // Without auto-add, nothing is whitelisted and breakDealStarted stays unchanged.
            if (isAutoAddWhitelistOnBreakDeal()) {
                breakDealStarted = true;
            } else {
                return;
            }
            if (whiteListPackages != null) {
                // The earlier membership of both WeChat package names is captured so that the
                // delayed restore removes only the entries added here.
                boolean alreadyWhite = whiteListPackages.contains("com.tencent.mm");
                boolean doubleAlreadyWhite = whiteListPackages.contains(WECHAT_PACKAGE_NAME);
                List<String> systemWhiteList = AppWhitelistManager.getSystemWhitelistPackages();
                punishWhiteList.addAll(systemWhiteList);
                punishWhiteList.add(packageName);
                if (!alreadyWhite) {
                    whiteListPackages.add("com.tencent.mm");
                }
                if (!doubleAlreadyWhite) {
                    whiteListPackages.add(WECHAT_PACKAGE_NAME);
                }
                Map<String, List<AppUsageWrapper>> map = alarmHelper.wrappersByPackage;
                List<AppUsageWrapper> originUsages = map == null ? null : map.remove("com.tencent.mm");
                Map<String, List<AppUsageWrapper>> doubleMap = alarmHelper.wrappersByPackage;
                List<AppUsageWrapper> doubleAppUsages = doubleMap == null ? null : doubleMap.remove(WECHAT_PACKAGE_NAME);
                instance().updateScreenState(true, false);
                // Any earlier restore still pending is cancelled, so overlapping calls leave
                // exactly one restore. That restore uses the newest snapshot.
                if (delayedRunnable != null)
                    HandlerUtil.remove(delayedRunnable);
                HandlerUtil.postDelayed(delayedRunnable = () -> {
                    removeWechatFromWhitelist(alreadyWhite, doubleAlreadyWhite, originUsages, doubleAppUsages, autoAddDelay);
                }, autoAddDelay);
                postToMonitorThreadDelayed(checkRunnable, autoAddDelay);
            } else {
                // With no whitelist set, nothing is added, but a state reset is still scheduled
                // after the same delay.
                HandlerUtil.postDelayed(delayedRunnable = this::resetWechatState, autoAddDelay);
            }
            clearLockAndBlackList();
            HandlerUtil.postDelayed(MonitorHandler::refreshWhitelistAlt2, 3000L);
        }
    }

    public ForbiddenConnectAppInfo[] getVpnForbiddenApps() {
        return lockCache.getForbiddenConnectApps();
    }

    public boolean isAccessibilityMode() {
        return currentSituation instanceof AntiUninstallMonitor;
    }

    public void startSleepCheck() {
        if (MonitorAlarmUtil.isMonitoring()) {
            HandlerUtil.postDelayed(this::initFlags, 1000L);
        }
    }

    public void handlePunishStop() {
        EventBus2.getDefault().removeStickyEvent(BooleanHolder.class);
        if (!isInPunishActivity) {
            // The app is in the punish whitelist. If rules still apply and the current app fails
            // the check, punishment resumes. With more than one app in the foreground, a
            // freeform-window blocker is started, and without a working timer the launcher is
            // started first.
            if (isInPunishWhiteList) {
                if (alarmHelper.hasVpnOrNoticeRules && !alarmHelper.checkCurrentApp()) {
                    if (RunningTaskUtil.getInstance().getMultiFrontCount() > 1) {
                        if (!hasWorkingTimer) {
                            DeviceUtil.startLauncher(context);
                        }
                        PunishAntiFreeFormWindowActivity.start(context);
                    }
                    if (!delayPunishHelper.isDelaying) {
                        startPunishActivity();
                        if (hasWorkingTimer) {
                            PunishViewController.getInstance().showPunish();
                        }
                    } else if (hasWorkingTimer) {
                        PunishViewController.getInstance().hidePunishOnFinish();
                    }
                    // Return early so the whitelist play time is not saved and the running count
                    // is not decreased while punishment continues.
                    return;
                } else if (hasWorkingTimer) {
                    PunishViewController.getInstance().hidePunishOnFinish();
                }
                // Time since lastCheckedTime is saved as punish-whitelist play time for today.
                MonitorStatisticsSaver.savePunishWhiteListPlayTime(TimeUtil.getTodayStartMillis(), TimeUtil.now() - lastCheckedTime);
                uiHandler.removeCallbacksAndMessages(null);
                decrementRunning();
                PushToUseHelper.notifyBackToPunish(context);
            } else {
                alarmHelper.clearCurrentPackage();
                alarmHelper.punishViewMode = FloatWindow2.DisplayState.none;
                startPunishActivity();
                PushToUseHelper.cancelPunishNotice();
            }
        } else {
            // The punish activity is already open, so only the state is reset. The view is shown
            // again only when the policy changed and no delay is active.
            alarmHelper.punishViewMode = FloatWindow2.DisplayState.none;
            decrementRunning();
            alarmHelper.clearCurrentPackage();
            uiHandler.removeCallbacksAndMessages(null);
            if (hasWorkingTimer) {
                if (isPolicyDirty && !delayPunishHelper.isDelaying) {
                    PunishViewController.getInstance().showPunish();
                } else {
                    PunishViewController.getInstance().hidePunishOnFinish();
                }
            }
            PushToUseHelper.cancelPunishNotice();
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "toStartPunishActivity isInPunishActivity=" + isInPunishActivity);
            AppLog.debug("MonitorHandler", "toStartPunishActivity isInPunishWhiteList=" + isInPunishWhiteList);
            AppLog.debug("MonitorHandler", "toStartPunishActivity isToStartWhiteList=" + isToStartWhiteList);
        }
    }
}
