package com.pl.getaway.monitor;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import app.core.AppLog;
import app.core.DeviceUtil;
import app.core.EventBus2;
import app.core.FilterNoticeHelper;
import app.core.HandlerUtil;
import app.core.MediaMuteController;
import app.core.MonitorAlarmUtil;
import app.core.NoticeSender;
import app.core.OpenConditionHelper;
import app.core.PageUninstallHelper;
import app.core.PointsManager;
import app.core.PunishPauseMode;
import app.core.PunishRecordBase;
import app.core.PunishViewController;
import app.core.PushCenter;
import app.core.RunningTaskUtil;
import app.core.ScreenEvent;
import app.core.SpStore;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VpnHelper;
import app.core.WhiteListManager;
import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.db.leancloud.LeanCloudEntity;
import com.pl.getaway.getaway.R;
import java.util.List;
import java.util.Set;

public class MonitorHandler {
    /**
     * Loop period in milliseconds: 1500 when DeviceUtil.isOsVersion14Plus is set, otherwise 1000.
     */
    public static final int LOOP_INTERVAL = DeviceUtil.isOsVersion14Plus ? 1500 : 1000;
    public PunishPauseMode punishMode;
    public long lastCheckedTime;
    public boolean isLocked;
    public boolean isScreenLocked;
    public long nowMillis;
    public boolean isSuperStrictMode;
    public boolean isFreeMode;
    public long callStartTime;
    public volatile Set<String> whiteListPackages;
    public boolean isKeyguardOn;
    public Set<String> allowedPackages;
    public volatile List<String> currentPackageList;
    public PunishRecordBase currentSituation;
    public PunishRecordBase nextTask;
    public boolean isMonitoring;
    public boolean hasPendingAlarm;
    public long lastAlarmTime;
    public boolean callNotified;
    public volatile boolean breakDealStarted;
    public volatile boolean enabled;
    public volatile long lastAccessibilityCheckTime;
    public final boolean isMonitorProcess;
    public Runnable checkRunnable;
    public volatile boolean foregroundChecking;
    public long lastEventTime;
    public Runnable pendingRunnable;
    public volatile long alarmStartTime;
    public Handler monitorHandler;
    public volatile boolean checkPaused;
    public volatile boolean isInCall;
    public volatile boolean alarmReset;
    public volatile boolean isAlarmPaused;
    public volatile boolean refreshPending;
    public long lastStopTime;
    public boolean delayPunishing;
    public long delayPunishMillis;
    public boolean hasTopChanged;
    public boolean monitorStarted;
    public boolean isMonitorEnabled;
    public HandlerThread loopThread;
    public Handler uiHandler;
    public Context context;
    public String currentPackageName;
    public Handler mainHandler;
    public RunningTaskUtil accessibilityHelper;
    public WhiteListManager alarmHelper;
    public VpnHelper lockCache;
    public FilterNoticeHelper alarmStateHelper;
    public MediaMuteController delayPunishHelper;
    public PageUninstallHelper accessibilityMonitor;
    public OpenConditionHelper alarmChecker;
    public KeyguardManager keyguardManager;
    public boolean isRunning;
    public List<PunishRecordBase> monitorList;
    public CallStateObserver callStateObserver;
    public ScreenBroadcastReceiver screenReceiver;
    public int delayPunishMinute;

