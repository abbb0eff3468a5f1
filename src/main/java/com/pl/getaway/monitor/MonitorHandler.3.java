package com.pl.getaway.monitor;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.pl.getaway.component.Activity.punish.PunishResultActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.directBoot.GetAwayLockReceive;
import com.pl.getaway.getaway.R;
import app.core.DisposableHandle;
import app.core.PunishPauseMode;
import app.core.MediaMuteController;
import app.core.TextToggle;
import app.core.PageUninstallHelper;
import app.core.TimeUtil;
import app.core.AntiUninstallMonitor;
import app.core.ToastUtil;
import app.core.PomodoroMonitor;
import app.core.VpnHelper;
import app.core.PositivePomoMonitor;
import app.core.CollectionChecks;
import app.core.AlarmHelper;
import app.core.PunishViewController;
import app.core.Logger2;
import app.core.FilterNoticeHelper;
import app.core.Schedulers2;
import app.core.PreferenceUtil;
import app.core.ReactiveObserver;
import app.core.UsageRecord;
import app.core.SleepMonitor;
import app.core.UsageStatistics;
import app.core.EventLogger;
import app.core.WhiteListManager;
import app.core.AppState;
import app.core.NotificationHelper;
import app.core.OpenConditionNotifier;
import app.core.ExperimentSyncManager;
import app.core.ForegroundApp;
import app.core.MonitorInfo;
import app.core.PointCounter;
import app.core.AppEventBus;
import app.core.RxSchedulers2;
import app.core.CombineLatest;
import app.core.PomodoroSoundController;
import app.core.PunishRecordBase;

import io.reactivex.schedulers.Schedulers;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Central monitor state. Fields marked volatile are written from other threads; the rest are read
 * and written under this object's lock or on the monitorHandler looper.
 */
public class MonitorHandler {
    public volatile long lastEventTime;
    public boolean initialized;
    public PunishPauseMode punishMode;
    public long lastAlarmTime;
    public boolean multiUserAntiUninstall;
    public boolean hasRunFinished;
    public long lastLaunchTime;
    public boolean secondResultEnabled;
    public long lastPunishTime;
    public boolean silentSwitch;
    public long lastStopTime;
    public boolean isAntiSystemUi;
    public boolean homeLongPressEnabled;
    public boolean inPomodoroRest;
    public boolean callExemptEnabled;
    public boolean isAntiSystemUiOnlyInMonitor;
    public boolean passwordScreenExempt;
    public long punishNoticeDeadline;
    public boolean isSuperStrickMode;
    public boolean isStrickMode;
    public int statisticsFrequency;
    public volatile Set<String> whiteListPackages;
    public boolean isFreeMode;
    public PunishRecordBase currentSituation;
    public PunishRecordBase nextTask;
    public boolean isMonitoring;
    public boolean lockScreenOptionEnabled;
    public boolean countPauseEnabled;
    public volatile boolean isInQqCall;
    public boolean isConditionScreenOn;
    public volatile boolean breakDealStarted;
    public volatile boolean isLockScreenShown;
    public volatile boolean isAlarmRinging;
    public volatile long lastHeartbeatTime;
    public final boolean isMonitorProcess;
    public Runnable superStrictCheckRunnable;
    public int eventCount;
    public Runnable pendingRunnable;
    public final ActivityStateTracker cacheManager;
    public Handler superStrictHandler;
    public volatile boolean isBothServiceEnabled;
    public volatile boolean hasPendingAlarm;
    public volatile boolean isInCall;
    public volatile boolean isAlarmPaused;
    public volatile boolean isScreenOn;
    public boolean inPunishWhiteList;
    public boolean inPunishActivity;
    public volatile boolean pomodoroCounting;
    public volatile boolean pomodoroResting;
    public long lastCheckedTime;
    public boolean delayPunishing;
    public long delayPunishMillis;
    public boolean hasWorkingTimer;
    public boolean isMonitorEnabled;
    public boolean callHandled;
    public boolean countPaused;
    public int duringHoldNonWhiteCount;
    public int pressTimesToSkip;
    public int callState;
    public int skipPunishLimit;
    public volatile boolean isActive;
    public long lastScreenCheckTime;
    public long lastEventCheckTime;
    public volatile boolean hasPendingState;
    public boolean resultPending;
    public Set<String> punishWhiteList;
    public DealBreakChecker dealBreakChecker;
    public Runnable checkRunnable;
    public Runnable lateCheckRunnable;
    public Handler monitorHandler;
    public Context context;
    public String packageName;
    public ComponentName topComponent;
    public WhiteListManager whiteListManager;
    public PageUninstallHelper pageUninstallHelper;
    public VpnHelper vpnHelper;
    public FilterNoticeHelper filterNoticeHelper;
    public MediaMuteController muteController;
    public OpenConditionNotifier openConditionNotifier;
    public KeyguardManager keyguardManager;
    public PowerManager powerManager;
    // 可用的监管事件列表
    public List<PunishRecordBase> monitorList;
    public AlarmRingBR alarmRingReceiver;
    public int delayPunishMinute;

