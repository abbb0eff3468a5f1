package com.pl.getaway.monitor;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.view.PunishView;
import com.pl.getaway.vpn.ForbiddenConnectService;
import com.pl.getaway.vpn.LocalVPNActivity;
import core.AlarmHelper;
import app.core.AntiUninstallMonitor;
import app.core.AppConfig;
import core.AppInfoUtil;
import app.core.AppLog;
import core.AppState;
import app.core.BooleanHolder;
import core.CollectionUtils;
import core.EventDispatcher;
import core.EventLogger;
import app.core.FilterNoticeHelper;
import core.InstantPunishRecord;
import core.InstructionChecker;
import app.core.MediaMuteController;
import app.core.NoticeClockInChecker;
import core.OpenConditionNotifier;
import app.core.PageUninstallHelper;
import app.core.PomodoroMonitor;
import app.core.PositivePomoMonitor;
import core.PreferenceUtil;
import app.core.PunishMonitor;
import app.core.PunishRecordBase;
import app.core.PunishViewController;
import app.core.PushToUseHelper;
import core.QueueHolder;
import core.ResultCallback;
import app.core.RunningTaskUtil;
import app.core.SleepMonitor;
import app.core.TextToggle;
import core.TimeUtil;
import app.core.TipViewController;
import core.ToastUtil;
import app.core.VpnHelper;
import java.util.List;
import java.util.Set;

public class MonitorHandler {
    public static String pendingTag;
    public static final String WECHAT_PACKAGE_NAME = AppInfoUtil.toDoubleAppPackage("com.tencent.mm");
    public static final int LOOP_INTERVAL = AppState.isOsVersion14Plus ? 1500 : 1000;
    public static boolean debugFlag = false;
    public static long PUNISH_WINDOW_MILLIS = 3 * 60 * 1000L;
    public static long SHORT_WINDOW_MILLIS = 15 * 1000L;
    public volatile long remindAfterMillis;
    public InstructionChecker instructionChecker;
    public long resumeAtMillis;
    public boolean hasAccessibility;
    public boolean hasDeviceAdmin;
    public boolean hasRunFinished;
    public boolean forceAllFeatures;
    public boolean alwaysShowStatusBar;
    public boolean canShowPunish;
    public boolean showStatusBarInPomodoro;
    public boolean showStatusBarOnCondition;
    public long loopStartMillis;
    public volatile Set<String> whiteListPackages;
    public volatile List<String> currentPackageList;
    public PunishRecordBase currentSituation;
    public PunishRecordBase currentPunishMonitor;
    public boolean shouldPunish;
    public volatile boolean pendingShowPunish;
    public volatile boolean isWechatCalling;
    public volatile boolean isQqCalling;
    public boolean isHome;
    public volatile boolean isCheckEnabled;
    public volatile long alipayAllowedUntil;
    public final boolean isMonitorProcess;
    public final ActivityStateTracker cacheManager;
    public volatile boolean isMonitorEnabled;
    public volatile boolean hasPendingAlarm;
    public volatile boolean pauseDuringCall;
    public volatile boolean isAlarmRinging;
    public volatile boolean pauseDuringAlarmRing;
    public long alarmStartMillis;
    public volatile boolean isScreenOn;
    public volatile boolean isUserPresent;
    public long sleepTime;
    public boolean punishViewShown;
    public boolean isSuspended;
    public boolean suppressPunishView;
    public volatile boolean countPaused;
    public long lastLoopMillis;
    public boolean delayPunishing;
    public long delayPunishMillis;
    public boolean hasWorkingTimer;
    public boolean isLockModeActive;
    public boolean isLauncherTop;
    public boolean usePunishActivity;
    public boolean blocked;
    public boolean isSuperStrickMode;
    public boolean punishTryDone;
    public boolean punishStepDone;
    public int punishTryCount;
    public int callCounter;
    public int punishStepCount;
    public int punishStepIndex;
    public volatile boolean isStartPending;
    public long lastPermissionCheckMillis;
    public long lastCleanupMillis;
    public volatile boolean breakDealChecking;
    public boolean isPunishInfoShowing;
    public Runnable checkRunnable;
    public Runnable whiteListResetRunnable;
    public DealBreakChecker dealBreakChecker;
    public NoticeClockInChecker behaviorHelper;
    public boolean fastPermissionCheck;
    public Runnable mainRunnable;
    public Runnable restartRunnable;
    public Runnable refreshRunnable;
    public Runnable resumeRunnable;
    public final Runnable finalRunnable;
    public Handler monitorHandler;
    public Context context;
    public Handler uiHandler;
    public ComponentName topComponent;
    public QueueHolder alarmHelper;
    public PageUninstallHelper accessibilityMonitor;
    public VpnHelper lockCache;
    public FilterNoticeHelper alarmStateHelper;
    public MediaMuteController delayPunishHelper;
    public OpenConditionNotifier alarmChecker;
    public boolean isVipUser;
    public boolean isVipFeatureActive;
    public boolean isAdvancedWhiteListEnabled;
    public List<PunishRecordBase> monitorList;
    public CallStateListener callStateListener;
    public int delayPunishMinute;