    /**
     * 当音量发生变化的时候
     */
    public class VolumeChangedReceiver extends BaseBroadcastReceiver {
        public VolumeChangedReceiver() {
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                // The extras default to -1 when absent and are only logged, never used for the
                // decision below.
                int mVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                int mVolume_old = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
                int volumeType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                int volumeAlias = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE_ALIAS", -1);
                if (AppLog.isFileLogEnabled()) {
                    AppLog.info("MonitorHandler", "VOLUME_CHANGED_ACTION");
                    AppLog.info("MonitorHandler", "value=" + mVolume);
                    AppLog.info("MonitorHandler", "preValue=" + mVolume_old);
                    AppLog.info("MonitorHandler", "type=" + volumeType);
                    AppLog.info("MonitorHandler", "alias=" + volumeAlias);
                }
                // Only the punishment time changes; volume broadcasts arriving outside punishment
                // have no effect beyond logging.
                if (MonitorHandler.isPunishActive(MonitorHandler.this)) {
                    MonitorHandler handler = MonitorHandler.this;
                    // 延长惩罚时间
                    MonitorHandler.setDelayPunishMillis(handler, MonitorHandler.getDelayPunishMillis(handler) + 10000L);
                }
            }
        }
    }

    /**
     * Screen receiver with a reduced job: it updates the push connection and the time tracking
     * around screen off and unlock, and does not drive the monitor loop.
     */
    public class ScreenBroadcastWhenDisableReceiver extends BaseBroadcastReceiver {
        public IntentFilter screenFilter = new IntentFilter();

        public ScreenBroadcastWhenDisableReceiver() {
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        }

        @Override
        public IntentFilter getIntentFilter() {
            return screenFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "ScreenBroadcastWhenDisableReceiver action=" + action);
            }
            // Screen on is deliberately ignored here; the connection check and time tracking
            // resume only once the user has unlocked.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                PushCenter.checkConnectionState(MonitorHandler.isKeyguardLocked(MonitorHandler.this));
                LeanCloudEntity.stopNewTime();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Unlock handling runs here only while the alarm handler is not ready.
                if (!MonitorHandler.isAlarmHandlerReady(MonitorHandler.this)) {
                    MonitorHandler.handleUnlock(MonitorHandler.this);
                }
                // On unlock the connection counts as active if either the keyguard check or the
                // screen-on flag is true.
                PushCenter.checkConnectionState(MonitorHandler.isKeyguardLocked(MonitorHandler.this)
                        || MonitorHandler.isScreenOn(MonitorHandler.this));
                LeanCloudEntity.startNewTime();
            }
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler",
                        "ScreenBroadcastWhenDisableReceiver isScreenOn =" + MonitorHandler.isScreenOn(MonitorHandler.this));
            }
        }
    }

    // 统计短时间内的连续操作次数
    public static class RapidActionCounter {
        public long windowStart = 0;
        public long lastActionTime = 0;
        public int actionCount = 0;

        /**
         * Returns true once threshold * 2 rapid events have been counted, then starts a fresh
         * window. The event that opens a window is not counted, so threshold 3 needs 1 + 6 = 7
         * events, and threshold 200 needs 400 counted events inside 20 seconds.
         */
        public boolean isRapidEvent(int threshold) {
            long currentTime = TimeUtil.now();
            if (currentTime - lastActionTime < 2000L && currentTime - windowStart < 20000L) {
                int count = ++actionCount;
                lastActionTime = currentTime;
                // The doubling allows for screen broadcasts coming in pairs, such as on and off,
                // per user action.
                if (count >= threshold * 2) {
                    actionCount = 0;
                    lastActionTime = currentTime;
                    windowStart = currentTime;
                    return true;
                }
            } else {
                actionCount = 0;
                lastActionTime = currentTime;
                windowStart = currentTime;
            }
            return false;
        }
    }

    /**
     * Listens for the alert and done broadcasts of many clock apps, plus the system alarm-changed
     * broadcast, so monitoring can pause while an alarm rings.
     */
    public class AlarmRingBR extends BaseBroadcastReceiver {
        public AlarmRingBR() {
            intentFilter.addAction("droom.sleepIfUCan.ALARM_ALERT");
            intentFilter.addAction("com.android.deskclock.ALARM_ALERT");
            intentFilter.addAction("com.android.alarmclock.ALARM_ALERT");
            intentFilter.addAction("com.lge.clock.alarmclock.ALARM_ALERT");
            intentFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
            intentFilter.addAction("com.sonyericsson.alarm.ALARM_ALERT");
            intentFilter.addAction("com.htc.android.worldclock.ALARM_ALERT");
            intentFilter.addAction("com.htc.worldclock.ALARM_ALERT");
            intentFilter.addAction("com.lenovomobile.deskclock.ALARM_ALERT");
            intentFilter.addAction("com.cn.google.AlertClock.ALARM_ALERT");
            intentFilter.addAction("com.htc.android.worldclock.intent.action.ALARM_ALERT");
            intentFilter.addAction("com.lenovo.deskclock.ALARM_ALERT");
            intentFilter.addAction("com.oppo.alarmclock.alarmclock.ALARM_ALERT");
            intentFilter.addAction("com.coloros.platformalarmclock.platform.awaken_clock_action");
            intentFilter.addAction("com.zdworks.android.zdclock.ACTION_ALARM_ALERT");
            intentFilter.addAction("android.intent.action.ALARM_CHANGED");

            intentFilter.addAction("droom.sleepIfUCan.ALARM_DONE");
            intentFilter.addAction("com.android.deskclock.ALARM_DONE");
            intentFilter.addAction("com.android.alarmclock.ALARM_DONE");
            intentFilter.addAction("com.lge.clock.alarmclock.ALARM_DONE");
            intentFilter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_DONE");
            intentFilter.addAction("com.sonyericsson.alarm.ALARM_DONE");
            intentFilter.addAction("com.htc.android.worldclock.ALARM_DONE");
            intentFilter.addAction("com.htc.worldclock.ALARM_DONE");
            intentFilter.addAction("com.lenovomobile.deskclock.ALARM_DONE");
            intentFilter.addAction("com.cn.google.AlertClock.ALARM_DONE");
            intentFilter.addAction("com.htc.android.worldclock.intent.action.ALARM_DONE");
            intentFilter.addAction("com.lenovo.deskclock.ALARM_DONE");
            intentFilter.addAction("com.oppo.alarmclock.alarmclock.ALARM_DONE");
            intentFilter.addAction("com.android.alarmclock.alarm_killed");
            intentFilter.addAction("alarm_killed");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (AppLog.isFileLogEnabled())
                AppLog.error("AlarmRingBR action =" + action);
            // A broadcast without an action cannot match any branch below, so it is dropped early.
            if (action == null) {
                return;
            }

            // The next alarm time is re-read on every alarm change. With the screen off, a pending
            // punish view is closed so it does not cover the alarm.
            if (TextUtils.equals(action, "android.intent.action.ALARM_CHANGED")) {
                MonitorHandler.refreshNextAlarm(MonitorHandler.this);
                if (AppLog.isFileLogEnabled()) {
                    AppLog.error("getNextAlarmMillis=" + MonitorHandler.getNextAlarmMillis(MonitorHandler.this));
                }
                if (!MonitorHandler.isScreenOn(MonitorHandler.this)) {
                    PunishViewController.getInstance().hidePunishOnFinish();
                }

            } else if (action.equals("com.android.deskclock.ALARM_ALERT") || action
                    .equals("com.android.alarmclock.ALARM_ALERT") || action
                    .equals("droom.sleepIfUCan.ALARM_ALERT") || action
                    .equals("com.lge.clock.alarmclock.ALARM_ALERT")
                    || action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT")
                    || action.equals("com.sonyericsson.alarm.ALARM_ALERT") || action
                    .equals("com.htc.android.worldclock.ALARM_ALERT") || action
                    .equals("com.htc.worldclock.ALARM_ALERT")
                    || action.equals("com.lenovomobile.deskclock.ALARM_ALERT") || action
                    .equals("com.cn.google.AlertClock.ALARM_ALERT") || action
                    .equals("com.htc.android.worldclock.intent.action.ALARM_ALERT") || action
                    .equals("com.lenovo.deskclock.ALARM_ALERT") || action
                    .equals("com.oppo.alarmclock.alarmclock.ALARM_ALERT") || action
                    .equals("com.zdworks.android.zdclock.ACTION_ALARM_ALERT")) {
                if (!MonitorHandler.isScreenOn(MonitorHandler.this)) {
                    PunishViewController.getInstance().hidePunishOnFinish();
                }
                // alarmReset and the alarm start time are set on every alert, even when monitoring
                // is disabled. The pause itself applies only when the "pause in alarm" option is
                // on.
                alarmReset = true;
                if (isMonitorEnabled) {
                    if (SpStore.getBoolean("both_tag_is_pause_in_alarm", false)) {
                        isAlarmPaused = true;
                        MonitorHandler.getActivityStateTracker(MonitorHandler.this).resume();
                        // Lock and blacklist state are cleared so the alarm app can be used while
                        // it rings.
                        clearLockAndBlackList();
                        if (alarmChecker.isUnlockScreenActive()) {
                            PunishViewController.getInstance().hideOpenConditionOnFinish();
                        }
                    }
                }
                MonitorHandler.updateAlarmStart(MonitorHandler.this, TimeUtil.now());

            } else if (action.equals("com.android.deskclock.ALARM_DONE") || action
                    .equals("com.android.alarmclock.ALARM_DONE") || action
                    .equals("com.lge.clock.alarmclock.ALARM_DONE")
                    || action.equals("com.samsung.sec.android.clockpackage.alarm.ALARM_DONE")
                    || action.equals("com.sonyericsson.alarm.ALARM_DONE") || action
                    .equals("com.htc.android.worldclock.ALARM_DONE") || action
                    .equals("com.htc.worldclock.ALARM_DONE")
                    || action.equals("com.lenovomobile.deskclock.ALARM_DONE") || action
                    .equals("com.cn.google.AlertClock.ALARM_DONE") || action
                    .equals("com.htc.android.worldclock.intent.action.ALARM_DONE") || action
                    .equals("com.lenovo.deskclock.ALARM_DONE") || action
                    .equals("com.oppo.alarmclock.alarmclock.ALARM_DONE") || action
                    .equals("alarm_killed") || action
                    .equals("com.android.alarmclock.alarm_killed")) {
                // Any done or killed broadcast ends the alarm pause and forces a screen state and
                // display refresh with the same call order the call-ended path uses.
                isAlarmPaused = false;
                alarmReset = false;
                clearLockAndBlackList();
                onScreenStateChanged();
                MonitorHandler.refreshDisplayState(MonitorHandler.this, true);
            }
        }

    }

    /**
     * Forwards phone call state into the monitor. Only the Phone source is handled; other call
     * sources reported by the listener are ignored.
     */
    public class CallStateObserver {
        public PhoneAndVoiceCallHelper.CallStateListener callListener = new PhoneAndVoiceCallHelper.CallStateListener() {
            @Override
            public void onCallStateChanged(PhoneAndVoiceCallHelper.CallSource source, int state) {
                if (source == PhoneAndVoiceCallHelper.CallSource.Phone) {
                    CallStateObserver.dispatchCallState(CallStateObserver.this, state);
                }
            }
        };

        public static void dispatchCallState(CallStateObserver observer, int state) {
            observer.postCallState(state);
        }

        private void applyCallState(int state) {
            handleCallStateOnMain(state);
        }

        /**
         * The state is posted through runOnHandler instead of being applied on the caller's
         * thread, so call changes are processed in order with the other monitor work.
         */
        public final void postCallState(final int state) {
            final CallStateObserver observer = this;
            runOnHandler(new Runnable() {
                @Override
                public void run() {
                    observer.applyCallState(state);
                }
            });
        }

        /**
         * Idle ends the calling state, refreshes the screen state and display, hides the
         * incoming-call view and turns foreground checking back on. Offhook and ringing both mark
         * the device as in a call and show the incoming-call view.
         */
        public final void handleCallStateOnMain(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    MonitorHandler.setCallingState(MonitorHandler.this, false);
                    onScreenStateChanged();
                    MonitorHandler.refreshDisplayState(MonitorHandler.this, true);
                    if (AppLog.isFileLogEnabled())
                        AppLog.log(context.getString(R.string.monitor_handler_broadcast_call_end));
                    PunishViewController.getInstance().postHideIncomingCall();
                    foregroundChecking = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    MonitorHandler.setCallingState(MonitorHandler.this, true);
                    if (AppLog.isFileLogEnabled())
                        AppLog.log(context.getString(R.string.monitor_handler_broadcast_calling));
                    // The notification listener service exists only from API 18, so its white list
                    // is updated only there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        GetAwayNotificationListenerService
                                .updateWhiteList(false, isMonitoring, copyWhiteList());
                    }
                    PunishViewController.getInstance().postShowIncomingCall();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    MonitorHandler.setCallingState(MonitorHandler.this, true);
                    if (AppLog.isFileLogEnabled())
                        AppLog.log(context
                                .getString(R.string.monitor_handler_broadcast_wait_call));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        GetAwayNotificationListenerService
                                .updateWhiteList(false, isMonitoring, copyWhiteList());
                    }
                    PunishViewController.getInstance().postShowIncomingCall();
                    break;
            }
        }

        /**
         * register and unregister must be called in pairs with the same callListener instance, or
         * the listener stays attached to the helper.
         */
        public void register() {
            PhoneAndVoiceCallHelper.getInstance().addListener(callListener);
        }

        public void unregister() {
            PhoneAndVoiceCallHelper.getInstance().removeListener(callListener);
        }
    }

    /**
     * Main screen receiver: it drives the monitor state on screen on, off and unlock, and counts
     * rapid screen toggles to trigger punishment.
     */
    public class ScreenBroadcastReceiver extends BaseBroadcastReceiver {
        public IntentFilter screenFilter = new IntentFilter();
        public RapidActionCounter rapidCounter = new RapidActionCounter();

        public ScreenBroadcastReceiver() {
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        }

        @Override
        public IntentFilter getIntentFilter() {
            return screenFilter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (AppLog.isFileLogEnabled()) AppLog.debug("MonitorHandler", "ScreenBroadcastReceiver action=" + action);
            final boolean isNeedContinue = DeviceUtil.needsOverlayPermission(MonitorHandler
                    .this.context);
            // The locked flag is recomputed from the overlay permission on every screen broadcast,
            // before any branch reads it.
            MonitorHandler.setLockedState(MonitorHandler.this, !isNeedContinue);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                MonitorHandler.setScreenOnFlag(MonitorHandler.this, true);
                MonitorHandler.refreshAfterPunishStatic(MonitorHandler.this);

                boolean isCheckScreenState = SpStore
                        .getBoolean("check_screen_state", false);

                // The service is restarted on screen on only when not in a call and screen-state
                // checking is off; otherwise only the punish screen state is set.
                if (!isInCall && !isCheckScreenState) {
                    HandlerUtil.execute(() -> startServiceOnScreenOn());
                } else {
                    MonitorHandler.setPunishScreenState(MonitorHandler.this, true);
                }

                MonitorHandler.refreshMonitorStatus(MonitorHandler.this);
                MonitorHandler.refreshDisplayState(MonitorHandler.this, isCheckScreenState);
                // 通知监控任务亮屏状态的变化
                MonitorTaskService.onScreenOnStateChange(MonitorHandler.isKeyguardLocked(MonitorHandler.this));
                notifyMonitorChanged();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                MonitorHandler.refreshAfterPunishStatic(MonitorHandler.this);
                // On screen off the punish screen state and the screen-on flag are both cleared
                // before the monitor status and display refresh read them.
                MonitorHandler.setPunishScreenState(MonitorHandler.this, false);
                MonitorHandler.setScreenOnFlag(MonitorHandler.this, false);
                alarmChecker.onScreenOff();
                HandlerUtil.execute(() -> startServiceOnScreenOff());
                MonitorHandler.refreshMonitorStatus(MonitorHandler.this);
                MonitorHandler.refreshDisplayState(MonitorHandler.this, false);
                MonitorTaskService.onScreenOnStateChange(MonitorHandler.isKeyguardLocked(MonitorHandler.this));
            } else if (Intent.ACTION_USER_PRESENT.equals(action)){
                MonitorHandler.setPunishScreenState(MonitorHandler.this, true);
                MonitorHandler.refreshMonitorStatus(MonitorHandler.this);
                MonitorHandler.refreshDisplayState(MonitorHandler.this, true);
                MonitorTaskService.onScreenOnStateChange(MonitorHandler.isKeyguardLocked(MonitorHandler.this)
                        || MonitorHandler.isScreenOn(MonitorHandler.this));
            }
            if (AppLog.isFileLogEnabled()) AppLog.debug("MonitorHandler", "isScreenOn =" + MonitorHandler.isScreenOn(MonitorHandler.this));


            if (accessibilityHelper.isUsageUnstable()) {
                checkTopChanged();
            } else {
                checkTopChanged();
            }

            MonitorHandler.updateCheckPaused(MonitorHandler.this);
            // The screen event is posted 300 ms later on the monitor thread, after the state
            // updates above have run.
            postToMonitorThreadDelayed(() -> postScreenEvent(), 300L);
            MonitorHandler.updateSituationState(MonitorHandler.this);
            // Rapid-toggle threshold: the current punish state when it is above 0, otherwise 3 in
            // free mode and 200 otherwise.
            int notice_interval = (MonitorHandler.getPunishState(MonitorHandler.this) > 0 ? MonitorHandler.getPunishState(MonitorHandler.this) : (
                    SpStore.getBoolean("main_tag_is_in_free_mode",
                            false) ? 3 : 200));
            // The counter is advanced before the other conditions are checked, so toggles count
            // even while monitoring is off, in a call or paused for an alarm.
            if (rapidCounter.isRapidEvent(notice_interval) && MonitorAlarmUtil.isMonitoring() && isMonitoring &&
                    !isInCall && !isAlarmPaused && isMonitorEnabled) {
                NoticeSender.send(2000L);
                boolean needPunish = true;
                // While a punishment is running, a burst either spends points to skip it or ends
                // it with a 5 minute pause. When the points are not enough, a toast is shown and
                // the punishment is reset below.
                if (MonitorHandler.getPunishState(MonitorHandler.this) > 0) {
                    if (punishMode == PunishPauseMode.skipDirectly) {
                        // 用积分直接跳过惩罚
                        if (!PointsManager.trySkipPunish(MonitorHandler.this.context, null, null)) {
                            ToastUtil.show(R.string.skip_punish_with_not_enough_point);
                        } else {
                            needPunish = false;
                        }
                    } else {
                        if (punishMode == PunishPauseMode.pauseUntilLock) {
                            MonitorHandler.setPunishState(MonitorHandler.this, 0);
                            MonitorHandler.setPauseMinute(MonitorHandler.this, 5);
                            MonitorHandler.clearPunishCache(MonitorHandler.this);
                        } else {
                            MonitorHandler.setPunishState(MonitorHandler.this, 0);
                            MonitorHandler.setPauseMinute(MonitorHandler.this, 5);
                            MonitorHandler.clearPunishCache(MonitorHandler.this);
                        }
                        needPunish = false;
                    }
                }
                // With no punishment running, the state becomes -1; if one is still active, it is
                // reset to 0.
                if (needPunish) {
                    MonitorHandler.clearPunishCache(MonitorHandler.this);
                    if (MonitorHandler.isPunishActive(MonitorHandler.this)) {
                        MonitorHandler.setPunishState(MonitorHandler.this, 0);
                    } else {
                        MonitorHandler.setPunishState(MonitorHandler.this, -1);
                    }
                }
            }
        }

        /**
         * 在亮灭屏的时候启动 service
         */
        public static void startServiceOnScreenOn() {
            GetAwayService.start(true);
        }

        public static void startServiceOnScreenOff() {
            GetAwayService.start(true);
        }

        public static void postScreenEvent() {
            EventBus2.getInstance().post(new ScreenEvent());
        }
    }

}