    public List<String> getBlockList() {
        return whiteListManager.getFilterNoticePackages();
    }

    public boolean isInWhiteList(String whiteListPackage) {
        return punishWhiteList.contains(whiteListPackage) || isAlipayDelayActive(whiteListPackage) || ForegroundApp.isAlwaysAllowed(whiteListPackage);
    }

    public void postResumeCheck() {
        runOnHandler(this::runResumeCheck);
    }

    public synchronized void runPunishCheck() {
        runOnHandler(this::updateHideActivityFlag);
    }

    public List<String> getAllowList() {
        return whiteListManager.getVpnPackages();
    }

    public synchronized boolean isVpnActive() {
        return vpnHelper.isActive();
    }

    public final void loadSettings() {
        boolean antiUninstall = PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false);
        boolean multiUserDetect = PreferenceUtil.getBoolean("multy_user_detect", false);
        multiUserAntiUninstall = multiUserDetect && antiUninstall;
        skipPunishLimit = PreferenceUtil.getInt("both_tag_is_use_skip_punish", 7);
        pressTimesToSkip = PreferenceUtil.getInt("both_tag_super_strick_press_btn_times_to_skip", 10);
        // valueOf throws IllegalArgumentException if the stored name matches no PunishPauseMode
        // constant.
        punishMode = PunishPauseMode.valueOf(PreferenceUtil.getString("both_tag_super_strick_press_btn_times_to_skip_action",
                PunishPauseMode.pauseUntilLock.name()));
        homeLongPressEnabled = isHomeLongPressEnabled();
        callExemptEnabled = isCallExemptEnabled();
        passwordScreenExempt = isPasswordScreenExemptEnabled();
        isFreeMode = isFreeModeEnabled();
        lockScreenOptionEnabled = isLockScreenOptionEnabled();
        countPauseEnabled = isCountPauseEnabled();
        isConditionScreenOn = isConditionScreenOnEnabled();
        // Both anti-system-UI options only take effect while anti-uninstall is enabled.
        isAntiSystemUi = antiUninstall && PreferenceUtil.getBoolean("both_tag_anti_system_ui", false);
        inPomodoroRest = isPomodoroRestEnabled();
        isAntiSystemUiOnlyInMonitor = antiUninstall && PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_monitor", false);
        isSuperStrickMode = PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false);
        isStrickMode = PreferenceUtil.getBoolean("both_tag_is_strick_mode", false);
        statisticsFrequency = PreferenceUtil.getInt("main_tag_statistics_frequency", 3000);
        muteController.muteEnabled = isMuteEnabled();
        muteController.setMuteDuringMonitor(isMuteDuringMonitorEnabled());
    }

    /**
     * Walks monitorList in order. The first active record becomes the current situation unless a
     * later active record needs punishing, in which case that record becomes both current and
     * next. Returns true only when a record asked to punish.
     */
    public final synchronized boolean checkMonitorPunish() {
        boolean punished = false;
        PunishRecordBase oldCurrent = this.currentSituation;
        PunishRecordBase oldNext = this.nextTask;
        Iterator<PunishRecordBase> iterator = monitorList.iterator();
        PunishRecordBase newNext = null;
        PunishRecordBase active = null;
        boolean pomodoroChecked = false;
        PunishRecordBase candidate;
        // 第一个生效的任务记为当前任务，第一个需要惩罚的任务记为惩罚任务
        while (true) {
            if (!iterator.hasNext()) {
                // A null candidate after the loop means no record asked to punish. Later code
                // relies on this to skip cancelling and to leave nextTask null.
                candidate = null;
                break;
            }
            candidate = iterator.next();
            if (!candidate.checkActive()) {
                // An inactive pomodoro record still clears both pomodoro flags and marks them as
                // checked, so the fallback after the loop does not query the controller a second
                // time.
                if (candidate instanceof PomodoroSoundController) {
                    pomodoroCounting = false;
                    pomodoroResting = false;
                    pomodoroChecked = true;
                }
                continue;
            }
            if (!(candidate instanceof AntiUninstallMonitor)) {
                ExperimentSyncManager.onMonitorActive();
            }
            // Keeps the first active record. It is replaced only when a punishing record is found.
            active = active == null ? candidate : active;
            if (candidate instanceof PomodoroSoundController) {
                pomodoroCounting = PomodoroSoundController.getInstance().isCounting();
                pomodoroResting = PomodoroSoundController.getInstance().isResting();
                pomodoroChecked = true;
            }
            if (!candidate.shouldPunish(isScreenOn, false, false, inPunishWhiteList, topComponent)) {
                continue;
            }
            if (Logger2.isFileLogEnabled()) {
                Logger2.debug("MonitorHandler", "checkMonitorPunish=" + candidate.getClass().getSimpleName());
            }
            // Other punishing situations are reported to the positive pomodoro monitor. The
            // positive pomodoro and anti-uninstall records are left out, so a record is never
            // reported against itself.
            if (!(candidate instanceof PositivePomoMonitor) && !(candidate instanceof AntiUninstallMonitor)) {
                PositivePomoMonitor.getInstance().onOtherSituationPunish(candidate);
            }
            active = candidate;
            punished = true;
            break;
        }
        // If monitorList held no pomodoro record, the flags are still refreshed from the singleton
        // controller, so they never go stale.
        if (!pomodoroChecked) {
            PomodoroSoundController.getInstance().checkActive();
            pomodoroCounting = PomodoroSoundController.getInstance().isCounting();
            pomodoroResting = PomodoroSoundController.getInstance().isResting();
        }
        // Only the record that asked to punish keeps its punishment. Every other record is told to
        // cancel.
        if (candidate != null) {
            for (PunishRecordBase m : monitorList) {
                if (m != candidate) {
                    m.cancelPunish();
                }
            }
        }
        // Because active is null on this branch, both handles calls receive null.
        if (active == null && !SleepMonitor.getInstance().handles(active) && !PomodoroMonitor.getInstance().handles(active)) {
            AppEventBus.getDefault().post(new TextToggle(context.getString(R.string.foreground_notify_msg_no_handler), isScreenOn));
        }
        if (active != null) {
            newNext = candidate;
        }
        // When the punishing record changes, the lock and black list state is cleared first. The
        // notification refresh is posted 100 ms later rather than run inline.
        if (this.nextTask != newNext) {
            clearLockAndBlackList();
            runOnHandlerDelayed(() -> refreshNotification(), 100L);
        }
        this.currentSituation = active;
        this.nextTask = newNext;
        // Change notices go out only when the current or next record changed and silentSwitch is
        // off. The notice names the previous next task, or the previous current one when there was
        // no next task.
        if ((active != oldCurrent || newNext != oldNext) && !silentSwitch) {
            if (oldNext != null) {
                notifySituationChanged(oldNext);
            } else if (oldCurrent != null) {
                notifySituationChanged(oldCurrent);
            }
            // Leaving the anti-uninstall situation also triggers a full monitor recheck.
            if (oldCurrent instanceof AntiUninstallMonitor || oldNext instanceof AntiUninstallMonitor) {
                notifyMonitorChanged();
            }
        }
        return punished;
    }

    public OpenConditionNotifier getOpenConditionNotifier() {
        return openConditionNotifier;
    }

    public boolean isTimeLimitCurrent() {
        return currentSituation instanceof PomodoroSoundController;
    }

    public void decrementRunning() {
        eventCount--;
        dealBreakChecker.cancelBackgroundCheck();
    }

    /**
     * Skipped while AlarmHelper reports monitoring. After 500 ms the renew check and then the
     * refund check run as a chain. applyPendingState runs on completion only if a filter step set
     * changed[0]. The single-element array lets the lambdas write that flag.
     */
    public final void startDelayedCheck() {
        if (!AlarmHelper.isMonitoring()) {
            boolean[] changed = new boolean[]{false};
            CombineLatest.timer(500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.c())
                    .observeOn(RxSchedulers2.mainThread())
                    .filter(this::shouldShowRenew)
                    .flatMap(this::loadRenewActivity)
                    .filter(v -> markAndNegate(changed, v))
                    .flatMap(this::loadRefundActivity)
                    .filter(v -> markAndNegateAlt(changed, v))
                    .subscribe(Schedulers2.wrap(new ReactiveObserver<Boolean>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                        }

                        @Override
                        public void onNext(@NonNull Boolean aBoolean) {

                        }

                        @Override
                        public void onComplete() {
                            if (changed[0]) {
                                MonitorHandler.applyPendingState(MonitorHandler.this, true);
                            }
                        }

                        @Override
                        public void onSubscribe(@NonNull DisposableHandle d) {
                        }
                    }));
        }
    }

    public String getPomodoroStartHint(long pomoStartTime) {
        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
            return context.getString(R.string.pomodoro_master_switch_off);
        }
        if (!isBothServiceEnabled || !isAlarmRinging) {
            return context.getString(R.string.pomodoro_start_block_monitor_not_started);
        }
        if (isInCall) {
            return context.getString(R.string.pomodoro_start_block_during_call);
        }
        if (nextTask instanceof AntiUninstallMonitor) {
            return context.getString(R.string.pomodoro_start_block_other_mode, getSituationName(nextTask));
        }
        long stopMillis = delayPunishMillis;
        if (delayPunishing && stopMillis > TimeUtil.now() && !isDelayCurrent()) {
            return context.getString(R.string.pomodoro_start_block_monitor_postponed, TimeUtil.formatInZone(stopMillis));
        }
        return PomodoroMonitor.getInstance().getPomoStartBlockReason(pomoStartTime);
    }

    public boolean isInTimeLimit() {
        return isBothServiceEnabled && (pomodoroCounting || pomodoroResting);
    }

    public void removeDelayedTask(Runnable runnable) {
        if (monitorHandler != null)
            monitorHandler.removeCallbacks(runnable);
    }

    public void notifyMonitorChanged() {
        runOnHandler(this::runMonitorCheck);
    }

    public synchronized UsageRecord buildStatus() {
        UsageRecord monitorStatus = new UsageRecord();
        monitorStatus.amount = instance().getCurrentRecordId();
        monitorStatus.enabled = !CollectionChecks.isEmpty(instance().getInstalledApps());
        monitorStatus.active = instance().isSituationActive();
        monitorStatus.count = instance().getStrictLimit();
        monitorStatus.index = instance().getCurrentMode();
        monitorStatus.label = instance().getCurrentTaskName();
        return monitorStatus;
    }

    public boolean isCountingDown() {
        return isBothServiceEnabled && (pomodoroCounting || PomodoroSoundController.getInstance().isPunishingNow());
    }

    /**
     * Each call first removes both runnables that are already queued. This way, repeated calls
     * restart the schedule instead of stacking callbacks.
     */
    public final void scheduleChecks(boolean includeFilterChecks) {
        monitorHandler.removeCallbacks(checkRunnable);
        monitorHandler.removeCallbacks(lateCheckRunnable);
        monitorHandler.postDelayed(checkRunnable, 2000L);
        monitorHandler.postDelayed(lateCheckRunnable, 10000L);
        if (includeFilterChecks) {
            // Filter checks add extra passes at 5, 9 and 30 s on top of the 2 s pass. Because of
            // this, checkRunnable can be queued up to four times.
            monitorHandler.postDelayed(checkRunnable, 5000L);
            monitorHandler.postDelayed(checkRunnable, 9000L);
            monitorHandler.postDelayed(checkRunnable, 30000L);
        }
    }

    public synchronized MonitorInfo buildInfo() {
        MonitorInfo monitorInfo = new MonitorInfo();
        monitorInfo.tag = instance().getCurrentTag();
        monitorInfo.progress = instance().getCurrentProgress();
        monitorInfo.recordId = instance().getCurrentRecordId();
        monitorInfo.timeLimit = instance().isTimeLimitCurrent();
        return monitorInfo;
    }

    public boolean isMonitorTimeLimit() {
        return isBothServiceEnabled && pomodoroCounting;
    }

    public void postFinishCheck() {
        runOnHandler(() -> resetVpnState());
    }

    /**
     * With check_screen_state set, "screen on" means only that the device is interactive.
     * Otherwise the screen also has to be unlocked: an interactive screen that is keyguard-locked
     * counts as off.
     */
    public final void checkScreenOn() {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean powerScreenOn;
        // isInteractive exists from API 20; older releases fall back to the deprecated isScreenOn.
        if (sdkInt >= 20) {
            powerScreenOn = powerManager.isInteractive();
        } else {
            powerScreenOn = powerManager.isScreenOn();
        }
        boolean unlocked = false;
        boolean screenOn;
        if (PreferenceUtil.getBoolean("check_screen_state", false)) {
            screenOn = powerScreenOn;
            unlocked = screenOn;
        } else if (powerScreenOn) {
            // isKeyguardLocked needs API 16 or later. On older releases, the code uses the
            // restricted-input-mode check instead.
            unlocked = !(sdkInt > 16 ? keyguardManager.isKeyguardLocked() : keyguardManager.inKeyguardRestrictedInputMode());
            screenOn = unlocked;
        } else {
            screenOn = false;
        }
        lastScreenCheckTime = TimeUtil.now();
        if (Logger2.isFileLogEnabled()) {
            Logger2.debug("MonitorHandler", "checkScreenOnNow powerScreenOn=" + powerScreenOn);
            // The value logged as isKeyguard is the unlocked flag. When check_screen_state is set,
            // it equals powerScreenOn.
            Logger2.debug("MonitorHandler", "checkScreenOnNow isKeyguard=" + unlocked);
            Logger2.debug("MonitorHandler", "checkScreenOnNow isScreenOn=" + screenOn);
        }
        setScreenLocked(screenOn);
    }

    public String getCurrentPackage() {
        return whiteListManager.getStatusText();
    }

    /**
     * Punishment state is refreshed only when the screen state actually flips. This avoids
     * redundant work on repeated screen events.
     */
    public void onScreenStateChanged() {
        // 保存之前的状态，如果不同则更新
        boolean preScreenOn = isScreenOn;
        checkScreenOn();
        if (preScreenOn != isScreenOn) {
            refreshPunishState();
        }
    }

    public void resetPunishState() {
        callHandled = false;
        callState = -1;
    }

    /**
     * 根据用户的设置显示清理通知
     */
    public boolean maybeShowFilteredNotice() {
        // The filtered-notice API needs API 18 or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return false;
        // The int setting takes priority. When it is absent, the older boolean setting maps to 1
        // (true) or 0 (false). Mode 0 disables the deadline, mode 2 resends the notices at once
        // and clears them, and any other mode shows a summary notice once the deadline has passed.
        int noticeForClearMode = PreferenceUtil.getInt("both_tag_show_filtered_notice_after_punish",
                PreferenceUtil.getBoolean("use_clear_notice_show_after_punish", true) ? 1 : 0);
        Set<String> pendingPackages = filterNoticeHelper.getPendingApps();
        if (CollectionChecks.isEmpty(pendingPackages))
            return false;
        if (noticeForClearMode == 0) {
            punishNoticeDeadline = Long.MAX_VALUE;
        } else if (noticeForClearMode == 2) {
            FilterNoticeHelper.resendFilterNotices(0L, 0L, pendingPackages);
            filterNoticeHelper.clearPendingApps();
        } else if (TimeUtil.now() > punishNoticeDeadline) {
            // The deadline is reset to Long.MAX_VALUE before the notice is shown, so it fires once
            // until someone sets a new deadline.
            punishNoticeDeadline = Long.MAX_VALUE;
            NotificationHelper.showFilteredNotice(GetAwayApplication.getInstance(), null, -1, -1L, true, false);
            return true;
        }
        return false;
    }

    public long getCurrentRemaining() {
        return currentSituation != null ? currentSituation.getRemainingMillis() : -1L;
    }

    public boolean isSuperStrickLocked() {
        return isMonitoring;
    }

    /**
     * Charges the elapsed part of a delay against the tasks. For example, with delayPunishMinute
     * 30 and 20 minutes still left until delayPunishMillis, shouldPunishTime is 10, tasks receive
     * 20 delay minutes, and delayPunishMinute drops to 20.
     */
    public final void tickPunishTime() {
        if (!delayPunishing) return;
        // Once the delay end has passed, nothing is deducted here.
        if (TimeUtil.now() > delayPunishMillis) return;
        // 按已经过去的分钟数扣减延迟惩罚时间
        int shouldPunishTime = delayPunishMinute - (int) ((delayPunishMillis - TimeUtil.now()) / 60000L);
        if (shouldPunishTime > 0) {
            // With shared delay time, every record that supports delay receives the remaining
            // minutes. Otherwise only the next task gets them, or the current situation when it is
            // the delayed one and there is no next task.
            if (PreferenceUtil.getBoolean("both_tag_share_delay_punish_time", false)) {
                for (PunishRecordBase m : monitorList) {
                    if (m.supportsDelay())
                        m.applyDelayMinutes(delayPunishMinute - shouldPunishTime);
                }
                PointCounter.addDelayPoints(delayPunishMinute, shouldPunishTime);
            } else {
                if (isDelayCurrent()) {
                    if (nextTask != null)
                        nextTask.applyDelayMinutes(delayPunishMinute - shouldPunishTime);
                    else if (currentSituation != null)
                        currentSituation.applyDelayMinutes(delayPunishMinute - shouldPunishTime);
                } else {
                    if (nextTask != null)
                        nextTask.applyDelayMinutes(delayPunishMinute - shouldPunishTime);
                }
                PointCounter.addDelayPoints(delayPunishMinute, shouldPunishTime);
            }
        }
        clearLockAndBlackList();
        // The delay end is moved to now, so a later call on the same delay finds it already passed
        // and returns before deducting again.
        delayPunishMillis = TimeUtil.now();
        delayPunishMinute -= shouldPunishTime;
    }

    /**
     * A prompt is considered only when not super-strict locked and with the screen on. It is
     * skipped if the punish result page is already on top.
     */
    public final boolean shouldShowPunish() {
        if (!isMonitoring && isScreenOn) {
            // 惩罚结果页面已在前台时不再提示
            if (topComponent != null && TextUtils.equals(topComponent.getPackageName(), packageName)
                    && TextUtils.equals(topComponent.getClassName(), PunishResultActivity.class.getName())) {
                return false;
            }
            if (NotificationHelper.hasPendingNotice()) {
                return true;
            }
            boolean hasFilteredNotice = maybeShowFilteredNotice();
            return hasFilteredNotice;
        }
        return false;
    }

    public synchronized double getCurrentProgress() {
        return currentSituation != null ? currentSituation.getProgress() : 0.0d;
    }

    public boolean isAccessibilityOffShown() {
        if (AppState.isAccessibilityOffIgnored(context)) {
            return false;
        }
        return hasWorkingTimer;
    }

    /**
     * Runs inline when already on the handler's looper, so the order is kept, and posts otherwise.
     * When monitorHandler is null, the runnable is dropped.
     */
    public void runOnHandler(Runnable runnable) {
        if (monitorHandler != null) {
            if (Looper.myLooper() == monitorHandler.getLooper()) {
                runnable.run();
            } else {
                monitorHandler.post(runnable);
            }
        }
    }

    public void sendStartBroadcasts() {
        // The start-complete broadcast goes out when the master switch is off or a run has
        // finished. The monitor process id is stored alongside it.
        if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true) || hasRunFinished) {
            Intent startIntent = new Intent("getaway.com.pl.getaway.action_query_start_complete_result");
            startIntent.setComponent(new ComponentName(context, GetAwayLockReceive.class));
            GetAwayApplication.getInstance().sendBroadcast(startIntent);
            PreferenceUtil.putInt("both_tag_last_monitor_pid", android.os.Process.myPid());
            if (hasRunFinished) {
                notifyMonitorChanged();
            }
        }
        if (MonitorTaskService.isAccessibilityStable(context) && secondResultEnabled) {
            Intent startIntent2 = new Intent("getaway.com.pl.getaway.action_query_start_complete_result_2");
            startIntent2.setComponent(new ComponentName(context, GetAwayLockReceive.class));
            GetAwayApplication.getInstance().sendBroadcast(startIntent2);
        }
        context.sendBroadcast(new Intent("getawayaction_change_paper"));
    }

    public ComponentName getRunningComponent() {
        return topComponent;
    }

    public boolean isSuperStrickActive() {
        return isMonitorEnabled;
    }

    public final void recordProcessStop(long processTime, String tag, String signal, boolean finished) {
        // When the combined service is off, the stop is recorded under fixed fake tag and signal
        // values, whatever the caller passed.
        if (!isBothServiceEnabled) {
            signal = "process_stop";
            tag = "fake_process_stop";
        }
        UsageStatistics.updateUsageState(processTime, tag, signal, finished);
    }

    public final void checkSuperStrickMode() {
        // The activity tracker is reset only when nothing is holding or pending. Any call, alarm
        // pause or hold state makes it resume instead.
        if (!callHandled && !isInCall && !isAlarmPaused) {
            if (!isMonitorEnabled && !hasPendingAlarm && !delayPunishing) {
                cacheManager.reset();
            }
        } else {
            cacheManager.resume();
        }
        if (!isMonitoring || isInCall || isAlarmPaused || !isMonitorEnabled) return;
        // A hold that began at lastPunishTime is released when the user left the punish white list
        // and punish activity during the hold. With the screen off, or with no such use, it is
        // released only after 5 s. Either way, release happens only in the skipDirectly or
        // pauseUntilLock modes; other modes keep holding.
        if (callHandled) {
            if (isScreenOn) {
                if (inPunishWhiteList || inPunishActivity) {
                    // Being inside the white list or the punish activity only marks that the hold
                    // reached it. Later use outside it while the marker is set increments
                    // duringHoldNonWhiteCount.
                    countPaused = true;
                    return;
                }
                if (countPaused) {
                    duringHoldNonWhiteCount += 1;
                }
                if (Logger2.isFileLogEnabled()) {
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode duringHoldSuperStrickModeUseNonWhiteList=" + duringHoldNonWhiteCount);
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode isDuringHoldSuperStrickMode=" + callHandled);
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode isDuringHoldSuperStrickModeEverInPunishWhite=" + countPaused);
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode isInPunishWhiteList=" + inPunishWhiteList);
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode isInPunishActivity=" + inPunishActivity);
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode runningTopActivity=" + topComponent);
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode mWhiteList=" + whiteListPackages);
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode startHoldSuperStrickModeMillis=" + lastPunishTime);
                }
                if (duringHoldNonWhiteCount >= 1) {
                    if (punishMode == PunishPauseMode.skipDirectly || punishMode == PunishPauseMode.pauseUntilLock) {
                        callHandled = false;
                        callState = -1;
                    } else {
                        return;
                    }
                } else if (TimeUtil.now() - lastPunishTime > 5000L) {
                    if (punishMode == PunishPauseMode.skipDirectly || punishMode == PunishPauseMode.pauseUntilLock) {
                        callHandled = false;
                        callState = -1;
                        Logger2.debug("MonitorHandler", "checkSuperStrickMode startHoldSuperStrickModeMillis pass " + (TimeUtil.now() - lastPunishTime));
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                if (TimeUtil.now() - lastPunishTime <= 5000L) return;
                if (punishMode == PunishPauseMode.skipDirectly || punishMode == PunishPauseMode.pauseUntilLock) {
                    callHandled = false;
                    callState = -1;
                    Logger2.debug("MonitorHandler", "checkSuperStrickMode startHoldSuperStrickModeMillis pass " + (TimeUtil.now() - lastPunishTime));
                } else {
                    return;
                }
            }
        }
        if (AppState.hasAccessibilityOrDeviceAdmin(context)) {
            // The pending check is removed before being re-posted, so bursts of calls collapse
            // into a single run 100 ms later.
            superStrictHandler.removeCallbacks(superStrictCheckRunnable);
            superStrictHandler.postDelayed(superStrictCheckRunnable, 100L);
        } else {
            long now = TimeUtil.now();
            // 限制提示频率
            if (now - lastLaunchTime > 30000L) {
                lastLaunchTime = now;
                ToastUtil.show(R.string.monitor_handler_missing_accessibility_and_device_admin);
            }
        }
    }

    public List<ApplicationInfo> getInstalledApps() {
        return whiteListManager.getWhiteListApps();
    }

    public boolean isAccessibilityOn() {
        return breakDealStarted;
    }

    public void onCallStateChanged(boolean inQqCall) {
        boolean tag = false;
        // tag records whether the QQ call state changed. Only a change triggers a monitor recheck
        // at the end.
        if (inQqCall != isInQqCall) {
            tag = true;
        }
        isInQqCall = inQqCall;
        if (isInQqCall && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_qq_call", true)) {
            if (openConditionNotifier.isUnlockScreenActive()) {
                EventLogger.log(R.string.monitor_handler_in_qq_call_pause, R.string.open_condition_screen_on_pause_in_qq_call);
                PunishViewController.getInstance().hideOpenConditionOnFinish();
            }
        }
        // From here on, inQqCall means a QQ call while the condition-screen option is on. Only
        // that combined value drives isLockScreenShown.
        if (!isConditionScreenOn) {
            inQqCall = false;
        }
        if (isLockScreenShown != inQqCall) {
            isLockScreenShown = inQqCall;
            if (isLockScreenShown) {
                whiteListManager.addQqToWhiteList();
                if (openConditionNotifier.isUnlockScreenActive()) {
                    PunishViewController.getInstance().hideOpenConditionOnFinish();
                }
            } else {
                // Setting loadedListId to Long.MIN_VALUE after the QQ call ends takes the place of
                // a direct removal of the QQ entry.
                whiteListManager.loadedListId = Long.MIN_VALUE;
            }
        }
        if (tag) {
            notifyMonitorChanged();
        }
    }

    public void postStopCheck() {
        runOnHandler(this::runPeriodicCheck);
    }
}