    public String getCurrentTopPackage() {
        return AntiUninstallMonitor.getInstance().getCurrentReason();
    }

    public final boolean isAlipayDelayActive(String packageName) {
        return "com.eg.android.AlipayGphone".equals(packageName) && SystemClock.elapsedRealtime() < alipayAllowedUntil;
    }

    public void updateWithDefaultDelay(boolean stableDelayed, boolean canHidePop, boolean killProc) {
        updateMonitorDelay(stableDelayed, canHidePop, killProc, 5000L);
    }

    public String getCurrentTopClass() {
        return AntiUninstallMonitor.getInstance().getLongValue();
    }

    public boolean hasUsageAccessFlag() {
        return PunishMonitor.getInstance().isAllDayPunishing();
    }

    public void updateMonitorDelay(boolean stableDelayed, boolean canHidePop, boolean killProc, long delay) {
        applyMonitorState(stableDelayed, canHidePop, killProc, delay, 0L);
    }

    public List<AppUsageWrapper> getAppUsageList(String pkg) {
        return PunishMonitor.getInstance().getAppUsageList(pkg);
    }

    public boolean shouldAntiHuaweiSuperSave() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isAntiHuaweiSuperSavePower() : PreferenceUtil.getBoolean("both_tag_anti_hua_wei_super_save_power", false);
    }

    /**
     * 定时器处理，在这个方法中进行处理优先权问题
     */
    public final void runMainLoop() {
        // The loop drives overlays and the per-app usage state that lives in the monitor process,
        // so it refuses to run anywhere else instead of silently working on another process's copy
        // of that state.
        if (!isMonitorProcess) {
            throw new RuntimeException("should only call MonitorHandler.mainRunnable in monitor process");
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "in run loop start");
        }
        // Any already queued run is dropped first, so every path below reposts at most one pending
        // loop and an early call through requestMainLoop never leaves two loops ticking.
        monitorHandler.removeCallbacks(mainRunnable);
        if (isMonitorEnabled && isCheckEnabled) {
            if (hasAccessibility && hasDeviceAdmin) {
                if (AppState.isAccessibilityOrAdminActive(context)) {
                    if (isScreenOn || isUserPresent) {
                        EventLogger.showNotice(com.pl.getaway.getaway.R.string.automatic_action_user_switch,
                                com.pl.getaway.getaway.R.string.automatic_action_user_switch_guide);
                    }
                    AppState.lockScreenAndClose(context);
                } else {
                    ToastUtil.show(com.pl.getaway.getaway.R.string.monitor_handler_missing_accessibility_and_device_admin_permission);
                }
            }
            // The advanced white-list flag only ever turns on here: once forceAllFeatures sets it,
            // a later pass with forceAllFeatures off leaves it set, because it is ORed with its
            // own previous value.
            boolean forceAll = forceAllFeatures;
            isVipFeatureActive = forceAll || isVipUser;
            isAdvancedWhiteListEnabled = forceAll || isAdvancedWhiteListEnabled;
            // 通话期间暂停监控
            if (pauseDuringCall) {
                updateTopActivity();
                // This reads topComponent, which is refreshed just above, so updateTopActivity
                // must stay before any use of its package name.
                recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), "during_call", countPaused);
                if (PunishMonitor.getInstance().isPaused()) {
                    PunishMonitor.getInstance().updateNowMillis();
                    PunishMonitor.getInstance().checkComponent(isScreenOn, false, true, punishViewShown, topComponent);
                }
                delayPunishHelper.releaseAudioFocus();
                lastLoopMillis = TimeUtil.now();
                EventDispatcher.getInstance().post(new TextToggle(
                        context.getString(com.pl.getaway.getaway.R.string.foreground_notify_msg_incoming_phone), isScreenOn));
                EventDispatcher.getInstance().postState(new BooleanHolder(true));
                if (PhoneAndVoiceCallHelper.getInstance().isInCall()) {
                    if (lockCache.checkVpnSetting()) {
                        ForbiddenConnectService.ensureRunning();
                    }
                    clearCallState();
                    monitorHandler.postDelayed(mainRunnable, 10000L);
                    refreshOverlay();
                    if (alarmChecker.isUnlockScreenActive()) {
                        PunishViewController.getInstance().hideOpenConditionOnFinish();
                    }
                    return;
                }
                onCallStateChanged(false);
            }

            // 延时惩罚
            if (delayPunishing && !AntiUninstallMonitor.getInstance().isPaused()) {
                // Worked example: 125000 ms left gives 125000 / 60000 = 2 minutes and 125000 %
                // 60000 / 1000 = 5 seconds in the foreground message.
                long delay = delayPunishMillis - TimeUtil.now();
                if (delay > 0L) {
                    updateTopActivity();
                    if (isPositivePomoActive()) {
                        notifyForegroundMessage();
                        // Re-selecting the target can end the positive pomodoro; in that case the
                        // delay is cancelled at once and persisted as cleared, so a restart does
                        // not resume a delay for a session that no longer exists.
                        chooseMonitorTarget();
                        if (!isPositivePomoActive()) {
                            delayPunishing = false;
                            delayPunishMillis = 0L;
                            delayPunishMinute = 0;
                            // These three keys mirror the in-memory delay fields and are always
                            // reset together, so the stored delay state matches the fields after a
                            // restart.
                            PreferenceUtil.putLong("monitor_tag_delay_punish_to_millis", 0L);
                            PreferenceUtil.putBoolean("monitor_tag_is_in_delay_punish", delayPunishing);
                            PreferenceUtil.putInt("monitor_tag_delay_punish_minute", delayPunishMinute);
                            clearLockAndBlackList();
                            // While a delay is pending the loop runs every second, so the
                            // countdown text stays current.
                            monitorHandler.postDelayed(mainRunnable, 1000L);
                            MonitorTaskService.removeLastRunningTaskChangedComponentName();
                            return;
                        }
                        setUsageRecording(false);
                        recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), getMonitorStateName(), countPaused);
                    } else {
                        if (PunishMonitor.getInstance().isPaused()) {
                            PunishMonitor.getInstance().updateNowMillis();
                            PunishMonitor.getInstance().checkComponent(isScreenOn, false, true, punishViewShown, topComponent);
                        }
                        setUsageRecording(false);
                        recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), getMonitorStateName(), countPaused);
                        double delayMin = delay;
                        EventDispatcher.getInstance().post(new TextToggle(
                                context.getString(com.pl.getaway.getaway.R.string.foreground_notify_msg_delay_punish,
                                        "" + (long) (delayMin / 60000.0), "" + (long) (delayMin % 60000.0 / 1000.0)),
                                isScreenOn));
                    }

                    if (lockCache.checkVpnSetting()) {
                        ForbiddenConnectService.ensureRunning();
                    }
                    clearCallState();
                    if (isScreenOn) {
                        delayPunishHelper.releaseAudioFocus();
                    } else {
                        delayPunishHelper.refreshMute();
                    }

                    lastLoopMillis = TimeUtil.now();
                    EventDispatcher.getInstance().postState(new BooleanHolder(true));
                    monitorHandler.postDelayed(mainRunnable, 1000L);
                    refreshOverlay();
                    return;
                }
                // 延时结束，把推迟的时间应用到任务上
                chooseMonitorTarget();
                // With the shared setting every running monitor receives the delayed minutes;
                // otherwise only the current one does, and a positive pomodoro falls back to the
                // situation when there is no current monitor.
                if (PreferenceUtil.getBoolean("both_tag_share_delay_punish_time", false)) {
                    for (PunishRecordBase monitorRec : monitorList) {
                        if (monitorRec.isRunning()) {
                            monitorRec.setDelay(delayPunishMinute);
                        }
                    }
                } else if (isPositivePomoActive()) {
                    PunishRecordBase currentMonitor = currentPunishMonitor;
                    if (currentMonitor != null) {
                        currentMonitor.setDelay(delayPunishMinute);
                    } else {
                        PunishRecordBase situation = currentSituation;
                        if (situation != null) {
                            situation.setDelay(delayPunishMinute);
                        }
                    }
                } else {
                    PunishRecordBase currentMonitor = currentPunishMonitor;
                    if (currentMonitor != null) {
                        currentMonitor.setDelay(delayPunishMinute);
                    }
                }
                delayPunishing = false;
                delayPunishMillis = 0L;
                delayPunishMinute = 0;
                PreferenceUtil.putLong("monitor_tag_delay_punish_to_millis", 0L);
                PreferenceUtil.putBoolean("monitor_tag_is_in_delay_punish", delayPunishing);
                PreferenceUtil.putInt("monitor_tag_delay_punish_minute", delayPunishMinute);
                clearLockAndBlackList();
                MonitorTaskService.removeLastRunningTaskChangedComponentName();
            }
            try {
                // A punish view requested from elsewhere is shown only here on the monitor thread
                // and only when no pause, call, alarm ring or delay blocks it; the request flag is
                // cleared afterwards whether or not it was shown.
                if (pendingShowPunish && usePunishActivity && !punishViewShown && !suppressPunishView
                        && !pauseDuringAlarmRing && !pauseDuringCall && !delayPunishing
                        && canShowPunish && AlarmHelper.canShow()) {
                    PunishViewController.getInstance().showPunish();
                }
                pendingShowPunish = false;
                long now = TimeUtil.now();
                loopStartMillis = now;
                // Cleanup runs at most once every 10 minutes, 600000 ms, measured from the start
                // of the loop that last ran it.
                if (now - lastCleanupMillis > 600000L) {
                    periodicCleanup();
                    lastCleanupMillis = loopStartMillis;
                }
                // The screen and permission check runs every 2 seconds in fast mode and otherwise
                // at most once an hour, 3600000 ms.
                if (fastPermissionCheck && loopStartMillis - lastPermissionCheckMillis >= 2000L) {
                    checkScreenOn();
                } else if (loopStartMillis - lastPermissionCheckMillis >= 3600000L) {
                    checkScreenOn();
                }
                updateTopActivity();
                // changed is true when target selection reports a change; it drives hiding the
                // monitor view, muting and usage recording below.
                boolean changed = chooseMonitorTarget();
                syncCheckState();
                if (alarmHelper.refreshViewAndNotify()) {
                    clearLockAndBlackList();
                    handleTopActivity(topComponent, changed, true);
                }
                if (isLockModeRunning() || alarmStateHelper.isUseFilterNotice()) {
                    alarmHelper.updateRestTimers(now);
                }
                accessibilityMonitor.updateSituation();
                if (changed) {
                    PunishViewController.getInstance().hideAppMonitorView();
                }
                // While an alarm rings, the change is treated as no change, so audio focus is
                // released rather than muted and usage is not recorded against the ringing period.
                if (changed && pauseDuringAlarmRing) {
                    changed = false;
                }
                if (changed) {
                    delayPunishHelper.refreshMute();
                } else {
                    delayPunishHelper.releaseAudioFocus();
                }
                setUsageRecording(changed);
                if (lockCache.checkVpnSetting()) {
                    ForbiddenConnectService.ensureRunning();
                }
                clearCallState();
                if (isScreenOn) {
                    checkDealBreak(loopStartMillis);
                    behaviorHelper.checkNotices(false);
                }
                if (shouldPunish && isScreenOn) {
                    // An instant punish record with AppConfig enabled closes the punish view
                    // instead of showing it, even though punishment is due.
                    if (AppConfig.enabled && currentPunishMonitor instanceof InstantPunishRecord) {
                        EventDispatcher.getInstance().postState(new BooleanHolder(!isScreenOn));
                        PunishViewController.getInstance().hidePunishOnFinish();
                    } else {
                        showPunish();
                    }
                    recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), getMonitorStateName(), countPaused);
                } else {
                    recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), getMonitorStateName(), countPaused);
                    alarmHelper.punishViewMode = TipViewController.FloatState.none;
                    decrementRunning();
                    alarmHelper.clearCurrentPackage();
                    if (!shouldPunish) {
                        punishViewShown = false;
                        EventDispatcher.getInstance().postState(new BooleanHolder(!isScreenOn));
                        if (usePunishActivity) {
                            PunishViewController.getInstance().detachActivity();
                        }
                        PunishViewController.getInstance().hidePunishOnFinish();
                    } else if (!isScreenOn) {
                        if (!punishViewShown && !hasPendingAlarm) {
                            PunishViewController.getInstance().hidePunishView(false);
                        } else {
                            EventDispatcher.getInstance().postState(new BooleanHolder(!isScreenOn));
                            PunishViewController.getInstance().hidePunishView(true);
                        }
                        punishViewShown = false;
                        resetPauseCount();
                    } else {
                        punishViewShown = false;
                    }
                    PushToUseHelper.cancelPunishNotice();
                }
                if (alwaysShowStatusBar) {
                    PunishViewController.getInstance().showStatusBarView();
                } else if (currentPunishMonitor != null && showStatusBarInPomodoro
                        && !PreferenceUtil.getBoolean("monitor_tag_is_in_pomodoro_rest", false)) {
                    PunishViewController.getInstance().showStatusBarView();
                } else if (showStatusBarOnCondition && isStatusBarConditionMet()) {
                    PunishViewController.getInstance().showStatusBarView();
                } else {
                    PunishViewController.getInstance().hideStatusBarView();
                }
                checkSuperStrickMode();
                lastLoopMillis = loopStartMillis;
                // The next delay is computed after all state updates in this pass, so it reflects
                // the monitor chosen above.
                sleepTime = nextCheckDelay();
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("MonitorHandler", "sleepTime=" + sleepTime);
                }
                if (pauseDuringAlarmRing) {
                    // 闹钟响铃超过一分钟后恢复监控
                    if (TimeUtil.now() - alarmStartMillis >= 60000L) {
                        pauseDuringAlarmRing = false;
                        isAlarmRinging = false;
                        clearLockAndBlackList();
                    }
                    EventDispatcher.getInstance().post(new TextToggle(
                            context.getString(com.pl.getaway.getaway.R.string.foreground_notify_msg_alarm_ring), isScreenOn));
                } else {
                    notifyForegroundMessage();
                }
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("MonitorHandler",
                            "in run loop ,shouldPunish =" + shouldPunish + ",currentPunishMonitor =" + currentPunishMonitor + ",isScreenOn ="
                            + isScreenOn + ",runningTopActivity =" + topComponent + ",pauseDuringCall =" + pauseDuringCall
                            + ",pauseDuringAlarmRing =" + pauseDuringAlarmRing + ",isSuperStrickMode =" + isSuperStrickMode);
                }
                monitorHandler.postDelayed(mainRunnable, sleepTime);
            } catch (Throwable th) {
                handleRunLoopError(th);
                monitorHandler.removeCallbacks(mainRunnable);
                monitorHandler.postDelayed(mainRunnable, 3000L);
                PunishViewController.getInstance().hidePunishOnFinish();
            }
            refreshOverlay();
        } else {
            // When monitoring or checking is disabled the loop tears down every overlay, stops the
            // current monitor and does not repost itself; a new loop needs an explicit request.
            try {
                EventDispatcher.getInstance().postState(new BooleanHolder(!isScreenOn));
                PunishRecordBase currentMonitor = currentPunishMonitor;
                if (currentMonitor != null) {
                    currentMonitor.stop();
                }
                currentPunishMonitor = null;
                currentSituation = null;
                if (usePunishActivity) {
                    PunishViewController.getInstance().detachActivity();
                }
                PunishViewController.getInstance().hidePunishOnFinish();
                PunishViewController.getInstance().hideAppMonitorView();
                PunishViewController.getInstance().hideOpenConditionView();
                PunishViewController.getInstance().hideAccessView();
                PunishViewController.getInstance().hideStatusBarView();
                clearLockAndBlackList();
                if (lockCache.checkVpnSetting()) {
                    ForbiddenConnectService.ensureRunning();
                }
                clearCallState();
                accessibilityMonitor.updateSituation();
                delayPunishHelper.releaseAudioFocus();
                callStateListener.unregisterCallListener();
                EventDispatcher.getInstance().post(new TextToggle(
                        context.getString(com.pl.getaway.getaway.R.string.foreground_notify_msg_no_handler), isScreenOn));
            } catch (Exception ignored) {
            }
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "monitor end!");
            }
            setScreenLocked(false);
            refreshOverlay();
            recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), "process_stop", false);
        }
        hasRunFinished = true;
    }

    public void applyMonitorState(boolean stableDelayed, boolean stateDelayed, boolean killProc, long delay, long wakeExtraDelay) {
        // The packages that are currently locked are white-listed for delay ms and removed again
        // by the reset runnable; an earlier pending reset is cancelled first so the window
        // restarts from now.
        if (stableDelayed && shouldAddAppLockerToWhiteList()) {
            removeDelayedTask(whiteListResetRunnable);
            // whiteListPackages is read from other threads, so it is changed under this object's
            // lock.
            synchronized (this) {
                whiteListPackages.addAll(currentPackageList);
            }
            postToMonitorThreadDelayed(whiteListResetRunnable, delay);
        }

        boolean usageUnstable = RunningTaskUtil.getInstance().isUsageUnstable();
        // Parsed as (stableDelayed && !usageUnstable) || killProc || !usePunishActivity; Java
        // gives && higher precedence than ||.
        if (stableDelayed && !usageUnstable || killProc || !usePunishActivity) {
            PunishViewController.getInstance().hidePunishOnFinish();
        }
        isStartPending = stableDelayed;
        if (isStartPending) {
            uiHandler.removeCallbacksAndMessages(null);
            decrementRunning();
        }
        if (isStartPending) {
            isPunishInfoShowing = false;
            // 设置下一次检测时间
            if (stateDelayed) {
                // stateDelayed adds 3 seconds on top of wakeExtraDelay, e.g. wakeExtraDelay 2000
                // gives a resume time 5000 ms from now.
                resumeAtMillis = TimeUtil.now() + wakeExtraDelay + 3000L;
            } else {
                resumeAtMillis = TimeUtil.now() + wakeExtraDelay;
            }
        }

        uiHandler.removeCallbacksAndMessages(null);
        refreshHandlerState();
    }

    public NoticeClockInChecker getBlockHandler() {
        return behaviorHelper;
    }

    public boolean shouldAntiLongBack() {
        if (AppState.isXiaomi && !AppState.isOsVersion11Plus) {
            PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
            return config != null ? config.isAntiLongBack() : PreferenceUtil.getBoolean("both_tag_anti_long_back", false);
        }
        return false;
    }

    public boolean shouldRemindPermissionLost() {
        // Reminders are held back until remindAfterMillis and while a deal-break check is in
        // progress.
        return isScreenOn && !breakDealChecking
                && dealBreakChecker.hasAccessPermissionUnstable() && TimeUtil.now() >= remindAfterMillis;
    }

    public boolean shouldAddAppLockerToWhiteList() {
        return PreferenceUtil.getBoolean("add_app_locker_to_white_list", true) && !CollectionUtils.isEmpty(currentPackageList);
    }

    public BaseSituationHandler getCurrentSituationHandler() {
        PunishRecordBase situation = this.currentSituation;
        if (situation instanceof PunishMonitor) {
            return PunishMonitor.getInstance().getPunishHandler();
        }
        if (situation instanceof PomodoroMonitor) {
            Pair<PomodoroSituationHandler, Integer> pair = PomodoroMonitor.getInstance().getCurrentPomoPair();
            return pair != null ? pair.first : null;
        }
        if (situation instanceof PositivePomoMonitor) {
            Pair<PomodoroSituationHandler, Integer> pair = PositivePomoMonitor.getShared().getHandlerWithIndex();
            return pair != null ? pair.first : null;
        }
        if (situation instanceof SleepMonitor) {
            return SleepMonitor.getInstance().getCurrentHandler();
        }
        return null;
    }

    public boolean shouldAntiSystemUiOnly() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isAntiSystemUiOnlyInPunish() : PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_punish", false);
    }

    public boolean shouldRemindAccessClosed() {
        return isScreenOn && !breakDealChecking
                && PreferenceUtil.getBoolean("remind_when_access_closed", false)
                && TimeUtil.now() >= remindAfterMillis;
    }

    public Pair<PomodoroSituationHandler, Integer> getPomodoroSituationPair() {
        if (isPomodoroActive()) {
            return PomodoroMonitor.getInstance().getCurrentPomoPair();
        }
        return null;
    }

    public boolean shouldAntiXiaoAi() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isAntiXiaoAiOnlyInPunish() : PreferenceUtil.getBoolean("both_tag_anti_xiao_ai_only_in_punish", false);
    }

    public boolean shouldRemindVpnClosed() {
        if (!(isScreenOn && PreferenceUtil.getBoolean("remind_when_vpn_closed", false)
                && TimeUtil.now() >= remindAfterMillis)) {
            return false;
        }
        // The reminder fires only when the VPN is down; if it is running but the blocking service
        // is absent, the service is restarted without a reminder.
        if (!LocalVPNActivity.isVpnRunning()) {
            return true;
        }
        if (lockCache.isUseVpn() && ForbiddenConnectService.getInstance() == null) {
            ForbiddenConnectService.ensureRunning();
        }
        return false;
    }

    public long getPomodoroRemainMillis() {
        return PomodoroMonitor.getInstance().getRemainMillis();
    }

    public boolean shouldSilentAudioInPunish() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isAudioSilentInPunish() : PreferenceUtil.getBoolean("both_tag_audio_silent_in_punish", false);
    }

    public boolean isPausedOrMonitoring() {
        return isSuspended || punishViewShown || isStartPending;
    }

    public final void refreshOverlay() {
        alarmHelper.pushViewState();
    }

    public Pair<PomodoroSituationHandler, Integer> getPositivePomoSituationPair() {
        if (isPositivePomoActive()) {
            return PositivePomoMonitor.getShared().getHandlerWithIndex();
        }
        return null;
    }

    public boolean shouldVolumeDownInPunish() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isAudioVolumeDownInPunish() : PreferenceUtil.getBoolean("both_tag_audio_volume_down_in_punish", false);
    }

    public void onResumeMonitor() {
        clearLockAndBlackList();
    }

    public final void notifyForegroundMessage() {
        StringBuilder builder = new StringBuilder();
        boolean hasMessage = false;
        for (PunishRecordBase monitorRec : monitorList) {
            if (monitorRec.isRelatedTo(currentSituation)) {
                hasMessage = true;
                String description = monitorRec.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    builder.append(description);
                    builder.append("\n");
                }
            }
        }
        // Call notices are inserted at the front, so with both calls active the QQ line appears
        // above the WeChat line, above the monitor descriptions.
        if (isWechatCalling) {
            builder.insert(0,
                    context.getString(com.pl.getaway.getaway.R.string.monitor_handler_wechat_call_auto_add_whitelist));
        }
        if (isQqCalling) {
            builder.insert(0, context.getString(com.pl.getaway.getaway.R.string.monitor_handler_qq_call_auto_add_whitelist));
        }
        // An empty builder still counts as a message when a related monitor exists, because
        // hasMessage is set even for empty descriptions.
        if (hasMessage) {
            EventDispatcher.getInstance().post(new TextToggle(builder.toString(), isScreenOn));
        } else {
            EventDispatcher.getInstance().post(new TextToggle(
                    context.getString(com.pl.getaway.getaway.R.string.foreground_notify_msg_no_handler), isScreenOn));
        }
    }

    public long getPunishRemainMillis() {
        if (isPunishActive()) {
            return PunishMonitor.getInstance().getPunishRemainMillis();
        }
        // -1 means no punishment is running; callers must not treat it as a remaining time.
        return -1L;
    }

    public boolean shouldCloseScreenInHome() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isCloseScreenInHome() : PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false);
    }

    public void requestMainLoop() {
        postToMonitorThread(() -> runMainLoopStatic());
    }

    public void runWithCallback(String request, @NonNull ResultCallback<String> callback) {
        postToMonitorThread(() -> handleCallback(request, callback));
    }

    public PunishSituationHandler getPunishSituationHandler() {
        return PunishMonitor.getInstance().getPunishHandler();
    }

    public boolean shouldCloseScreenInRecentTask() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isCloseScreenInRecentTask() : PreferenceUtil.getBoolean("both_tag_close_screen_in_recent_tase", false);
    }

    public void startPunish(PunishRecordBase monitor) {
        cacheManager.reset();
        punishStepCount = 0;
        punishTryCount = 0;
        punishStepDone = false;
        punishTryDone = false;
        punishStepIndex = -1;
        QueueHolder holder = this.alarmHelper;
        // Long.MIN_VALUE makes the next elapsed-time check overdue at once, so the new punishment
        // is checked on the first pass.
        holder.lastCheckMillis = Long.MIN_VALUE;
        holder.checked = false;
        MonitorTaskService.removeLastRunningTaskChangedComponentName();
        this.alarmHelper.clearCurrentPackage();
        refreshPunishView(false);
        runOnHandler(() -> resetPunishState());
        PunishView.resetState();
        instance().notifyPunishStarted();
    }
}
