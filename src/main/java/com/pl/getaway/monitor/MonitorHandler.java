/*
 * Runs the app's blocking monitor as one object per process, and does all of its work on a
 * HandlerThread named MonitorThread. Each pass of runMainLoop reads the foreground activity and
 * lets checkMonitorPunish and updateSituationState pick the current and the punishing record from
 * monitorList. The pass then shows or hides the punish views, the VPN and notification filtering,
 * and reposts itself after nextCheckDelay. The inner receivers, the call observer and the EventBus
 * handlers change flags, and most of them end in notifyMonitorChanged or wakeUpMonitor, which
 * rerun the loop at once. Permission screens and chat or payment apps are let through by adding
 * packages to whiteListPackages and posting runnables that undo it later.
 */
package com.pl.getaway.monitor;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import cn.leancloud.AVUser;
import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.permission.NeedPermissionActivity;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.Activity.punish.PunishResultActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.user.deal.DealToRefundActivity;
import com.pl.getaway.component.Activity.vip.MemberRenewActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.directBoot.GetAwayLockReceive;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.leancloud.LeanCloudEntity;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.PunishStrickMoreSettingInJobConfig;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.PunishView;
import com.pl.getaway.vpn.ForbiddenConnectService;
import com.pl.getaway.vpn.LocalVPNActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import io.reactivex.schedulers.Schedulers;

import app.core.AlarmHelper;
import app.core.Analytics;
import app.core.ServerConfig;
import app.core.AntiUninstallMonitor;
import app.core.ApiService;
import app.core.AppConfig;
import app.core.AppDataRefresher;
import app.core.AppInfoUtil;
import app.core.AppInitializer;
import app.core.AppLog;
import app.core.AppMonitorEvent;
import app.core.AppState;
import app.core.BooleanHolder;
import app.core.BrowserChecker;
import app.core.BrowserGuardianAllowList;
import app.core.ClockInHelper;
import app.core.Observable;
import app.core.CrashReporter;
import app.core.VipManager;
import app.core.Dispatcher;
import app.core.Disposable;
import app.core.EmptyMarkerB;
import app.core.EmptyPlaceholderD;
import de.greenrobot.event.EventBus;
import app.core.EventLogger;
import app.core.Analytics2;
import app.core.ExemptActivities;
import app.core.ExperimentSyncManager;
import app.core.FeatureFlags;
import app.core.FilterNoticeHelper;
import app.core.FloatingWindowManager;
import app.core.FocusMonitor;
import app.core.ForegroundApp;
import app.core.HandlerUtil;
import app.core.BackgroundRunner;
import app.core.Logger2;
import app.core.LoopDelayConfig;
import app.core.MediaMuteController;
import app.core.MonitorInfo;
import app.core.NameHolder;
import app.core.NoticeClockInChecker;
import app.core.NoticeSender;
import app.core.NotificationHelper;
import app.core.NotifyCanceler;
import app.core.NotifyStrings;
import app.core.OpenConditionNotifier;
import app.core.PageUninstallHelper;
import app.core.PlaceholderBase;
import app.core.PointsManager;
import app.core.PomodoroMonitor;
import app.core.PomodoroSoundController;
import app.core.PositivePomoMonitor;
import app.core.PreferenceUtil;
import app.core.PrivacyGuard;
import app.core.PunishHandlerManager;
import app.core.PunishPauseMode;
import app.core.PunishQueue;
import app.core.PunishRecordBase;
import app.core.PunishResumedEvent;
import app.core.PunishViewController;
import app.core.PushCenter;
import app.core.PushToUseHelper;
import app.core.ReactiveObserver;
import app.core.ResultCallback3;
import app.core.RunningTaskUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.RxSchedulers;
import app.core.ScreenEvent;
import app.core.SituationTrigger;
import app.core.SleepMonitor;
import app.core.SystemWhiteListCache;
import app.core.TextToggle;
import app.core.TimeUtil;
import app.core.TipViewController;
import app.core.ToastUtil;
import app.core.UsageRecord;
import app.core.AppUsageRecord;
import app.core.VpnHelper;
import app.core.WhiteListManager;
import app.core.CollectionUtils;
import core.InstantPunishRecord;
import core.InstructionChecker;
import core.MonitorTimer;
import core.PackageSwitchTracker;
import core.UnlockStateChangedEvent;
import core.UsageRecorder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Central monitor state. Fields marked volatile are written from other threads; the rest are read
 * and written under this object's lock or on the monitorHandler looper.
 *
 * 用这么一个东西，监听是否要禁止用户启动app
 */
public class MonitorHandler {
    public static boolean debugFlag = false;
    /**
     * Message of the last run-loop error that was reported. handleRunLoopError reports an error
     * only when its message differs from this one, so a failure that repeats on every pass is sent
     * once until another message comes in.
     */
    public static String lastErrorMessage;
    /**
     * These three windows are not constant. applyTimeLimits sets them to 180000, 15000 and 9000 ms
     * while isPunishActive is true, and to 3600000 ms each while it is false. skipPunish copies
     * the current SHORT_WINDOW_MILLIS into defaultTimeout.
     */
    public static long PUNISH_WINDOW_MILLIS = 180_000L;
    public static long SHORT_WINDOW_MILLIS = 15_000L;
    public static long shortCheckIntervalMs = 9_000L;
    /**
     * Loop period in milliseconds: 1500 when DeviceUtil.isOsVersion14Plus is set, else 1000, so on
     * newer systems the foreground check runs about two thirds as often.
     */
    public static final int LOOP_INTERVAL = AppState.isOsVersion14Plus ? 1500 : 1000;
    /**
     * Class name compared with the foreground class in handleTopActivity and handleMatchedPackage.
     * A match sets isPolicyDirty, and startPunishActivity and handlePunishStop only show the
     * punish view when that flag is set.
     */
    public static String punishActivityName = PunishActivity.class.getName();

    /**
     * Second package name, treated together with com.tencent.mm wherever the white list is changed
     * for that app: startWeChatWhiteListing, setRunningTopActivity and the permission screens.
     */
    public static final String WECHAT_PACKAGE_NAME = AppInfoUtil.toDoubleAppPackage("com.tencent.mm");

    // Fires once an event repeats times * 2 times, each within 2s of the previous one and within 20s of the first.
    public static class RepeatCounter {
        public long startMillis;
        public long lastMillis;
        public int count;

        /**
         * Example with times = 2, which needs a count of 4. The call that opens the window leaves
         * count at 0. The next four calls raise it to 1, 2, 3 and 4, each within 2 s of the one
         * before and within 20 s of the first, so the fifth call returns true and starts a new
         * window. Any longer gap resets the count.
         */
        public boolean countAndCheck(int times) {
            long now = TimeUtil.now();
            if (now - lastMillis < 2000L && now - startMillis < 20000L) {
                int current = ++count;
                lastMillis = now;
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

    /**
     * Holds the process singleton. Java initialises the holder class on its first use, so the
     * constructor runs with the application context on the first call to instance(), and its
     * thread, helpers and receivers are set up then.
     */
    public static class InstanceHolder {
        public static MonitorHandler instance = new MonitorHandler(GetAwayApplication.getInstance());

        public static MonitorHandler getInstance() {
            return instance;
        }
    }

    public static MonitorHandler instance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Built once per process by InstanceHolder. It sets up the monitor thread, the helpers and the
     * receivers; in the monitor process it then starts monitoring and the foreground service.
     */
    public MonitorHandler(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        // isMonitorProcess is final and decides what the end of the constructor does. Only the
        // monitor process registers receivers, subscribes to EventBus and starts monitoring, and
        // runMainLoop and startMonitor throw in any other process.
        isMonitorProcess = GetAwayApplication.getInstance().isMonitorProcess();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        uiHandler = new Handler(Looper.getMainLooper());
        mainHandler = uiHandler;
        // monitorHandler, workHandler and superStrictHandler all point at this one thread. A
        // runnable posted through any of them therefore runs in order with runMainLoop and never
        // at the same time. uiHandler and mainHandler are the separate main-thread Handler.
        monitorThread = new HandlerThread("MonitorThread");
        monitorThread.start();
        monitorHandler = new Handler(monitorThread.getLooper());
        loopThread = monitorThread;
        workHandler = superStrictHandler = monitorHandler;
        // cacheManager and activityTracker are one ActivityStateTracker, so reset or resume
        // through either name acts on the same object.
        cacheManager = activityTracker = new ActivityStateTracker();
        topComponent = new ComponentName(context, GetAwayActivity.class);
        // Synchronized sets, because receivers, EventBus handlers and the monitor thread all read
        // and write them. Edits that touch several entries at once (addAll, removeAll, the
        // permission and chat-app listings) also hold this object's lock.
        whiteListPackages = Collections.synchronizedSet(new HashSet<>());
        punishWhiteList = Collections.synchronizedSet(new HashSet<>());
        currentPackageList = new ArrayList<>();
        defaultIntervalMs = LOOP_INTERVAL;
        defaultTimeout = SHORT_WINDOW_MILLIS;
        // Long.MAX_VALUE means no filtered-notice resend is waiting. checkFilteredNotice sets a
        // real deadline only in mode 1.
        punishNoticeDeadline = Long.MAX_VALUE;
        // Default until loadSettings reads the stored pause mode.
        punishMode = PunishPauseMode.pauseUntilLock;
        accessibilityHelper = RunningTaskUtil.getInstance();
        // Each helper is stored under several names. alarmHelper/whiteListManager,
        // lockCache/vpnHelper, alarmStateHelper/filterNoticeHelper,
        // delayPunishHelper/muteController/mediaMuteController and
        // alarmChecker/openConditionNotifier/openConditionChecker are each the same object. A
        // field set through one name, such as loadedListId, is seen through the others.
        alarmHelper = whiteListManager = new WhiteListManager(this);
        lockCache = vpnHelper = new VpnHelper(this);
        alarmStateHelper = filterNoticeHelper = new FilterNoticeHelper(this);
        delayPunishHelper = muteController = mediaMuteController = new MediaMuteController();
        alarmChecker = openConditionNotifier = openConditionChecker = new OpenConditionNotifier(this);
        accessibilityMonitor = pageUninstallHelper = PageUninstallHelper.getInstance();
        behaviorHelper = NoticeClockInChecker.getInstance();
        dealBreakChecker = new DealBreakChecker();
        usageRecorder = usageTracker = new UsageRecorder();
        situationTrigger = new SituationTrigger();
        monitorList = new ArrayList<>();
        // Order matters. checkMonitorPunish walks this list front to back, so when several records
        // qualify the anti-uninstall monitor comes first, then the positive pomodoro, the punish
        // controller, the pomodoro and the sleep monitor. situationList below is the same list
        // object.
        Collections.addAll(monitorList, AntiUninstallMonitor.getInstance(), PositivePomoMonitor.getShared(),
                PomodoroSoundController.getInstance(), PomodoroMonitor.getInstance(), SleepMonitor.getInstance());
        situationList = monitorList;

        // Each evaluation of a method reference creates a new object, and removeCallbacks only
        // matches the exact instance that was posted. Each runnable is therefore built once and
        // kept; mainRunnable and monitorRunnable are that single instance.
        mainRunnable = monitorRunnable = this::runMainLoop;
        finalRunnable = this::requestMainLoop;
        // Four names for one runnable. Removing checkRunnable also cancels every pending post made
        // through lateCheckRunnable, checkRunnable2 or checkRunnable4, and scheduleChecks relies
        // on this.
        checkRunnable = lateCheckRunnable = checkRunnable2 = checkRunnable4 = this::runMonitorCheck;
        restartRunnable = this::restart;
        whiteListResetRunnable = this::removeCurrentPackagesFromWhiteList;
        pendingCheckRunnable = this::runStartupCheck;
        // Posted by checkSuperStrickMode 100 ms ahead. The permission check is repeated when it
        // runs, so the screen is only locked if accessibility or device admin is still active at
        // that moment.
        superStrictCheckRunnable = () -> {
            if (AppState.isAccessibilityOrAdminActive(this.context)) {
                AppState.lockScreenAndClose(this.context);
            }
        };
        // Posted to the main thread by startPunishActivity. Any
        // uiHandler.removeCallbacksAndMessages(null) in updateTopActivity, applyMonitorState or
        // handlePunishStop cancels it if it has not run yet.
        startPunishActivityRunnable = () -> PunishActivity.start(this.context);
        // Polls the accessibility setting after the user was sent to it, until it is on.
        appRemovedRunnable = new Runnable() {
            @Override
            public void run() {
                checkAccessibilityPermission();
                if (!MonitorTaskService.isAccessibilitySettingsOn(MonitorHandler.this.context)) {
                    // startAccessibilityMonitor starts this poll. The failure broadcast runs it at
                    // once, and showAppRemovedFromWhitelist removes the pending copy, which ends
                    // the polling.
                    postToMonitorThreadDelayed(this, 300L);
                }
            }
        };
        // Built with the monitor handler, a period of 3600000 ms and refreshPrivacyState as its
        // task.
        privacyCheckTimer = new MonitorTimer(monitorHandler, 3600_000L, this::refreshPrivacyState);

        // While the app pays with Alipay, Alipay is let through for a minute.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both deadlines get the same value. isAlipayPaused reads alipayWaitUntil,
                // isAlipayDelayActive reads alipayAllowedUntil, and setMonitorRunning(false)
                // zeroes only the first. elapsedRealtime keeps the one-minute window fixed when
                // the wall clock is changed.
                alipayWaitUntil = alipayAllowedUntil = SystemClock.elapsedRealtime() + 60_000L;
            }
        };
        // One CallStateObserver under three names. setMonitorRunning registers it, and the
        // teardown branch of runMainLoop unregisters it as callStateListener.
        callStateObserver = callStateListener = phoneStateWatcher = new CallStateObserver();
        alarmRingReceiver = new AlarmRingBR();
        screenReceiver2 = screenObserver = new ScreenBroadcastReceiver();
        packageReceiver = new ScreenBroadcastWhenDisableReceiver();
        receiverV = new VolumeChangedReceiver();
        actionReceiver = appStateReceiver = monitorReceiver = new MonitorActionReceiver();
        packageChangeReceiver = alarmReceiver = new AppInstallReceiver();
        receiverS = new RefreshSettingReceiver();
        bootReceiver = new DateTimeReceiver();
        homeKeyReceiver = new HomeKeyReceiver();
        // The screen, alarm, volume, home-key and time receivers are registered together while
        // monitoring runs (setMonitorRunning); the action and setting receivers always listen.
        lockScreenReceiver = new LockScreenReceiver();
        // In the monitor process the screen actions go to the full ScreenBroadcastReceiver;
        // elsewhere they go to the reduced ScreenBroadcastWhenDisableReceiver. The receivers added
        // here only listen once setMonitorRunning(true) registers lockScreenReceiver.
        lockScreenReceiver.addReceiver(isMonitorProcess ? screenReceiver2 : packageReceiver);
        lockScreenReceiver.addReceiver(alarmRingReceiver);
        lockScreenReceiver.addReceiver(receiverV);
        lockScreenReceiver.addReceiver(homeKeyReceiver);
        lockScreenReceiver.addReceiver(bootReceiver);
        // Other processes only hold the object. Here the action and setting receivers listen for
        // the life of the process, and startMonitor posts the setup that registers the rest.
        if (isMonitorProcess) {
            appStateReceiver.register(context);
            receiverS.register(context);
            EventBus.getDefault().register(this);
            startMonitor();
            GetAwayService.startServiceCompat();
        }
    }

    /**
     * Set together with alarmStartMillis by updateAlarmStart when an alarm alert arrives.
     * setMonitorRunning(false) resets it to 0.
     */
    public volatile long alarmStartTime;
    public String currentTaskName;
    /**
     * ScreenBroadcastReceiver stores here whether no overlay permission is missing
     * (!AppState.needsOverlayPermission). setScreenOn combines it with its argument.
     */
    public boolean isLocked;
    public boolean accessibilityStarted;
    /**
     * Written by startDelayPunish. HomeKeyReceiver reads it through getLastTouchTime for its 1000
     * ms home-key guard.
     */
    public volatile long lastEventTime;
    /**
     * Set by setScreenOn. Turning true calls alarmHelper.addWeChatToWhiteList, turning false marks
     * the white list for reload, and isChatAppExempt returns it.
     */
    public volatile boolean isAuthorized;
    public boolean isScreenLocked;
    public UsageRecorder usageTracker;
    public long lastStopTime;
    public boolean callPending;
    public boolean alarmStarted;
    public boolean hasAccess;
    /**
     * hasAccessibility and hasDeviceAdmin are both set by setUserSwitched on a user-switch
     * broadcast. While both are true, each loop pass locks the screen when accessibility or device
     * admin allows it.
     */
    public boolean hasAccessibility;
    public long callStartTime;
    public boolean permissionsApplied;
    /**
     * Time onServiceFrontActivity last ran. updateTopActivity drops isAccessibilityStable once
     * LOOP_INTERVAL ms have passed since then.
     */
    public long lastEventTime2;
    public boolean inCallFlag;
    /**
     * Set by updateHideActivityFlag only when both hide-activity preferences are on.
     * HomeKeyReceiver reads it through isRecentBlockEnabled to decide on the recent-key block.
     */
    public volatile boolean isScreenLocked2;
    public long lastCheckedTime;
    public long lastCheckStartTime;
    public long lastAlarmTime3;
    public long lastKeyguardTime;
    public boolean accessibilityFailed;
    public boolean callEnabled;
    /**
     * Set by recordFailure to start a super-strict hold. checkSuperStrickMode ends the hold, and
     * resetPunishState, resetCallHandled and the call-end path of onPhoneCallStateChanged clear
     * it.
     */
    public boolean callHandled;
    /**
     * Set at the end of every runMainLoop pass. sendStartBroadcasts then sends the start-complete
     * broadcast and reruns the check.
     */
    public boolean hasRunFinished;
    public volatile boolean alarmReset;
    public boolean isDelayedPunish;
    /**
     * Written only by setScreenLocked: true once the screen is on and unlocked, false once it is
     * off or locked. applyTimeLimits, nextCheckDelay, getMonitorStateName and the receivers read
     * it in that sense.
     */
    public volatile boolean isPunishActive;
    public long alarmStartMillis;
    public boolean isFreeMode;
    public boolean hasWorkingTimer;
    public int defaultLimit;
    public long lastLaunchTime;
    /**
     * Packages the foreground may use without being punished. Temporary entries from permission
     * screens and chat-app listings are added here and removed again by delayed runnables.
     */
    public volatile Set<String> whiteListPackages;
    public volatile boolean isMonitorEnabled;
    public Set<String> allowedPackages;
    /**
     * applyMonitorState adds all of these to whiteListPackages for a while, and
     * whiteListResetRunnable removes them again. clearMonitorState empties the list.
     */
    public volatile List<String> currentPackageList;
    /**
     * Set by checkMonitorPunish under this object's lock and cleared by the teardown branch of
     * runMainLoop. It holds the punishing record, or else the first record whose isPaused() is
     * true. nextTask is the punishing record or null.
     */
    public PunishRecordBase currentSituation;
    public PunishRecordBase nextTask;
    /**
     * Set true by initFlags. nextCheckDelay, checkSuperStrickMode, shouldShowPunish and
     * HomeKeyReceiver read it as "monitoring is on".
     */
    public boolean isMonitoring;
    public boolean isAntiSystemUiOnlyInMonitor;
    public volatile boolean isPaused;
    public boolean isAntiSystemUi;
    /**
     * Last argument passed to setScreenOn. A change triggers notifyMonitorChanged.
     */
    public volatile boolean isRunningCheck;
    public volatile boolean alarmHandlerRef;
    public long nowMillis;
    public volatile boolean isSleepTime;
    public boolean isSuperStrickMode;
    public boolean isStrickMode;
    /**
     * Set by startWeChatWhiteListing. Together with stopRequested it lets setRunningTopActivity
     * end the temporary chat-app listing once the user moves to another app.
     */
    public volatile boolean breakDealStarted;
    public volatile boolean breakDealStarted2;
    public boolean stopRequested;
    public volatile boolean isServiceRunning;
    public BaseSituationHandler situationHandler;
    public Runnable delayedRunnable;
    // 支付宝暂停截止时间（elapsedRealtime）
    public volatile long alipayWaitUntil;
    public final boolean isMonitorProcess;
    public Runnable stopRunnable;
    /**
     * Set by onServiceFrontActivity after MonitorTaskService reported a front activity. While
     * true, nextCheckDelay returns 200 ms. updateTopActivity clears it after LOOP_INTERVAL ms
     * without a new report.
     */
    public volatile boolean isAccessibilityStable;
    public long defaultTimeout;
    public int punishMinute;
    public Runnable idleTask;
    public final BroadcastReceiver actionReceiver;
    public volatile long lastFocusTime;
    public volatile long lastWakeTime;
    public volatile long holdNonWhiteTimeout;
    public Runnable pendingCheckRunnable;
    public final ActivityStateTracker cacheManager;
    public Handler mainHandler;
    /**
     * Written under this object's lock by setMonitorRunning; true while the monitoring receivers
     * are registered. AppInstallReceiver ignores broadcasts and refreshPrivacyState returns early
     * while it is false.
     */
    public volatile boolean isBothServiceEnabled;
    /**
     * Set by an alarm alert when monitoring is enabled and both_tag_is_pause_in_alarm is on. Any
     * alarm-done or alarm-killed action clears it.
     */
    public volatile boolean isAlarmPaused;
    /**
     * Recomputed by updateCheckPaused after each screen broadcast: unlocked, not in a call and no
     * alarm pause. While it is false, isSituationActive and getStrictLimit return the defaults
     * from loadConfig.
     */
    public volatile boolean checkPaused;
    /**
     * Raw in-call flag stored by onPhoneCallStateChanged before callEnabled is applied. It follows
     * calls even when isInCall does not.
     */
    public volatile boolean hasPendingAlarm;
    public volatile boolean isPunishInfoShowing2;
    public long lastSettingsTime;
    /**
     * Set true by startMonitor and initFlags. startMonitor and getPomodoroStartHint treat false as
     * "monitoring not started", and runMainLoop clears it when an alarm pause ends.
     */
    public volatile boolean isAlarmRinging;
    public volatile boolean pendingRestart;
    public volatile long lastAlarmTime;
    public final PageUninstallHelper accessibilityMonitor;
    /**
     * Recomputed from scratch by handleTopActivity on each pass; true when the foreground package
     * may be used.
     */
    public boolean inPunishWhiteList;
    public boolean hasDeviceAdmin;
    /**
     * checkDealBreak uses it to run the deal check at most once a minute.
     */
    public long lastCheckTime;
    public long lastAppCheckTime;
    public long lastInstallTime;
    public long lastCheckTime2;
    public boolean blocked;
    public boolean deferredPunish;
    public volatile boolean pendingRefresh;
    public volatile boolean pendingReload;
    public long lastAlarmTime2;
    /**
     * delayPunishing, delayPunishMillis and delayPunishMinute describe a running postponement.
     * startPunishTimer sets them and stores them under the monitor_tag_* preference keys;
     * runMainLoop clears them once the end time has passed.
     */
    public boolean delayPunishing;
    public long delayPunishMillis;
    /**
     * In-call flag after callEnabled is applied. clearCallState resets it when
     * PhoneAndVoiceCallHelper reports no call.
     */
    public volatile boolean isInCall;
    public boolean inPomodoroRest;
    public int lastLimit;
    /**
     * True when the foreground class is the punish activity. startPunishActivity and
     * handlePunishStop only show the punish view when it is set.
     */
    public volatile boolean isPolicyDirty;
    /**
     * Upper bound that nextCheckDelay starts from before asking each record; set to LOOP_INTERVAL.
     */
    public int defaultIntervalMs;
    public boolean isConditionScreenOn;
    public boolean canMonitor;
    public boolean defaultAllowed;
    public boolean callNotified;
    public volatile boolean countPaused;
    public boolean hasTopChanged;
    /**
     * Bit field read from both_tag_strick_situation_flags. isSituationActive tests bit 1 with the
     * pomodoro monitor, bit 2 with the punish controller and bit 4 with the sleep monitor.
     */
    public int situationFlags;
    public int eventCount;
    public int callCounter;
    /**
     * -1 after a reset, and 1 while a call has started a super-strict hold.
     * ScreenBroadcastReceiver uses a positive value as its rapid-event threshold and sets it to 0
     * or -1 after a burst.
     */
    public int callState;
    /**
     * Counts passes inside a super-strict hold that land on a non-white app after a white one was
     * seen. One such pass ends the hold.
     */
    public int duringHoldNonWhiteCount;
    public volatile boolean pendingResume;
    public long lastResumeTime;
    public long lastPauseTime;
    /**
     * Last result of accessibilityHelper.updateAccessibilityStable(). updateTopActivity,
     * nextCheckDelay, handleMatchedPackage and isAlipayPaused() read it as "accessibility is
     * usable".
     */
    public volatile boolean breakDealChecking;
    /**
     * While true, handleTopActivity leaves the flags cleared unless ForegroundApp.isAllowed passes
     * for the foreground. applyMonitorState clears it.
     */
    public boolean isPunishInfoShowing;
    /**
     * Allowance on top of whiteListPackages, filled by the setting-permission broadcast and by
     * startWeChatWhiteListing. isInWhiteList and isTemporarilyAllowed check it.
     */
    public Set<String> punishWhiteList;
    public Runnable checkRunnable;
    public Runnable mainRunnable;
    public DealBreakChecker dealBreakChecker;
    public Disposable refundCheckHandle;
    public final Runnable appRemovedRunnable;
    /**
     * Effective call flag from onCallStateChanged(boolean). Turning true calls addQqToWhiteList;
     * turning false marks the white list for reload.
     */
    public volatile boolean isLockScreenShown;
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
    /**
     * Starts as this app's GetAwayActivity, so code that reads its package before the first
     * foreground read gets a value. setRunningTopActivity replaces it on each pass.
     */
    public ComponentName topComponent;
    public RunningTaskUtil accessibilityHelper;
    public WhiteListManager alarmHelper;
    public VpnHelper lockCache;
    public FilterNoticeHelper alarmStateHelper;
    public FloatingWindowManager floatingWindowManager;
    public MediaMuteController delayPunishHelper;
    public OpenConditionNotifier alarmChecker;
    public ActivityManager activityManager;
    public KeyguardManager keyguardManager;
    public PowerManager powerManager;
    /**
     * Recomputed from VipManager privileges by applyPermissionSettings. inCallFlag there, and
     * forceAllFeatures in runMainLoop, turn the VIP and advanced white-list flags on regardless of
     * membership.
     */
    public boolean isVipUser;
    public boolean isVipFeatureActive;
    public boolean isAdvancedWhiteListEnabled;
    public boolean isUninstallSettingEnabled;
    public boolean isVpnSettingEnabled;
    public boolean isFilterNoticeEnabled;
    public boolean isKeyguardOn;
    // 可用的监管事件列表
    public List<PunishRecordBase> monitorList;
    public ScreenBroadcastReceiver screenObserver;
    public AlarmRingBR alarmRingReceiver;
    public ScreenBroadcastReceiver screenReceiver2;
    public ScreenBroadcastWhenDisableReceiver packageReceiver;
    public VolumeChangedReceiver receiverV;
    public MonitorActionReceiver appStateReceiver;
    public AppInstallReceiver packageChangeReceiver;
    public CallStateObserver phoneStateWatcher;
    public RefreshSettingReceiver receiverS;
    public DateTimeReceiver bootReceiver;
    public HomeKeyReceiver homeKeyReceiver;
    public LockScreenReceiver lockScreenReceiver;
    /**
     * Minutes of the current postponement not yet charged. tickPunishTime lowers it by the minutes
     * that have passed.
     */
    public int delayPunishMinute;

    private void startMainLoop() {
        removeDelayedTask(finalRunnable);
        long delay = LoopDelayConfig.getDelayMillis();
        if (delay > 0L) {
            postToMonitorThreadDelayed(finalRunnable, delay);
        }
        finalRunnable.run();
    }

    private void refreshBreakDeal() {
        flushMonitorState();
    }

    /**
     * Starts a postponement of delay minutes on the monitor thread, reached through
     * postPunishEventWithCounts. The end time and minutes go to preferences. nextTask gets the
     * minutes and reason; with both_tag_share_delay_punish_time on, every record whose
     * isFinished() is true gets them instead. The media mute alarm is set and notification
     * filtering is turned off for the duration.
     */
    private void startPunishTimer(int delay, int lockedState, int breakDealState, String reason) {
        delayPunishing = true;
        cacheManager.resume();
        this.delayPunishMinute = delay;
        PointsManager.saveDelayPunishState(lockedState, breakDealState);
        // Example: delay 5 at time T gives an end of T + 300000. runMainLoop counts down to it
        // each second and applies the minutes once it has passed.
        delayPunishMillis = TimeUtil.now() + delay * 60000L;
        PreferenceUtil.putLong("monitor_tag_delay_punish_to_millis", TimeUtil.now());
        PreferenceUtil.putLong("monitor_tag_delay_punish_to_millis", delayPunishMillis);
        PreferenceUtil.putBoolean("monitor_tag_is_in_delay_punish", delayPunishing);
        PreferenceUtil.putInt("monitor_tag_delay_punish_minute", delay);
        if (nextTask != null) {
            if (PreferenceUtil.getBoolean("both_tag_share_delay_punish_time", false)) {
                for (PunishRecordBase monitorDTO : monitorList) {
                    if (monitorDTO.isFinished()) {
                        monitorDTO.setPunishTypeAndTag(delay, reason);
                    }
                }
            } else {
                nextTask.setPunishTypeAndTag(delay, reason);
            }
        }
        if (!(currentSituation instanceof PomodoroSoundController) && PomodoroSoundController.getInstance().isPaused()) {
            PomodoroSoundController.getInstance().resetLastCheckTime();
        }
        delayPunishHelper.scheduleAlarm(delay);
        clearLockAndBlackList();
        // NotificationListenerService exists from API 18. Filtering is switched off with a copy of
        // the white list, so later edits of whiteListPackages do not change what the listener got.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            GetAwayNotificationListenerService.setFilterNotice(false, isMonitoring, copyWhiteList());
        }
    }

    /**
     * Posted by startSleepCheck 1 s later when AlarmHelper.isMonitoring() is true. It turns
     * monitoring on, then handlePunishStop uses the foreground flags of the last pass to decide
     * whether to open the punish screen. The event post always runs, because canMonitor was just
     * set.
     */
    private void initFlags() {
        isMonitoring = true;
        isAlarmRinging = true;
        canMonitor = true;
        blocked = false;
        deferredPunish = true;
        inPunishWhiteList = false;
        handlePunishStop();
        if (canMonitor) {
            EventBus.getDefault().post(new AppMonitorEvent());
        }
    }

    /**
     * Run by appRemovedRunnable every 300 ms, by scheduleAccessibilityCheck and by
     * runPeriodicCheck. When accessibilityStarted is set and the helper now reports accessibility
     * as stable, the accessibility block is lifted: AntiUninstallMonitor stops it, the caches
     * reset, a toast confirms it and refreshMonitorEnabled wakes the loop.
     */
    private void checkAccessibilityPermission() {
        boolean isAccessibilityStable = accessibilityHelper.updateAccessibilityStable();
        // AppUsageRecord is updated only when the stable state changes, not on every check.
        if (isAccessibilityStable != breakDealChecking) {
            breakDealChecking = isAccessibilityStable;
            AppUsageRecord.setAccessEnabled(breakDealChecking);
        }
        if (accessibilityStarted && isAccessibilityStable) {
            accessibilityStarted = false;
            lastFocusTime = TimeUtil.now();
            AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.reasonAccessibilityPermission);
            clearLockAndBlackList();
            ToastUtil.show(R.string.monitor_handler_accessibility_permission_detected);
            refreshMonitorEnabled();
        }
    }

    /**
     * Full reload, run after startMonitor and again after each date change. Permissions and
     * settings are read before situations are picked. Each record's finishPunish runs before
     * flushState chooses again, refreshMonitorEnabled wakes the loop only after that choice, and
     * sendStartBroadcasts comes last.
     */
    private void resetMonitorState() {
        // The members' features (network blocking...) as the main process reports them.
        applyPermissionSettings();
        AppDataRefresher.refresh();
        alarmChecker.reloadSettings();
        BrowserGuardianAllowList.clearCache();
        loadSettings();
        clearLockAndBlackList();
        checkScreenOn();
        startSleepCheck();
        for (PunishRecordBase monitorDTO : monitorList) {
            monitorDTO.finishPunish();
        }
        dealBreakChecker.loadDealDescs(false);
        PushToUseHelper.scheduleNotices();
        new DealBreakChecker().checkAndBreak(false, false, 5, "");
        flushMonitorState();
        refreshMonitorEnabled();
        sendStartBroadcasts();
    }

    /**
     * Reports a run-loop error to CrashReporter and the application only when its message differs
     * from the last one reported; the toast shows every time. TextUtils.equals treats two null
     * messages as equal, so of several errors without a message only the first is reported.
     */
    public static void handleRunLoopError(Throwable t) {
        t.printStackTrace();
        String str = t.getMessage();
        if (!TextUtils.equals(str, lastErrorMessage)) {
            CrashReporter.report(t, null);
            GetAwayApplication.getInstance().reportThrowable(t);
            lastErrorMessage = str;
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "error in run loop");
        }
        ToastUtil.show(R.string.monitor_handler_runtime_error);
    }

    /**
     * Called by applyDeviceSettings. With refresh set, the installed apps are scanned first. The
     * home packages become allowedPackages and are handed to MonitorTaskService and the task
     * helper; if an exception occurs, the previous allowedPackages stay.
     */
    private void refreshLauncherList(boolean refresh) {
        if (refresh) {
            AppInfoUtil.scanInstalledApps(context);
        }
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

    /**
     * Target of postRefreshState(boolean). startMonitor passes true, which registers the
     * monitoring receivers through setMonitorRunning; stopMonitor passes false, which unregisters
     * them.
     */
    private void setHideActivityState(boolean running) {
        setMonitorRunning(running);
    }

    private void refreshTaskState() {
        refreshAppUsage();
    }

    public static void postStatusEvent() {
        EventBus.getDefault().post(new AppMonitorEvent());
    }

    private void refreshAfterPunish() {
        resetPauseCount();
    }

    private void refreshAfterAccessibility() {
        resetCallHandled();
    }

    /**
     * Run at startup, after the refresh event, after applyPendingState and on the punish-setting
     * broadcast. The privilege flags are set first. flushState then picks situations, and
     * resetSituation afterwards nulls situationHandler, so the next updateSituationState reloads
     * its config even when the flags are unchanged.
     */
    private void applyPermissionSettings() {
        boolean isVipUser = this.isVipUser = VipManager.getInstance().hasAnyMembership();
        isVipFeatureActive = inCallFlag || isVipUser;
        isAdvancedWhiteListEnabled = inCallFlag || VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance);
        isUninstallSettingEnabled = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall);
        isVpnSettingEnabled = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_vpn_setting);
        isFilterNoticeEnabled = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_filter_notice_setting);
        isKeyguardOn = VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_open_condition);
        if (AppConfig.reloadSettingsOnChange) {
            loadSettings();
        }
        AppDataRefresher.refresh();
        if (accessibilityHelper != null) {
            accessibilityHelper.loadConfig();
        }
        AppInfoUtil.loadSettings();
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
        // The status event goes out 300 ms later on the monitor thread, after this reload has
        // finished.
        postToMonitorThreadDelayed(() -> postStatusEvent(), 300L);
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

    /**
     * Goes through updateScreenState to applyMonitorState with every flag false and a 5000 ms
     * delay. There is no temporary white list, the punish view hides only when usePunishActivity
     * is off, pending main-thread posts are dropped, and refreshHandlerState reruns
     * updateSituationState and applyTimeLimits. resetScreenStateSecond and resetScreenStateThird
     * do the same.
     */
    public static void resetScreenState() {
        MonitorHandler instance = instance();
        instance.updateScreenState(false, false);
    }

    private void refreshAfterVpn() {
        shouldShowPunish();
    }

    /**
     * The recent-key block is on only when both preferences are on. The first one defaults to
     * AppState.isFeatureDisabled().
     */
    private void updateHideActivityFlag() {
        isScreenLocked2 = PreferenceUtil.getBoolean("both_tag_hide_activity_task", AppState.isFeatureDisabled()) && PreferenceUtil.getBoolean("both_tag_block_vivo_miui_recent", false);
        alarmHelper.loadFloatSettings();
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
        EventBus.getDefault().post(new AppMonitorEvent());
    }

    public static void postStatusEventAlt2() {
        EventBus.getDefault().post(new AppMonitorEvent());
    }

    /**
     * First filter of startDelayedCheck: the renew check runs only after startMonitor has run and
     * while no call is pending.
     */
    private boolean shouldShowRenew(Long it) throws Exception {
        return isAlarmRinging && !callPending;
    }

    private ApiService loadRenewActivity(Long l) throws Exception {
        return MemberRenewActivity.checkRenewHint(context, false);
    }

    /**
     * Records that the step before emitted a value, then lets the chain continue only on false. A
     * true from the renew check therefore skips the refund check, and startDelayedCheck reads the
     * flag on completion.
     */
    public static boolean markAndNegate(boolean[] refreshFlag, Boolean i) throws Exception {
        refreshFlag[0] = true;
        return !i;
    }

    /**
     * Emits false at once when refunds are switched off or no user is logged in
     * (AVUser.currentUser() is null). The refund notice is only queried for a signed-in user.
     */
    private ApiService loadRefundActivity(Boolean i) throws Exception {
        return AppConfig.refundDisabled || AppConfig.refundUnavailable ?
                Observable.just(false) :
                (AVUser.currentUser() != null ?
                        DealToRefundActivity.checkRefundNotice(context) :
                        Observable.just(false));
    }

    /**
     * Default true. startWeChatWhiteListing returns early when it is off.
     */
    public static boolean isAutoAddWhitelistOnBreakDeal() {
        return PreferenceUtil.getBoolean("main_tag_auto_add_white_list_when_break_deal", true);
    }

    public static boolean markAndNegateAlt(boolean[] refreshFlag, Boolean i) throws Exception {
        refreshFlag[0] = true;
        return !i;
    }

    /**
     * Default true. When accessibility is also usable, startWeChatWhiteListing asks
     * MonitorTaskService to start the chat-app break.
     */
    public static boolean isAutoPauseWechatOnBreakDeal() {
        return PreferenceUtil.getBoolean("main_tag_auto_pause_wechat_page_uninstall_when_break_deal", true);
    }

    /**
     * Undo step posted by startAccessibilityMonitor autoAddDelay ms later. A package leaves the
     * white list unless the map says it was listed before (true); a null or false entry means it
     * was added only for the settings screen. Wrappers taken out of the usage table go back, the
     * check reruns, the toast follows 1 s later, and loadedListId = Long.MIN_VALUE makes the list
     * load again.
     */
    private void removeFromWhitelist(List list, Map map, Map map2, Map map3, ResolveInfo targetResolveInfo) {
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
        postToMonitorThreadDelayed(() -> showAppRemovedFromWhitelist(targetResolveInfo), 1000L);
        alarmHelper.loadedListId = Long.MIN_VALUE;
    }

    /**
     * Same undo for startVpnMonitor. Its toast step removes the VPN poll runnable passed in,
     * instead of appRemovedRunnable.
     */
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

    /**
     * Posted by startWeChatWhiteListing autoAddDelay ms ahead. Each of the two chat packages is
     * removed only if it was not listed before, and its removed wrappers go back. The toast shows
     * whole seconds, for example 15000 ms as 15. Then the listing flags are cleared and the list
     * reloads.
     */
    private void removeWechatFromWhitelist(boolean restoreWechat, boolean restoreWechatDouble, List wechatWrappers, List wechatDoubleWrappers, long delayMillis) {
        if (!restoreWechat) {
            synchronized (this) {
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
        ToastUtil.show(context.getString(R.string.monitor_handler_wechat_removed, delayMillis / 1000));
        breakDealStarted = false;
        stopRequested = false;
        alarmHelper.loadedListId = Long.MIN_VALUE;
        clearLockAndBlackList();
        if (alarmChecker.isUnlockScreenActive()) notifyMonitorChanged();
    }

    /**
     * Used instead of removeWechatFromWhitelist when whiteListPackages was null, so only the
     * listing flags are cleared.
     */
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

    /**
     * The delay is shown in seconds as a float: 8000 ms gives 8.0.
     */
    private void showAutoAddToWhitelist(ResolveInfo appInfo, long durationMs) {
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

    /**
     * Reached through postMinuteCheck. The argument is used as an absolute time in ms, and
     * pendingCheckRunnable runs 1 s after it. Example: eventTime = now + 4000 posts
     * runStartupCheck 5000 ms ahead; a time in the past posts it at once.
     */
    private void startDelayPunish(long eventTime) {
        lastEventTime = eventTime;
        accessibilityStarted = false;
        AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.reasonAccessibilityPermission);
        clearLockAndBlackList();
        refreshMonitorEnabled();
        postToMonitorThreadDelayed(pendingCheckRunnable, eventTime - TimeUtil.now() + 1000L);
    }

    /**
     * Same as startDelayPunish for the VPN permission. The VPN block is lifted, and
     * runStartupCheck runs 1 s after eventTime.
     */
    private void startDelayPunishAlt(long eventTime) {
        lastEventTime = eventTime;
        isScreenLocked = false;
        AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.reasonVpnPermission);
        clearLockAndBlackList();
        refreshMonitorEnabled();
        postToMonitorThreadDelayed(pendingCheckRunnable, eventTime - TimeUtil.now() + 1000L);
    }

    public String lastPackageName;
    public boolean ignorePermissionPunish;
    public boolean permissionPunishStarted;
    public volatile long nextCheckAllowedMillis;
    public boolean ignoreVpnPunish;
    public boolean vpnPunishStarted;
    public long lastUpdateMillis;
    public volatile boolean refreshPending;
    public long lastCheckMillis;
    public long nextAlarmStartMillis;
    public long nextAlarmEndMillis;
    public long currentAlarmStartMillis;
    public long currentAlarmEndMillis;
    public boolean openConditionPaused;
    public long punishNoticeDeadline;
    public boolean defaultBlockApps;
    public boolean defaultMonitorOthers;
    public long lastForegroundMillis;
    public boolean initialized;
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
    public volatile long lastEventMillis;
    public Runnable checkTask;
    public volatile boolean noticeListenerMissing;
    public long lastTopActivityMillis;
    public int retryCount;
    public Runnable refreshTask;
    public volatile long monitorStartMillis;
    public final ActivityStateTracker activityTracker;
    public Handler workHandler;
    public volatile boolean inPhoneCall;
    public volatile boolean paused;
    public volatile boolean inAlarm;
    public volatile boolean pauseDuringAlarmRing;
    public long lastAlarmCheckMillis;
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
    public UsageRecorder usageRecorder;
    public WhiteListManager whiteListManager;
    public FilterNoticeHelper filterNoticeHelper;
    public OpenConditionNotifier openConditionChecker;
    public boolean lockedMode;
    public boolean situationModeEnabled;
    public List<PunishRecordBase> situationList;
    public int screenOnCounter;

    /**
     * Reached through handleOpenRequest, and does nothing unless isLockActive or isPunishActive is
     * set. Without a forced situation, the punish controller stands in for the current one while
     * punishSituationActive is set. A call, an alarm, a chat call or isInQqCall pauses the
     * open-condition screen when its preference is on (default true), checked in that order.
     * Without a pause the notifier gets the situations; an active unlock screen is hidden with the
     * tip of the first matching reason.
     */
    private void handleOpenConditionPause() {
        if (!isLockActive && !isPunishActive) {
            return;
        }
        PunishRecordBase forcedSituation = this.forcedSituation;
        PunishRecordBase currentSituation;
        if (forcedSituation != null) {
            currentSituation = this.currentSituation;
        } else {
            currentSituation = punishSituationActive ? PomodoroSoundController.getInstance() : this.currentSituation;
            forcedSituation = null;
        }
        openConditionPaused = false;
        if (inPhoneCall && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_call", true)) {
            openConditionPaused = true;
        } else if (inAlarm && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_alarm", true)) {
            openConditionPaused = true;
        } else if (inWechatCall && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_wechat_call", true)) {
            openConditionPaused = true;
        } else if (inQqCall && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_qq_call", true)) {
            openConditionPaused = true;
        }
        if (!openConditionPaused) {
            openConditionChecker.updateSituations(forcedSituation, currentSituation);
        }
        if (openConditionChecker.isUnlockScreenActive()) {
            if (inPhoneCall && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_call", true)) {
                EventLogger.showPauseTip(com.pl.getaway.getaway.R.string.monitor_handler_in_call_pause,
                        com.pl.getaway.getaway.R.string.open_condition_screen_on_pause_in_call);
                PunishViewController.getInstance().hideOpenConditionOnFinish();
            } else if (inAlarm && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_alarm", true)) {
                EventLogger.showPauseTip(com.pl.getaway.getaway.R.string.monitor_handler_in_alarm_pause,
                        com.pl.getaway.getaway.R.string.open_condition_screen_on_pause_in_alarm);
                PunishViewController.getInstance().hideOpenConditionOnFinish();
            } else if (inWechatCall && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_wechat_call", true)) {
                EventLogger.showPauseTip(com.pl.getaway.getaway.R.string.monitor_handler_in_wechat_call_pause,
                        com.pl.getaway.getaway.R.string.open_condition_screen_on_pause_in_wechat_call);
                PunishViewController.getInstance().hideOpenConditionOnFinish();
            } else if (inQqCall && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_qq_call", true)) {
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

    /**
     * Run by runPeriodicCheck. Once startPunishIfNeeded has started a VPN punishment and the VPN
     * is prepared again, the VPN block is lifted, and startPunishIfNeeded runs again for any
     * permission still missing.
     */
    private void checkVpnPermission() {
        if (vpnPunishStarted && LocalVPNActivity.isVpnPrepared()) {
            vpnPunishStarted = false;
            AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.reasonVpnPermission);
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

    /**
     * pendingCheckRunnable, run 1 s after a permission event. On the monitor thread
     * scheduleAccessibilityCheck and postStopCheck run inline, so both permission checks finish
     * before startPunishIfNeeded decides. When it starts nothing, shouldShowPunish may show a
     * queued result or filtered notices.
     */
    private void runStartupCheck() {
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

    /**
     * whiteListResetRunnable. It ends the temporary listing from applyMonitorState by removing
     * every package of currentPackageList under this object's lock, including any that were
     * white-listed before the add.
     */
    private void removeCurrentPackagesFromWhiteList() {
        if (!CollectionUtils.isEmpty(currentPackageList)) {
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

    /**
     * Run by AppInstallReceiver on package changes. Package sets and usage data are rebuilt first,
     * then the feature-gated caches reload. clearLockAndBlackList resets the VPN and filter
     * checks, and restartMonitor(true) wakes the loop before applyTimeLimits runs.
     */
    private void refreshAllSettings() {
        AppInfoUtil.rebuildPackageSets(context);
        usageRecorder.reload();
        if (AppConfig.supportsBrowserCheck) {
            BrowserChecker.getInstance().loadSettings();
        }
        if (AppConfig.fullFeatures) {
            MonitorTaskService.clearPayCount();
            PomodoroSoundController.getInstance().refreshMonitor();
            AppCategoryHelper.reloadCache();
            openConditionChecker.reloadSettings();
        }
        filterNoticeHelper.reloadSettings();
        clearLockAndBlackList();
        restartMonitor(true);
        PunishView.refreshConfig();
        applyTimeLimits();
    }

    public static String setLastPackageName(MonitorHandler handler, String packageName) {
        handler.lastPackageName = packageName;
        return packageName;
    }

    /**
     * Resolves the settings activity the intent will open and broadcasts its component with 8000
     * ms. MonitorActionReceiver then lets that package through and runs appRemovedRunnable after
     * the 8000 ms. When nothing resolves, no broadcast is sent.
     */
    public static void sendSettingPermissionBroadcast(Context context, Intent intent) {
        Intent broadcastIntent = new Intent("getawayto_start_setting_permission_broadcast");
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 131072);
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
        PomodoroSoundController.getInstance().stopMonitor();
    }

    public static boolean getOverlayEnabled(MonitorHandler handler) {
        return handler.overlayEnabled;
    }

    /**
     * Only reports and logs a call made from another thread. It does not throw, so the caller goes
     * on.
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
        PunishViewController.getInstance().hidePunishView();
    }

    /**
     * Packs the inputs of updateSituationState: bit 1 is lockedMode, bit 2 forceMonitor, bit 4
     * inPhoneCall, and getSituationType (0 to 3) sits from bit 8 up. Example: forceMonitor and a
     * call, with a positive pomodoro as nextTask, give 2 | 4 | (2 << 3) = 22.
     */
    public final int buildSituationFlags() {
        int flags = this.lockedMode ? 1 : 0;
        if (forceMonitor) {
            flags |= 2;
        }
        return (inPhoneCall ? flags | 4 : flags) | getSituationType() << 3;
    }

    /**
     * allowedPackages holds the home packages from refreshLauncherList. Before the first load it
     * is null and the answer is false.
     */
    public final boolean isInAllowedPackages(String packageName) {
        Set<String> allowedPackages = this.allowedPackages;
        return allowedPackages != null && allowedPackages.contains(packageName);
    }

    public void postRefreshState() {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.refreshState());
    }

    /**
     * Switches the static check windows with the lock state: 180000, 15000 and 9000 ms while
     * unlocked, and 3600000 ms each while locked. It also shows or hides the controller's float,
     * and posts updateComponentState(false, null), which wakes the loop.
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
        PomodoroSoundController.getInstance().setMonitorFloatVisible(isPunishActive);
        resetComponentState();
    }

    /**
     * Debounces checks. Each call drops the pending checkRunnable and posts it 1 s ahead, so a
     * burst of calls gives one runMonitorCheck a second after the last call. Calls made before
     * nextCheckAllowedMillis are ignored.
     */
    public void scheduleCheck() {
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

    /**
     * Blocks the phone after a required permission is lost. When only the VPN is lost,
     * ignoreVpnPunish can suppress the block; when accessibility or usage access is lost,
     * ignorePermissionPunish can. AntiUninstallMonitor is forced on for 86400000 ms with the
     * reason, the punish screen opens, and afterPermissionPunish wakes the loop 3 s later. Returns
     * true only when a block started. Example: accessibility still on and the VPN in use but not
     * prepared gives the VPN reason.
     */
    public final boolean startPunishIfNeeded() {
        assertInHandlerThread();
        boolean accessibilityRevoked = isAccessibilityRevoked();
        boolean usageAccessRevoked = isUsageAccessRevoked();
        boolean vpnRevoked = isVpnRevoked();
        if (!accessibilityRevoked && !usageAccessRevoked && !vpnRevoked) {
            return false;
        }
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
        String reason = !accessibilityRevoked && !usageAccessRevoked
                ? NotifyStrings.reasonVpnPermission : NotifyStrings.reasonAccessibilityPermission;
        AntiUninstallMonitor.getInstance().setPendingReset(true);
        AntiUninstallMonitor.getInstance().setSuspended(true);
        AntiUninstallMonitor.getInstance().setForceStartMillisInFixTime(reason, null, 86400000L);
        instance().scheduleComponentState(true, null);
        PunishActivity.start(context);
        PunishViewController.getInstance().showPunish();
        MonitorHandler handler = this;
        postToMonitorThreadDelayed(() -> handler.afterPermissionPunish(), 3000L);
        return true;
    }

    public long getMonitorStartMillis() {
        return monitorStartMillis;
    }

    public boolean isPositivePomoRunning() {
        return forcedSituation instanceof PositivePomoMonitor || currentSituation instanceof PositivePomoMonitor;
    }

    /**
     * Runs doRestart on the monitor thread, inline when already there. restart() and
     * restartRunnable pass true, which also resets the punish controller.
     */
    public final void postRestart(boolean z) {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.doRestart(z));
    }

    /**
     * Runs updateComponentState on the monitor thread. blocked takes the flag, the component (if
     * any) becomes the foreground, and wakeUpMonitor reruns the loop. wakeUpMonitor first shows
     * the punish view when the flag and component call for it.
     */
    public void scheduleComponentState(boolean z, ComponentName name) {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.updateComponentState(z, name));
    }

    public void scheduleAccessibilityCheck() {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.checkAccessibilityPermission());
    }

    /**
     * Double.MAX_VALUE stands for "no current situation".
     */
    public synchronized double getRemainingProgress() {
        PunishRecordBase situation = this.currentSituation;
        if (situation != null) {
            return situation.getPunishDouble();
        }
        return Double.MAX_VALUE;
    }

    public boolean isPositivePomoStarted() {
        return PositivePomoMonitor.getShared().isRunning();
    }

    public void postReset() {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.doReset());
    }

    public void postRefreshComponent() {
        MonitorHandler handler = this;
        runInMonitorThread(() -> handler.refreshComponent());
    }

    /**
     * Decides whether an alarm is ringing. While unlocked without isLockActive, any alarm pause
     * ends. Otherwise the time is checked against the two one-minute windows from
     * updateAlarmWindow. Inside one, the punish view is hidden; with blockApps and
     * both_tag_is_pause_in_alarm on, monitoring also pauses until that window closes. Example:
     * window [T, T + 60000] and now = T + 15000 schedules onAlarmRingEnd 45000 ms later.
     */
    public final void checkAlarmMillisWhenScreenOn() {
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "checkAlarmMillisWhenScreenOn start");
        }
        if (isPunishActive && !isLockActive) {
            boolean wasPaused = this.pauseDuringAlarmRing;
            this.pauseDuringAlarmRing = false;
            inAlarm = false;
            if (wasPaused) {
                notifyMonitorChanged();
            }
        } else {
            long now = TimeUtil.systemMillis();
            if (now > nextAlarmStartMillis && now < nextAlarmEndMillis
                    || now > currentAlarmStartMillis && now < currentAlarmEndMillis) {
                PunishViewController.getInstance().hidePunishOnFinish();
                inAlarm = true;
                if (blockApps && PreferenceUtil.getBoolean("both_tag_is_pause_in_alarm", false)) {
                    this.pauseDuringAlarmRing = true;
                    activityTracker.resume();
                    MonitorHandler handler = this;
                    // Ends the alarm pause when the earlier of the windows that hold now closes,
                    // measured from now.
                    postToMonitorThreadDelayed(() -> handler.onAlarmRingEnd(),
                            Math.min(now > nextAlarmStartMillis && now < nextAlarmEndMillis ? nextAlarmEndMillis : Long.MAX_VALUE,
                                    now > currentAlarmStartMillis && now < currentAlarmEndMillis ? currentAlarmEndMillis : Long.MAX_VALUE) - now);
                }
                if (inAlarm && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_alarm", true)
                        && openConditionChecker.isUnlockScreenActive()) {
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
            // The windows are refreshed after the check, so a window that has started can move
            // from next to current.
            updateAlarmWindow();
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "checkAlarmMillisWhenScreenOn pauseDuringAlarmRing=" + this.pauseDuringAlarmRing);
            AppLog.debug("MonitorHandler", "checkAlarmMillisWhenScreenOn nextAlarmStartMillis=" + nextAlarmStartMillis);
            AppLog.debug("MonitorHandler", "checkAlarmMillisWhenScreenOn currentAlarmStartMillis=" + currentAlarmStartMillis);
        }
    }

    /**
     * Empty string for null or any type not listed. getSituationTitle uses it when the record has
     * no title of its own.
     */
    public String getSituationTypeName(PunishRecordBase situation) {
        if (situation == null) {
            return "";
        }
        if (situation instanceof PomodoroMonitor) {
            return context.getString(com.pl.getaway.getaway.R.string.pomodoro_mode);
        }
        if (situation instanceof PomodoroSoundController) {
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
        return forcedSituation instanceof PomodoroSoundController;
    }

    // Each alarm ring window lasts one minute from its start.
    public final void updateAlarmWindow() {
        long nextTrigger = AlarmHelper.nextAlarmTriggerTime();
        // The windows only shift when the system's next trigger differs from both stored starts.
        // Example: nextAlarmStartMillis = T, now = T + 20000 and the next trigger moves to T +
        // 86400000. T becomes the current start (ending T + 60000) and the new trigger becomes the
        // next start.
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
        nextAlarmEndMillis = nextAlarmStartMillis + 60000L;
        currentAlarmEndMillis = currentAlarmStartMillis + 60000L;
    }

    /**
     * "Black list" in this class means the packages the punish controller's helper punishes;
     * isInBlackList delegates here.
     */
    public boolean isPunishedPackage(String packageName) {
        return PomodoroSoundController.getInstance().monitorHelper.isPunished(packageName);
    }

    public String getSituationTitle() {
        PunishRecordBase situation = this.currentSituation;
        String title;
        if (situation != null) {
            title = situation.getNullableString();
        } else {
            title = null;
        }
        return TextUtils.isEmpty(title) ? getSituationTypeName(situation) : title;
    }

    /**
     * Temporary allowances are checked first, then the live white list. A null list counts as "not
     * allowed".
     */
    public final boolean isPackageAllowed(String packageName) {
        if (isTemporarilyAllowed(packageName)) {
            return true;
        }
        return whiteListPackages != null && whiteListPackages.contains(packageName);
    }

    /**
     * Task of privacyCheckTimer. Nothing happens while monitoring is not running or while
     * PrivacyGuard needs no refresh. When AppInfoUtil.forceRefresh() reports a refresh, it is
     * recorded, and a debounced check follows 1 s later.
     */
    public final void refreshPrivacyState() {
        if (!isBothServiceEnabled) {
            return;
        }
        PrivacyGuard.resetChannelCache();
        if (!PrivacyGuard.needsHonorRefresh()) {
            return;
        }
        if (AppInfoUtil.forceRefresh()) {
            PrivacyGuard.recordHonorRefreshInstall();
            performCheck(false);
        }
    }

    /**
     * Recomputes monitorEnabled, blockApps, limitLevel and allowSkip for the current situation. It
     * returns at once when situationDirty is off and the handler object and the
     * buildSituationFlags value are unchanged. Callers that need a reload set situationDirty or
     * null situationHandler first.
     */
    public final synchronized void updateSituationState() {
        BaseSituationHandler handler = getCurrentSituationHandler();
        int flags = buildSituationFlags();
        if (!situationDirty && situationHandler == handler && lastSituationFlags == flags) {
            return;
        }
        situationDirty = false;
        situationHandler = handler;
        lastSituationFlags = flags;
        loadConfig();
        // situationModeEnabled is the both_tag_is_run_service preference. While it is off the
        // defaults decide, with two exceptions. The anti-uninstall and positive-pomodoro monitors
        // always monitor without blocking. A running strict punish controller monitors with level
        // 1 and no skipping.
        if (!situationModeEnabled) {
            usingDefaultConfig = true;
            PunishRecordBase forcedSituation = this.forcedSituation;
            if (!(forcedSituation instanceof AntiUninstallMonitor) && !(forcedSituation instanceof PositivePomoMonitor)) {
                if (forcedSituation instanceof PomodoroSoundController && isStrictModeRunning()) {
                    monitorEnabled = true;
                    blockApps = false;
                    allowSkip = false;
                    limitLevel = 1;
                } else {
                    monitorEnabled = (blockApps = defaultBlockApps) || defaultMonitorOthers;
                }
            } else {
                monitorEnabled = true;
                blockApps = false;
            }
        } else if (this.forcedSituation instanceof PomodoroSoundController && isStrictModeRunning()) {
            monitorEnabled = true;
            blockApps = false;
            allowSkip = false;
            limitLevel = 1;
        } else {
            PunishRecordBase currentSituation = this.currentSituation;
            // A current situation whose isRunning() is false supplies its own lock, delete, level
            // and skip settings; otherwise the defaults apply. The default branches leave
            // limitLevel and allowSkip as they were.
            if (currentSituation != null && !currentSituation.isRunning()) {
                usingDefaultConfig = false;
                monitorEnabled = (blockApps = this.currentSituation.isLocked()) || this.currentSituation.isDeleting();
                limitLevel = this.currentSituation.getTypeValue();
                allowSkip = this.currentSituation.isSkipping();
            } else {
                usingDefaultConfig = true;
                monitorEnabled = (blockApps = defaultBlockApps) || defaultMonitorOthers;
            }
        }
        // Applied last, so they win over every branch above: forceMonitor always turns monitoring
        // on, and a phone call always turns blocking off.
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
            return situation.getRatio();
        }
        return 0.0;
    }

    public boolean isSleepSituation() {
        return forcedSituation instanceof SleepMonitor;
    }

    /**
     * reloadMonitor clears the caches and wakes the loop. With z set, the punish controller's
     * onReset also runs.
     */
    public void restartMonitor(boolean z) {
        reloadMonitor();
        if (z) {
            PomodoroSoundController.getInstance().onReset();
        }
    }

    /**
     * Run by refreshFilterNoticesIfChanged. noticeListenerMissing is only refreshed when apps have
     * filtered notices waiting or when it was already set. In mode 1 the deadline is 2 s ahead and
     * maybeShowFilteredNotice runs 3 s ahead, so that call is already past the deadline and
     * resends. The mode defaults to 1 when use_clear_notice_show_after_punish is on and to 0
     * otherwise.
     */
    public final void checkFilteredNotice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        boolean hasFiltered = !CollectionUtils.isEmpty(filterNoticeHelper.getPendingApps());
        if (hasFiltered || noticeListenerMissing) {
            noticeListenerMissing = !GetAwayNotificationListenerService.isServiceConnected();
            if (hasFiltered) {
                Set<String> packages = filterNoticeHelper.getPendingApps();
                if (!CollectionUtils.isEmpty(packages)) {
                    // 1: show them again shortly, 2: resend them now, otherwise drop them
                    int mode = PreferenceUtil.getInt("both_tag_show_filtered_notice_after_punish",
                            PreferenceUtil.getBoolean("use_clear_notice_show_after_punish", true) ? 1 : 0);
                    if (mode == 1) {
                        punishNoticeDeadline = TimeUtil.now() + 2000L;
                        MonitorHandler handler = this;
                        postToMonitorThreadDelayed(() -> handler.maybeShowFilteredNotice(), 3000L);
                    } else if (mode == 2) {
                        FilterNoticeHelper.resendFilterNotices(0L, 0L, packages);
                        filterNoticeHelper.clearPendingApps();
                        punishNoticeDeadline = Long.MAX_VALUE;
                    } else {
                        punishNoticeDeadline = Long.MAX_VALUE;
                    }
                }
            }
        }
    }

    public PunishPauseMode punishMode;
    public boolean multiUserAntiUninstall;
    public boolean secondResultEnabled;
    public long lastPunishTime;
    public boolean silentSwitch;
    public boolean homeLongPressEnabled;
    public boolean callExemptEnabled;
    public boolean passwordScreenExempt;
    public int statisticsFrequency;
    public boolean lockScreenOptionEnabled;
    public boolean countPauseEnabled;
    public volatile boolean isInQqCall;
    public volatile long lastHeartbeatTime;
    public Runnable superStrictCheckRunnable;
    public Runnable pendingRunnable;
    public Handler superStrictHandler;
    public volatile boolean isScreenOn;
    public boolean inPunishActivity;
    public volatile boolean pomodoroCounting;
    public volatile boolean pomodoroResting;
    public int pressTimesToSkip;
    public int skipPunishLimit;
    public volatile boolean isActive;
    public long lastScreenCheckTime;
    public long lastEventCheckTime;
    public volatile boolean hasPendingState;
    public boolean resultPending;
    public Runnable lateCheckRunnable;
    public PageUninstallHelper pageUninstallHelper;
    public VpnHelper vpnHelper;
    public MediaMuteController muteController;
    public OpenConditionNotifier openConditionNotifier;

    public List<String> getBlockList() {
        return whiteListManager.getFilterNoticePackages();
    }

    /**
     * Unlike isInPunishWhiteList, it does not read whiteListPackages. Only punishWhiteList, the
     * one-minute payment window and ForegroundApp.isAlwaysAllowed count. handleTopActivity and
     * setRunningTopActivity use it.
     */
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
        return vpnHelper.isVpnActive();
    }

    /**
     * Reads the punish and strict preferences. punishMode comes from a stored enum name, which
     * must be a PunishPauseMode constant for valueOf. The anti-system-UI flags need anti-uninstall
     * on. The two mute flags come from getStrictSettingConfig, so they follow the situation that
     * is current at call time.
     */
    public final void loadSettings() {
        boolean antiUninstall = PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false);
        boolean multiUserDetect = PreferenceUtil.getBoolean("multy_user_detect", false);
        multiUserAntiUninstall = multiUserDetect && antiUninstall;
        skipPunishLimit = PreferenceUtil.getInt("both_tag_is_use_skip_punish", 7);
        pressTimesToSkip = PreferenceUtil.getInt("both_tag_super_strick_press_btn_times_to_skip", 10);
        punishMode = PunishPauseMode.valueOf(PreferenceUtil.getString("both_tag_super_strick_press_btn_times_to_skip_action",
                PunishPauseMode.pauseUntilLock.name()));
        homeLongPressEnabled = isHomeLongPressEnabled();
        callExemptEnabled = isCallExemptEnabled();
        passwordScreenExempt = isPasswordScreenExemptEnabled();
        isFreeMode = isFreeModeEnabled();
        lockScreenOptionEnabled = isLockScreenOptionEnabled();
        countPauseEnabled = isCountPauseEnabled();
        isConditionScreenOn = isConditionScreenOnEnabled();
        isAntiSystemUi = antiUninstall && PreferenceUtil.getBoolean("both_tag_anti_system_ui", false);
        inPomodoroRest = isPomodoroRestEnabled();
        isAntiSystemUiOnlyInMonitor = antiUninstall && PreferenceUtil.getBoolean("both_tag_anti_system_ui_only_in_monitor", false);
        isSuperStrickMode = PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false);
        isStrickMode = PreferenceUtil.getBoolean("both_tag_is_strick_mode", false);
        statisticsFrequency = PreferenceUtil.getInt("main_tag_statistics_frequency", 3000);
        muteController.shouldMute = isMuteEnabled();
        muteController.setPunishActive(isMuteDuringMonitorEnabled());
    }

    /**
     * Chooses the current and the punishing record from monitorList. Records whose isPaused() is
     * false are skipped. Among the rest, the first becomes current; the first whose checkComponent
     * returns true replaces it and becomes nextTask. Example: the pomodoro and the sleep monitor
     * both pass isPaused(), the pomodoro's checkComponent is false and the sleep monitor's is
     * true. Both fields then hold the sleep monitor, and the method returns true.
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
                candidate = null;
                break;
            }
            candidate = iterator.next();
            if (!candidate.isPaused()) {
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
            active = active == null ? candidate : active;
            if (candidate instanceof PomodoroSoundController) {
                pomodoroCounting = PomodoroSoundController.getInstance().isPunishActive();
                pomodoroResting = PomodoroSoundController.getInstance().isOnMonitoredAppNow();
                pomodoroChecked = true;
            }
            if (!candidate.checkComponent(isScreenOn, false, false, inPunishWhiteList, topComponent)) {
                continue;
            }
            if (Logger2.isFileLogEnabled()) {
                Logger2.d("MonitorHandler", "checkMonitorPunish=" + candidate.getClass().getSimpleName());
            }
            if (!(candidate instanceof PositivePomoMonitor) && !(candidate instanceof AntiUninstallMonitor)) {
                PositivePomoMonitor.getShared().onInterrupted(candidate);
            }
            active = candidate;
            punished = true;
            break;
        }
        // If the walk stopped before reaching the punish controller, its counting and resting
        // state is read directly so the two flags are current.
        if (!pomodoroChecked) {
            PomodoroSoundController.getInstance().isPaused();
            pomodoroCounting = PomodoroSoundController.getInstance().isPunishActive();
            pomodoroResting = PomodoroSoundController.getInstance().isOnMonitoredAppNow();
        }
        // Every record except the punishing one is reset. With no punishing record, none is reset.
        if (candidate != null) {
            for (PunishRecordBase m : monitorList) {
                if (m != candidate) {
                    m.onReset();
                }
            }
        }
        if (active == null && !SleepMonitor.getInstance().handling && !PomodoroMonitor.getInstance().inPomodoro) {
            EventBus.getDefault().post(new TextToggle(context.getString(R.string.foreground_notify_msg_no_handler), isScreenOn));
        }
        if (active != null) {
            newNext = candidate;
        }
        // A different nextTask makes the VPN and filter checks run again and refreshes the
        // notification 100 ms later.
        if (this.nextTask != newNext) {
            clearLockAndBlackList();
            runOnHandlerDelayed(() -> refreshNotification(), 100L);
        }
        this.currentSituation = active;
        this.nextTask = newNext;
        // Listeners only hear of a change when silentSwitch is off. The old punishing record is
        // named if there was one, else the old current one. Leaving the anti-uninstall monitor
        // also reruns the check.
        if ((active != oldCurrent || newNext != oldNext) && !silentSwitch) {
            if (oldNext != null) {
                notifySituationChanged(oldNext);
            } else if (oldCurrent != null) {
                notifySituationChanged(oldCurrent);
            }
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

    /**
     * Also stops DealBreakChecker's background check. Called on loop passes without an on-screen
     * punishment and on the hide paths of handlePunishStop.
     */
    public void decrementRunning() {
        eventCount--;
        dealBreakChecker.stopBackgroundCheck();
    }

    /**
     * Runs only while AlarmHelper.isMonitoring() is false. After 500 ms on the io scheduler, the
     * renew check and then the refund check run on the main thread, and the chain stops at the
     * first true. Errors are dropped. On completion, a refresh is posted if either check emitted a
     * value.
     */
    public final void startDelayedCheck() {
        if (!AlarmHelper.isMonitoring()) {
            boolean[] changed = new boolean[]{false};
            Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(this::shouldShowRenew)
                    .flatMap(this::loadRenewActivity)
                    .filter(v -> markAndNegate(changed, (Boolean) v))
                    .flatMap(v -> loadRefundActivity((Boolean) v))
                    .filter(v -> markAndNegateAlt(changed, (Boolean) v))
                    .subscribe(RxSchedulers.wrap(new ReactiveObserver<Boolean>() {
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
                        public void onSubscribe(@NonNull Disposable d) {
                        }
                    }));
        }
    }

    /**
     * Returns the first reason that blocks a pomodoro start, in this order: master switch off,
     * monitoring not running, a phone call, the anti-uninstall monitor punishing, or a
     * postponement of another record still running (shown with its end time). Otherwise it returns
     * the pomodoro monitor's own reason.
     */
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
            return context.getString(R.string.pomodoro_start_block_other_mode, getSituationTypeName(nextTask));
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

    /**
     * The usual way to rerun the loop. runMonitorCheck picks situations again and wakeUpMonitor
     * posts the main runnable at once; it runs inline on the monitor thread.
     */
    public void notifyMonitorChanged() {
        runOnHandler(this::runMonitorCheck);
    }

    /**
     * Built through instance(), which in this process is this object. It uses the current record
     * id, the white-list apps, the strict state and limit, the situation type and the current
     * title.
     */
    public synchronized UsageRecord buildStatus() {
        UsageRecord monitorStatus = new UsageRecord();
        monitorStatus.amount = instance().getCurrentRecordId();
        monitorStatus.enabled = !CollectionUtils.isEmpty(instance().getInstalledApps());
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
     * checkRunnable and lateCheckRunnable are one object, so both removals drop every pending
     * check, including the 5, 9 and 30 s posts of an earlier call. New checks are then posted at 2
     * and 10 s, plus 5, 9 and 30 s with includeFilterChecks.
     */
    public final void scheduleChecks(boolean includeFilterChecks) {
        monitorHandler.removeCallbacks(checkRunnable);
        monitorHandler.removeCallbacks(lateCheckRunnable);
        monitorHandler.postDelayed(checkRunnable, 2000L);
        monitorHandler.postDelayed(lateCheckRunnable, 10000L);
        if (includeFilterChecks) {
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
     * Decides whether the phone is usable and passes that to setScreenLocked. With
     * check_screen_state on, the power state alone counts; otherwise the screen must be on and the
     * keyguard unlocked. isInteractive is used from API 20, and isKeyguardLocked above API 16.
     */
    public final void checkScreenOn() {
        int sdkInt = Build.VERSION.SDK_INT;
        boolean powerScreenOn;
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
            unlocked = !(sdkInt > 16 ? keyguardManager.isKeyguardLocked() : keyguardManager.inKeyguardRestrictedInputMode());
            screenOn = unlocked;
        } else {
            screenOn = false;
        }
        lastScreenCheckTime = TimeUtil.now();
        if (Logger2.isFileLogEnabled()) {
            Logger2.d("MonitorHandler", "checkScreenOnNow powerScreenOn=" + powerScreenOn);
            Logger2.d("MonitorHandler", "checkScreenOnNow isKeyguard=" + unlocked);
            Logger2.d("MonitorHandler", "checkScreenOnNow isScreenOn=" + screenOn);
        }
        setScreenLocked(screenOn);
    }

    public String getCurrentPackage() {
        return whiteListManager.getStatusText();
    }

    public void onScreenStateChanged() {
        // 保存之前的状态，如果不同则更新
        boolean preScreenOn = isScreenOn;
        checkScreenOn();
        if (preScreenOn != isScreenOn) {
            refreshPunishState();
        }
    }

    /**
     * Ends a super-strict hold. Setting callState to -1 also drops the rapid-event threshold
     * override in ScreenBroadcastReceiver.
     */
    public void resetPunishState() {
        callHandled = false;
        callState = -1;
    }

    /**
     * 根据用户的设置显示清理通知
     */
    public boolean maybeShowFilteredNotice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return false;
        int noticeForClearMode = PreferenceUtil.getInt("both_tag_show_filtered_notice_after_punish",
                PreferenceUtil.getBoolean("use_clear_notice_show_after_punish", true) ? 1 : 0);
        Set<String> pendingPackages = filterNoticeHelper.getPendingApps();
        if (CollectionUtils.isEmpty(pendingPackages))
            return false;
        // Mode 0 only clears the deadline. Mode 2 resends and clears the list at once but returns
        // false. Mode 1 resends only once the deadline from checkFilteredNotice has passed, and
        // then returns true. Example: a deadline of T + 2000 and a call at T + 3000 resends and
        // returns true.
        if (noticeForClearMode == 0) {
            punishNoticeDeadline = Long.MAX_VALUE;
        } else if (noticeForClearMode == 2) {
            FilterNoticeHelper.resendFilterNotices(0L, 0L, pendingPackages);
            filterNoticeHelper.clearPendingApps();
        } else if (TimeUtil.now() > punishNoticeDeadline) {
            punishNoticeDeadline = Long.MAX_VALUE;
            FilterNoticeHelper.resendFilterNotices(0L, 0L, pendingPackages);
            filterNoticeHelper.clearPendingApps();
            return true;
        }
        return false;
    }

    public long getCurrentRemaining() {
        return currentSituation != null ? (long) currentSituation.getPunishDouble() : -1L;
    }

    public boolean isSuperStrickLocked() {
        return isMonitoring;
    }

    /**
     * Charges the minutes of the postponement used so far. Example: delayPunishMinute is 10 with
     * 419999 ms left; 419999 / 60000 is 6, so 4 minutes are charged and the records get
     * setDelay(6). delayPunishMillis is then set to now, so the next loop pass ends the
     * postponement and applies the remaining 6 minutes.
     */
    public final void tickPunishTime() {
        if (!delayPunishing) return;
        if (TimeUtil.now() > delayPunishMillis) return;
        // 按已经过去的分钟数扣减延迟惩罚时间
        int shouldPunishTime = delayPunishMinute - (int) ((delayPunishMillis - TimeUtil.now()) / 60000L);
        if (shouldPunishTime > 0) {
            if (PreferenceUtil.getBoolean("both_tag_share_delay_punish_time", false)) {
                for (PunishRecordBase m : monitorList) {
                    if (m.isFinished())
                        m.setDelay(delayPunishMinute - shouldPunishTime);
                }
                PointsManager.resumeDelayPunish(delayPunishMinute, shouldPunishTime);
            } else {
                // Without shared time, the punishing record gets the minutes. The current record
                // gets them instead when the postponement belongs to it and nothing punishes.
                if (isDelayCurrent()) {
                    if (nextTask != null)
                        nextTask.setDelay(delayPunishMinute - shouldPunishTime);
                    else if (currentSituation != null)
                        currentSituation.setDelay(delayPunishMinute - shouldPunishTime);
                } else {
                    if (nextTask != null)
                        nextTask.setDelay(delayPunishMinute - shouldPunishTime);
                }
                PointsManager.resumeDelayPunish(delayPunishMinute, shouldPunishTime);
            }
        }
        clearLockAndBlackList();
        delayPunishMillis = TimeUtil.now();
        delayPunishMinute -= shouldPunishTime;
    }

    /**
     * Acts only with monitoring off and the screen on. A queued punish result goes first, then
     * filtered notices. Nothing is shown while this app's PunishResultActivity is already in
     * front.
     */
    public final boolean shouldShowPunish() {
        if (!isMonitoring && isScreenOn) {
            // 惩罚结果页面已在前台时不再提示
            if (topComponent != null && TextUtils.equals(topComponent.getPackageName(), packageName)
                    && TextUtils.equals(topComponent.getClassName(), PunishResultActivity.class.getName())) {
                return false;
            }
            if (PunishQueue.showNextPendingResult()) {
                return true;
            }
            boolean hasFilteredNotice = maybeShowFilteredNotice();
            return hasFilteredNotice;
        }
        return false;
    }

    public boolean isAccessibilityOffShown() {
        if (MonitorTaskService.isAccessibilitySettingsOn(context)) {
            return false;
        }
        return hasWorkingTimer;
    }

    /**
     * Runs inline when called on the monitor looper and posts otherwise, so nested calls from the
     * loop take effect at once and in order. Nothing happens before monitorHandler exists.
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
        return superStrictMode;
    }

    public final void recordProcessStop(long processTime, String tag, String signal, boolean finished) {
        if (!isBothServiceEnabled) {
            signal = "process_stop";
            tag = "fake_process_stop";
        }
        AppUsageRecord.updateUsageState(processTime, tag, signal, finished);
    }

    public final void checkSuperStrickMode() {
        if (!callHandled && !isInCall && !isAlarmPaused) {
            if (!isMonitorEnabled && !hasPendingAlarm && !delayPunishing) {
                cacheManager.reset();
            }
        } else {
            cacheManager.resume();
        }
        if (!isMonitoring || isInCall || isAlarmPaused || !superStrictMode) return;
        if (callHandled) {
            if (isScreenOn) {
                if (inPunishWhiteList || inPunishActivity) {
                    countPaused = true;
                    return;
                }
                if (countPaused) {
                    duringHoldNonWhiteCount += 1;
                }
                if (Logger2.isFileLogEnabled()) {
                    Logger2.d("MonitorHandler", "checkSuperStrickMode duringHoldSuperStrickModeUseNonWhiteList=" + duringHoldNonWhiteCount);
                    Logger2.d("MonitorHandler", "checkSuperStrickMode isDuringHoldSuperStrickMode=" + callHandled);
                    Logger2.d("MonitorHandler", "checkSuperStrickMode isDuringHoldSuperStrickModeEverInPunishWhite=" + countPaused);
                    Logger2.d("MonitorHandler", "checkSuperStrickMode isInPunishWhiteList=" + inPunishWhiteList);
                    Logger2.d("MonitorHandler", "checkSuperStrickMode isInPunishActivity=" + inPunishActivity);
                    Logger2.d("MonitorHandler", "checkSuperStrickMode runningTopActivity=" + topComponent);
                    Logger2.d("MonitorHandler", "checkSuperStrickMode mWhiteList=" + whiteListPackages);
                    Logger2.d("MonitorHandler", "checkSuperStrickMode startHoldSuperStrickModeMillis=" + lastPunishTime);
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
                        Logger2.d("MonitorHandler", "checkSuperStrickMode startHoldSuperStrickModeMillis pass " + (TimeUtil.now() - lastPunishTime));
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
                    Logger2.d("MonitorHandler", "checkSuperStrickMode startHoldSuperStrickModeMillis pass " + (TimeUtil.now() - lastPunishTime));
                } else {
                    return;
                }
            }
        }
        if (AppState.isAccessibilityOrAdminActive(context)) {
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

    public boolean isAppMonitoring;
    public boolean isAppInstallEnabled;
    public long lastLeaveTime;
    public volatile boolean foregroundOnly;
    public volatile boolean isCheckEnabled;
    // 强力模式
    public boolean superStrictMode;
    public Runnable runnable;
    public volatile boolean enabled;
    public NoticeClockInChecker behaviorHelper;

    public final long nextCheckDelay() {
        if (isPunishActive) {
            if (isAccessibilityStable) {
                return 200L;
            }
            long minInterval = defaultIntervalMs;
            for (PunishRecordBase task : monitorList) {
                long nextDelay = task.computeLong(isPunishActive, isMonitoring, breakDealChecking, inPunishWhiteList);
                if (nextDelay < minInterval) {
                    minInterval = nextDelay;
                }
            }

            if (isMonitoring && breakDealChecking && !breakDealStarted && !delayPunishing && !AntiUninstallMonitor.getInstance().isPaused() && !alarmHelper.hasVpnOrNoticeRules) {
                return Math.max(60 * 1000L, minInterval);
            }
            return minInterval;
        }
        return 60 * 60 * 1000L;
    }

    public boolean isWhiteListStarting() {
        return isAccessibilityStable;
    }

    public void setScreenOn(boolean isScreenOn) {
        boolean notify = isScreenOn != isRunningCheck;
        isRunningCheck = isScreenOn;

        if (isRunningCheck && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_wechat_call", true) && alarmChecker.isUnlockScreenActive()) {
            EventLogger.logPause(R.string.monitor_handler_in_wechat_call_pause, R.string.open_condition_screen_on_pause_in_wechat_call);
            PunishViewController.getInstance().hideOpenConditionOnFinish();
        }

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
                alarmHelper.loadedListId = Long.MIN_VALUE;
            }
        }
        if (notify) {
            notifyMonitorChanged();
        }
    }

    public void handleTopActivity(ComponentName finalComponent, boolean isMonitoring, boolean justDetectMultiFront) {
        inPunishWhiteList = false;
        blocked = false;
        isPolicyDirty = false;
        isAppInstallEnabled = false;
        if (isPunishInfoShowing) {
            if (finalComponent == null || !ForegroundApp.isAllowed(finalComponent.getPackageName())) {
                return;
            }
        }
        if (finalComponent == null) {
            finalComponent = new ComponentName(context, GetAwayActivity.class);
        }
        String className = finalComponent.getClassName();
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
                if (usages != null) {
                    for (AppUsageWrapper appUsage : usages) {
                        MonitorBlackListSaver.AdvancedBlackSetting blackSetting = appUsage.setting;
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
                                MonitorBlackListSaver.AdvancedBlackSetting blackSetting = appUsage.setting;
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
                            if (multiCheckCrossPointUsage && checkCrossPointUsage) {
                                partialMatch = true;
                                HandlerUtil.postDelayed(MonitorHandler::recheckAfterFreeForm, 1000);
                                AppState.startLauncher(context);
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
                            AppState.startLauncher(context);
                            PunishAntiFreeFormWindowActivity.start(context);
                        } else if (!currentMatched && frontmostMatched) {
                            AppState.startLauncher(context);
                            PunishAntiFreeFormWindowActivity.start(context);
                        }
                    }
                }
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
            uiHandler.removeCallbacksAndMessages(null);
            long currentTime = TimeUtil.now();
            if ((currentTime - lastEventTime2) >= LOOP_INTERVAL) {
                isAccessibilityStable = false;
            }
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "getTopActivity isToStartWhiteList = true");
            }
        }
        if (breakDealChecking) {
            if (!breakDealStarted && !isAccessibilityStable && canMonitor && AlarmHelper.isMonitoringNotInRest()) {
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
        if (isMaxStrictMode()) {
            return true;
        } else if (superStrictMode && punishMode == PunishPauseMode.skipDirectly) {
            return false;
        } else if (currentSituation == null && situationFlags == 0) {
            return false;
        } else if (nextTask instanceof PomodoroSoundController && isStrictModeRunning()) {
            return false;
        } else if (!checkPaused) {
            return defaultAllowed;
        } else if ((currentSituation instanceof PomodoroMonitor) && (situationFlags & 1) == 1) {
            return true;
        } else if ((currentSituation instanceof PomodoroSoundController) && (situationFlags & 2) == 2) {
            return true;
        } else
            return (currentSituation instanceof SleepMonitor) && (situationFlags & 4) == 4;
    }

    public final void onPhoneCallStateChanged(boolean in) {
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

        boolean isChanged = in != hasPendingAlarm;
        hasPendingAlarm = in;
        if (hasPendingAlarm) {
            cacheManager.resume();
        }
        if (hasPendingAlarm && PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_call", true) && alarmChecker.isUnlockScreenActive()) {
            EventLogger.logPause(R.string.monitor_handler_in_call_pause, R.string.open_condition_screen_on_pause_in_call);
            PunishViewController.getInstance().hideOpenConditionOnFinish();
        }

        in = in && callEnabled;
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
            if (!(currentSituation instanceof PomodoroSoundController) && PomodoroSoundController.getInstance().isPaused())
                PomodoroSoundController.getInstance().resetLastCheckTime();
            clearLockAndBlackList();
        }
        isInCall = in;

        if (isChanged) {
            notifyMonitorChanged();
        }
    }

    public final void handleMatchedPackage(ComponentName component, String className) {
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
                if (!hasWorkingTimer && isAppInstallEnabled) {
                    inPunishWhiteList = true;
                }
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

    public final String getMonitorStateName() {
        if (!isPunishActive) {
            return "lock_screen";
        } else if (isInCall) {
            return "during_call";
        } else if ((currentSituation instanceof PomodoroMonitor)) {
            if (delayPunishing) {
                return "pomo_pause";
            } else if (!isMonitoring || !inPunishWhiteList) {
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
        } else if (currentSituation instanceof PomodoroSoundController) {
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
        return AppConfig.vpnEnabled ? lockCache.isUseVpn() : false;
    }

    public final synchronized void setScreenLocked(boolean locked) {
        boolean stateChanged = false;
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
            EventBus.getDefault().post(new UnlockStateChangedEvent(isPunishActive));
            TipViewController.getInstance().setActive(isPunishActive);
        }
    }

    public void resetBlackList() {
        alarmStateHelper.clearPendingApps();
    }

    public Set<String> copyWhiteList() {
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
        if (isMaxStrictMode()) {
            return 30;
        }
        if (superStrictMode && punishMode == PunishPauseMode.skipDirectly) {
            return 0;
        }
        if (currentSituation == null) {
            return 0;
        } else if (nextTask instanceof PomodoroSoundController && isStrictModeRunning()) {
            return 1;
        } else if (!checkPaused) {
            return defaultLimit;
        } else if (currentSituation instanceof PomodoroMonitor) {
            return PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0);
        } else if (currentSituation instanceof PomodoroSoundController) {
            return PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0);
        } else if (currentSituation instanceof SleepMonitor) {
            return PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0);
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
        int minutes = -1;
        if (delayPunishing) {
            long now = TimeUtil.now();
            if (now <= delayPunishMillis) {
                long remainingMillis = delayPunishMillis - TimeUtil.now();
                int elapsedMinutes = delayPunishMinute - (int) (remainingMillis / 60000);
                if (elapsedMinutes > 0) {
                    minutes = PointsManager.computeDelayPunishPoints(elapsedMinutes);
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
        if (this.topComponent != null && TextUtils.equals(this.topComponent.getPackageName(), pkg))
            changed = false;
        else
            prev = this.topComponent.getPackageName();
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
        this.topComponent = component;
        MonitorTaskService.onRunningTaskChanged(component);
        if (AppLog.isFileLogEnabled())
            AppLog.debug("MonitorHandler", "setRunningTopActivity " + component);
        if (changed) {
            GetAwayService.postNoticeText(pkg);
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
        lastLimit = Integer.MIN_VALUE;
    }

    public final void setUsageRecording(boolean enabled) {
        alarmHelper.updateViewInfo(enabled);
    }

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
            if (PreferenceUtil.getBoolean("both_tag_share_delay_punish_time", false)) {
                int delay = nextTask.getDelayMinutes();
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
        return 0;
    }

    public boolean isAlipayPaused(CharSequence packageName) {
        return TextUtils.equals("com.eg.android.AlipayGphone", packageName) && SystemClock.elapsedRealtime() < alipayWaitUntil;
    }

    public void updateScreenState(boolean isScreenOn, boolean immediate) {
        updateWithDefaultDelay(isScreenOn, false, immediate);
    }

    public static String pendingTag;
    public volatile long remindAfterMillis;
    public InstructionChecker instructionChecker;
    public long resumeAtMillis;
    public boolean forceAllFeatures;
    public boolean alwaysShowStatusBar;
    public boolean canShowPunish;
    public boolean showStatusBarInPomodoro;
    public boolean showStatusBarOnCondition;
    public long loopStartMillis;
    public PunishRecordBase currentPunishMonitor;
    public boolean shouldPunish;
    public volatile boolean pendingShowPunish;
    public volatile boolean isWechatCalling;
    public volatile boolean isQqCalling;
    public boolean isHome;
    public volatile long alipayAllowedUntil;
    public volatile boolean pauseDuringCall;
    public volatile boolean isUserPresent;
    public long sleepTime;
    public boolean punishViewShown;
    public boolean isSuspended;
    public boolean suppressPunishView;
    public long lastLoopMillis;
    public boolean isLockModeActive;
    public boolean isLauncherTop;
    public boolean usePunishActivity;
    public boolean punishTryDone;
    public boolean punishStepDone;
    public int punishTryCount;
    public int punishStepCount;
    public int punishStepIndex;
    public volatile boolean isStartPending;
    public long lastPermissionCheckMillis;
    public long lastCleanupMillis;
    public Runnable whiteListResetRunnable;
    public boolean fastPermissionCheck;
    public Runnable refreshRunnable;
    public Runnable resumeRunnable;
    public CallStateObserver callStateListener;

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
        return AntiUninstallMonitor.getInstance().getReasonLongMessage();
    }

    public boolean hasUsageAccessFlag() {
        return PomodoroSoundController.getInstance().isAllDayPunishing();
    }

    public void updateMonitorDelay(boolean stableDelayed, boolean canHidePop, boolean killProc, long delay) {
        applyMonitorState(stableDelayed, canHidePop, killProc, delay, 0L);
    }

    public List<AppUsageWrapper> getAppUsageList(String pkg) {
        return PomodoroSoundController.getInstance().getAppUsageList(pkg);
    }

    public boolean shouldAntiHuaweiSuperSave() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isAntiHuaweiSuperSavePower() : PreferenceUtil.getBoolean("both_tag_anti_hua_wei_super_save_power", false);
    }

    /**
     * 定时器处理，在这个方法中进行处理优先权问题
     */
    public final void runMainLoop() {
        if (!isMonitorProcess) {
            throw new RuntimeException("should only call MonitorHandler.mainRunnable in monitor process");
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "in run loop start");
        }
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
            boolean forceAll = forceAllFeatures;
            isVipFeatureActive = forceAll || isVipUser;
            isAdvancedWhiteListEnabled = forceAll || isAdvancedWhiteListEnabled;
            // 通话期间暂停监控
            if (pauseDuringCall) {
                updateTopActivity();
                recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), "during_call", countPaused);
                if (PomodoroSoundController.getInstance().isPaused()) {
                    PomodoroSoundController.getInstance().updateNowMillis();
                    PomodoroSoundController.getInstance().checkComponent(isScreenOn, false, true, punishViewShown, topComponent);
                }
                delayPunishHelper.releaseAudioFocus();
                lastLoopMillis = TimeUtil.now();
                EventBus.getDefault().post(new TextToggle(
                        context.getString(com.pl.getaway.getaway.R.string.foreground_notify_msg_incoming_phone), isScreenOn));
                EventBus.getDefault().postSticky(new BooleanHolder(true));
                if (PhoneAndVoiceCallHelper.getInstance().isInCall()) {
                    if (lockCache.checkVpnSetting()) {
                        ForbiddenConnectService.startOrStopVpn();
                    }
                    refreshFilterNoticesIfChanged();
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
                long delay = delayPunishMillis - TimeUtil.now();
                if (delay > 0L) {
                    updateTopActivity();
                    if (isPositivePomoActive()) {
                        notifyForegroundMessage();
                        chooseMonitorTarget();
                        if (!isPositivePomoActive()) {
                            delayPunishing = false;
                            delayPunishMillis = 0L;
                            delayPunishMinute = 0;
                            PreferenceUtil.putLong("monitor_tag_delay_punish_to_millis", 0L);
                            PreferenceUtil.putBoolean("monitor_tag_is_in_delay_punish", delayPunishing);
                            PreferenceUtil.putInt("monitor_tag_delay_punish_minute", delayPunishMinute);
                            clearLockAndBlackList();
                            monitorHandler.postDelayed(mainRunnable, 1000L);
                            MonitorTaskService.removeLastRunningTaskChangedComponentName();
                            return;
                        }
                        setUsageRecording(false);
                        recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), getMonitorStateName(), countPaused);
                    } else {
                        if (PomodoroSoundController.getInstance().isPaused()) {
                            PomodoroSoundController.getInstance().updateNowMillis();
                            PomodoroSoundController.getInstance().checkComponent(isScreenOn, false, true, punishViewShown, topComponent);
                        }
                        setUsageRecording(false);
                        recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), getMonitorStateName(), countPaused);
                        double delayMin = delay;
                        EventBus.getDefault().post(new TextToggle(
                                context.getString(com.pl.getaway.getaway.R.string.foreground_notify_msg_delay_punish,
                                        "" + (long) (delayMin / 60000.0), "" + (long) (delayMin % 60000.0 / 1000.0)),
                                isScreenOn));
                    }

                    if (lockCache.checkVpnSetting()) {
                        ForbiddenConnectService.startOrStopVpn();
                    }

                    refreshFilterNoticesIfChanged();
                    clearCallState();
                    if (isScreenOn) {
                        delayPunishHelper.releaseAudioFocus();
                    } else {
                        delayPunishHelper.refreshMute();
                    }

                    lastLoopMillis = TimeUtil.now();
                    EventBus.getDefault().postSticky(new BooleanHolder(true));
                    monitorHandler.postDelayed(mainRunnable, 1000L);
                    refreshOverlay();
                    return;
                }
                // 延时结束，把推迟的时间应用到任务上
                chooseMonitorTarget();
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
                if (pendingShowPunish && usePunishActivity && !punishViewShown && !suppressPunishView
                        && !pauseDuringAlarmRing && !pauseDuringCall && !delayPunishing
                        && canShowPunish && AlarmHelper.isMonitoringNotInRest()) {
                    PunishViewController.getInstance().showPunish();
                }
                pendingShowPunish = false;
                long now = TimeUtil.now();
                loopStartMillis = now;
                if (now - lastCleanupMillis > 600000L) {
                    periodicCleanup();
                    lastCleanupMillis = loopStartMillis;
                }
                if (fastPermissionCheck && loopStartMillis - lastPermissionCheckMillis >= 2000L) {
                    checkScreenOn();
                } else if (loopStartMillis - lastPermissionCheckMillis >= 3600000L) {
                    checkScreenOn();
                }
                updateTopActivity();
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
                    ForbiddenConnectService.startOrStopVpn();
                }
                refreshFilterNoticesIfChanged();
                clearCallState();
                if (isScreenOn) {
                    checkDealBreak(loopStartMillis);
                    behaviorHelper.check(false);
                }
                if (shouldPunish && isScreenOn) {
                    if (AppConfig.enabled && currentPunishMonitor instanceof InstantPunishRecord) {
                        EventBus.getDefault().postSticky(new BooleanHolder(!isScreenOn));
                        PunishViewController.getInstance().hidePunishOnFinish();
                    } else {
                        showPunish();
                    }
                    recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), getMonitorStateName(), countPaused);
                } else {
                    recordProcessStop(TimeUtil.now(), topComponent.getPackageName(), getMonitorStateName(), countPaused);
                    alarmHelper.punishViewMode = TipViewController.DisplayState.none;
                    decrementRunning();
                    alarmHelper.clearCurrentPackage();
                    if (!shouldPunish) {
                        punishViewShown = false;
                        inPunishActivity = false;
                        EventBus.getDefault().postSticky(new BooleanHolder(!isScreenOn));
                        if (usePunishActivity) {
                            PunishViewController.getInstance().detachActivity();
                        }
                        PunishViewController.getInstance().hidePunishOnFinish();
                    } else if (!isScreenOn) {
                        if (!punishViewShown && !hasPendingAlarm) {
                            PunishViewController.getInstance().hidePunishView();
                        } else {
                            EventBus.getDefault().postSticky(new BooleanHolder(!isScreenOn));
                            PunishViewController.getInstance().hidePunishView();
                        }
                        punishViewShown = false;
                        resetPauseCount();
                    } else {
                        punishViewShown = false;
                    }
                    PushToUseHelper.cancelBackToPunishNotice();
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
                    EventBus.getDefault().post(new TextToggle(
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
            try {
                EventBus.getDefault().postSticky(new BooleanHolder(!isScreenOn));
                PunishRecordBase currentMonitor = currentPunishMonitor;
                if (currentMonitor != null) {
                    currentMonitor.startPunish();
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
                    ForbiddenConnectService.startOrStopVpn();
                }
                refreshFilterNoticesIfChanged();
                clearCallState();
                accessibilityMonitor.updateSituation();
                delayPunishHelper.releaseAudioFocus();
                callStateListener.unregister();
                EventBus.getDefault().post(new TextToggle(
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
        if (stableDelayed && shouldAddAppLockerToWhiteList()) {
            removeDelayedTask(whiteListResetRunnable);
            synchronized (this) {
                whiteListPackages.addAll(currentPackageList);
            }
            postToMonitorThreadDelayed(whiteListResetRunnable, delay);
        }

        boolean usageUnstable = RunningTaskUtil.getInstance().isUsageUnstable();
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
        return isScreenOn && !breakDealChecking
                && dealBreakChecker.hasAccessPermissionUnstable() && TimeUtil.now() >= remindAfterMillis;
    }

    public boolean shouldAddAppLockerToWhiteList() {
        return PreferenceUtil.getBoolean("add_app_locker_to_white_list", true) && !CollectionUtils.isEmpty(currentPackageList);
    }

    public BaseSituationHandler getCurrentSituationHandler() {
        PunishRecordBase situation = this.currentSituation;
        if (situation instanceof PomodoroSoundController) {
            return PomodoroSoundController.getInstance().getPunishHandler();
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
        if (!ForbiddenConnectService.isRunning()) {
            return true;
        }
        if (lockCache.isUseVpn() && ForbiddenConnectService.getInstance() == null) {
            ForbiddenConnectService.startOrStopVpn();
        }
        return false;
    }

    public long getPomodoroRemainMillis() {
        return (long) PomodoroMonitor.getInstance().getPunishDouble();
    }

    public boolean shouldSilentAudioInPunish() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isAudioSilentInPunish() : PreferenceUtil.getBoolean("both_tag_audio_silent_in_punish", false);
    }

    public boolean isPausedOrMonitoring() {
        return isSuspended || punishViewShown || isStartPending;
    }

    public final void refreshOverlay() {
        alarmHelper.updateTipView();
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
            if (monitorRec.isSameRecord(currentSituation)) {
                hasMessage = true;
                String description = monitorRec.getPunishString();
                if (!TextUtils.isEmpty(description)) {
                    builder.append(description);
                    builder.append("\n");
                }
            }
        }
        if (isWechatCalling) {
            builder.insert(0,
                    context.getString(com.pl.getaway.getaway.R.string.monitor_handler_wechat_call_auto_add_whitelist));
        }
        if (isQqCalling) {
            builder.insert(0, context.getString(com.pl.getaway.getaway.R.string.monitor_handler_qq_call_auto_add_whitelist));
        }
        if (hasMessage) {
            EventBus.getDefault().post(new TextToggle(builder.toString(), isScreenOn));
        } else {
            EventBus.getDefault().post(new TextToggle(
                    context.getString(com.pl.getaway.getaway.R.string.foreground_notify_msg_no_handler), isScreenOn));
        }
    }

    public long getPunishRemainMillis() {
        if (isPunishActive()) {
            return (long) PomodoroSoundController.getInstance().getPunishDouble();
        }
        return -1L;
    }

    public boolean shouldCloseScreenInHome() {
        PunishStrickMoreSettingInJobConfig config = getStrictSettingConfig();
        return config != null ? config.isCloseScreenInHome() : PreferenceUtil.getBoolean("both_tag_close_screen_in_home", false);
    }

    public void requestMainLoop() {
        postToMonitorThread(() -> runMainLoopStatic());
    }

    public void runWithCallback(String request, @NonNull ResultCallback3<String> callback) {
        postToMonitorThread(() -> skipPunish(request, callback));
    }

    public PunishSituationHandler getPunishSituationHandler() {
        return PomodoroSoundController.getInstance().getPunishHandler();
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
        WhiteListManager holder = this.alarmHelper;
        // Long.MIN_VALUE makes the loaded list stale at once, so the white list is reloaded and
        // the new punishment is checked on the first pass.
        holder.loadedListId = Long.MIN_VALUE;
        holder.loaded = false;
        MonitorTaskService.removeLastRunningTaskChangedComponentName();
        this.alarmHelper.clearCurrentPackage();
        refreshPunishView(false);
        runOnHandler(() -> resetPunishState());
        PunishView.resetState();
        instance().notifyPunishStarted();
    }

    public static String foregroundPackage;
    public Runnable startPunishActivityRunnable;
    public final BroadcastReceiver screenReceiver;
    public volatile long lastAccessibilityCheckTime;
    public volatile boolean callFailed;
    public boolean delayPunishingInWhiteList;
    public volatile boolean isToStartWhiteList;
    public MediaMuteController mediaMuteController;
    public AppInstallReceiver alarmReceiver;
    public MonitorActionReceiver monitorReceiver;

    public final void skipPunish(String currentPackage, ResultCallback3<String> callback) {
        String triggerCode = "S2";
        synchronized (this) {
            PunishRecordBase currentSituation = this.currentSituation;
            if (currentSituation != null) {
                if (currentSituation instanceof PomodoroSoundController) {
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
        defaultTimeout = SHORT_WINDOW_MILLIS;
        EventBus.getDefault().post(new BooleanHolder());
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
            return PomodoroSoundController.getInstance().getHandlerSaverId();
        }
        return -1L;
    }

    public boolean isPauseInCall() {
        PunishStrickMoreSettingInJobConfig currentSettingInJobConfig = getEffectiveConfig();
        return currentSettingInJobConfig != null ? currentSettingInJobConfig.isPauseInCall() : PreferenceUtil.getBoolean("both_tag_is_pause_in_call", false);
    }

    public void switchSituation(PunishRecordBase punishRecord) {
        lastStopTime = TimeUtil.now();
        alarmHelper.loadedListId = Long.MIN_VALUE;
        MonitorTaskService.removeLastRunningTaskChangedComponentName();
        clearMonitorState();
        PushCenter.scheduleUpload();
        clearLockAndBlackList();
        PunishView.hideAll();
        PunishViewController.getInstance().hideOpenConditionView();
        if (punishRecord != PomodoroSoundController.getInstance() && PomodoroSoundController.getInstance().isPaused()) {
            if (!isPunishActive) {
                PomodoroSoundController.getInstance().updateNowMillis();
                PomodoroSoundController.getInstance().checkComponent(isPunishActive, true, false, inPunishWhiteList, topComponent);
            }
        }
    }

    public void startMonitor() {
        if (!isMonitorProcess)
            throw new RuntimeException("should only call MonitorHandler.start() in monitor process");
        if (!isBothServiceEnabled || !isAlarmRinging) {
            synchronized (this) {
                if (!isBothServiceEnabled || !isAlarmRinging) {
                    postRefreshState(true);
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
        return currentSettingInJobConfig != null ? currentSettingInJobConfig.isPauseInQQCall() : PreferenceUtil.getBoolean("both_tag_is_pause_in_qq_call", false);
    }

    public void postRefresh() {
        runOnHandler(this::applyPermissionSettings);
    }

    public void postPunishEvent(int i, String str) {
        postPunishEventWithCounts(i, str, 0, 0);
    }

    public final int getSituationType() {
        PunishRecordBase nextTask = this.nextTask;
        if (nextTask instanceof AntiUninstallMonitor) return 1;
        if (nextTask instanceof PositivePomoMonitor) return 2;
        if (nextTask instanceof PomodoroSoundController && isStrictModeRunning()) return 3;
        return 0;
    }

    public boolean isPauseInWeChatCall() {
        PunishStrickMoreSettingInJobConfig currentSettingInJobConfig = getEffectiveConfig();
        return currentSettingInJobConfig != null ? currentSettingInJobConfig.isPauseInWeChatCall() : PreferenceUtil.getBoolean("both_tag_is_pause_in_we_chat_call", false);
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

    public void onEvent(NameHolder event) {
        postToMonitorThread(() -> skipPunishForName(event));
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
        return currentSettingInJobConfig != null ? currentSettingInJobConfig.isSpeedUpPunishViewRecover() : PreferenceUtil.getBoolean("speed_up_punish_view_recover", false);
    }

    public void setDealBreakEndWindow(long delay) {
        dealBreakChecker.scheduleFloatCheck(delay);
    }

    public final void startPunishActivity() {
        if (isToStartWhiteList) {
            return;
        }
        if (hasWorkingTimer && isPolicyDirty && !delayPunishing) {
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
        boolean isTryContinue = now - lastAccessibilityCheckTime < 10 * 1000;
        lastAccessibilityCheckTime = now;
        if (resolveActivity == null || resolveActivity.activityInfo == null || resolveActivity.activityInfo.packageName == null) {
            accessibilityFailed = true;
            isAccessibilityStable = false;
            AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.reasonAccessibilityPermission);
            clearLockAndBlackList();
            instance().scheduleComponentState(true, null);
            ToastUtil.show(R.string.monitor_handler_cannot_start_accessibility_setting);
            return;
        }
        removeDelayedTask(appRemovedRunnable);
        postToMonitorThreadDelayed(appRemovedRunnable, 300);
        List<String> allowedPackages = new ArrayList<>();
        List<String> pendingPackages = new ArrayList<>();
        // the settings app and this app are whitelisted for a while so the user can grant the permission
        allowedPackages.add(resolveActivity.activityInfo.packageName);
        allowedPackages.add(packageName);
        if (AppState.isVivo) {
            allowedPackages.add("com.bbk.account");
            allowedPackages.add("com.android.permissioncontroller");
        }
        if (AppState.isXiaomi) {
            allowedPackages.add("com.miui.securitycenter");
        }
        allowedPackages.addAll(AppInfoUtil.getSystemWhitelistPackages());
        pendingPackages.add("com.tencent.mm");
        pendingPackages.add(MonitorHandler.WECHAT_PACKAGE_NAME);
        pendingPackages.add("com.tencent.mobileqq");
        pendingPackages.addAll(AppInfoUtil.getHomePackages(context));
        long autoAddDelay = PreferenceUtil.getLong("access_auto_add_to_white_list_millis", ServerConfig.DEFAULT_AUTO_ADD_TO_WHITE_LIST_MILLIS);
        long maxDelay = Math.max(8000L, autoAddDelay);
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
        postToMonitorThreadDelayed(MonitorHandler::refreshWhitelist, Math.min(3000L, autoAddDelay));
    }

    public synchronized String getCurrentSituationName() {
        return nextTask != null ? nextTask.getFirstDelayTag() : null;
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
        if (resolveActivity == null || resolveActivity.activityInfo == null || resolveActivity.activityInfo.packageName == null) {
            isActive = true;
            isScreenLocked = false;
            AntiUninstallMonitor.getInstance().stopBlockManually(NotifyStrings.reasonVpnPermission);
            clearLockAndBlackList();
            instance().scheduleComponentState(true, null);
            ToastUtil.show(R.string.monitor_handler_cannot_start_vpn_setting);
            return;
        }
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
        if (AppState.isVivo) {
            allowedPackages.add("com.bbk.account");
            allowedPackages.add("com.android.permissioncontroller");
        }
        if (AppState.isXiaomi) {
            allowedPackages.add("com.miui.securitycenter");
        }
        allowedPackages.addAll(AppInfoUtil.getSystemWhitelistPackages());
        pendingPackages.add("com.tencent.mm");
        pendingPackages.add(MonitorHandler.WECHAT_PACKAGE_NAME);
        pendingPackages.add("com.tencent.mobileqq");
        pendingPackages.addAll(AppInfoUtil.getHomePackages(context));
        long autoAddDelay = PreferenceUtil.getLong("vpn_auto_add_to_white_list_millis", 5000L);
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
        postToMonitorThreadDelayed(MonitorHandler::refreshWhitelist, Math.min(3000L, autoAddDelay));
    }

    public AppUsageWrapper[] getAppUsages() {
        return PomodoroSoundController.getInstance().getEffectApps();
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
        return PomodoroSoundController.getInstance().getMonitorApps();
    }

    public boolean isNetAppForbidden(String pkg) {
        return alarmStateHelper.isForbiddenConnectApp(pkg);
    }

    public final void setMonitorRunning(boolean running) {
        synchronized (this) {
            isBothServiceEnabled = running;
        }
        if (running) {
            AppUsageRecord.resetCurrentUsage();
            lockScreenReceiver.register(context);
            context.registerReceiver(screenReceiver, new IntentFilter("main_tag_alipay_unlock_payment_access"), Context.RECEIVER_NOT_EXPORTED);
            if (this.floatingWindowManager == null) {
                this.alarmReceiver.register(context);
            } else {
                this.floatingWindowManager.setFloatingEnabled(true);
            }
            callStateObserver.register();
            if (!PrivacyGuard.isChinaBrandChannel() && CollectionUtils.isEmpty(whiteListPackages)) {
                alarmReceiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED));
            }
        } else {
            clearLockAndBlackList();
            alarmStartTime = 0L;
            alipayWaitUntil = 0L;
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException e) {
            }
            try {
                callStateObserver.unregister();
                if (this.floatingWindowManager == null) {
                    this.alarmReceiver.unregister(context);
                } else {
                    this.floatingWindowManager.setFloatingEnabled(false);
                }
                this.lockScreenReceiver.unregister(context);
            } catch (Exception e) {
            }
            AppUsageRecord.resetCurrentUsage();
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
        if (startPunishFirst && componentName != null && canMonitor) {
            isPaused = startPunishFirst;
            handleTopActivity(componentName, startPunishFirst, false);
            if (hasWorkingTimer && !inPunishWhiteList && !inPunishActivity && !isAlarmPaused && !isInCall && !callNotified && AlarmHelper.isMonitoringNotInRest()) {
                PunishViewController.getInstance().showPunish();
                postToMonitorThreadDelayed(MonitorHandler::postStatusEventAlt, 300);
            }
        }
        Handler handler = monitorHandler;
        if (handler != null) {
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            GetAwayNotificationListenerService.refreshListenerComponent(context);
        }
        alarmStateHelper.useFilterNotice = false;
        alarmStateHelper.reloadSettings();
        refreshMonitorState();
    }

    public void startWeChatWhiteListing(long autoAddDelay) {
        synchronized (this) {
            if (isAutoPauseWechatOnBreakDeal() && breakDealChecking) {
                MonitorTaskService.getInstance().toStartBreakDealOfWeChat(autoAddDelay);
            }
            if (isAutoAddWhitelistOnBreakDeal()) {
                breakDealStarted = true;
            } else {
                return;
            }
            if (whiteListPackages != null) {
                boolean alreadyWhite = whiteListPackages.contains("com.tencent.mm");
                boolean doubleAlreadyWhite = whiteListPackages.contains(WECHAT_PACKAGE_NAME);
                List<String> systemWhiteList = AppInfoUtil.getSystemWhitelistPackages();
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
                if (delayedRunnable != null)
                    HandlerUtil.remove(delayedRunnable);
                HandlerUtil.postDelayed(delayedRunnable = () -> {
                    removeWechatFromWhitelist(alreadyWhite, doubleAlreadyWhite, originUsages, doubleAppUsages, autoAddDelay);
                }, autoAddDelay);
                postToMonitorThreadDelayed(checkRunnable, autoAddDelay);
            } else {
                HandlerUtil.postDelayed(delayedRunnable = this::resetWechatState, autoAddDelay);
            }
            clearLockAndBlackList();
            HandlerUtil.postDelayed(MonitorHandler::refreshWhitelist, 3000L);
        }
    }

    public ForbiddenConnectAppInfo[] getVpnForbiddenApps() {
        return lockCache.getForbiddenConnectApps();
    }

    public boolean isAccessibilityMode() {
        return currentSituation instanceof AntiUninstallMonitor;
    }

    public void startSleepCheck() {
        if (AlarmHelper.isMonitoring()) {
            HandlerUtil.postDelayed(this::initFlags, 1000L);
        }
    }

    public void handlePunishStop() {
        EventBus.getDefault().removeStickyEvent(BooleanHolder.class);
        if (!inPunishActivity) {
            if (inPunishWhiteList) {
                if (alarmHelper.hasVpnOrNoticeRules && !alarmHelper.checkCurrentApp()) {
                    if (RunningTaskUtil.getInstance().getMultiFrontCount() > 1) {
                        if (!hasWorkingTimer) {
                            AppState.startLauncher(context);
                        }
                        PunishAntiFreeFormWindowActivity.start(context);
                    }
                    if (!delayPunishing) {
                        startPunishActivity();
                        if (hasWorkingTimer) {
                            PunishViewController.getInstance().showPunish();
                        }
                    } else if (hasWorkingTimer) {
                        PunishViewController.getInstance().hidePunishOnFinish();
                    }
                    return;
                } else if (hasWorkingTimer) {
                    PunishViewController.getInstance().hidePunishOnFinish();
                }
                MonitorStatisticsSaver.savePunishWhiteListPlayTime(TimeUtil.getTodayStartMillis(), TimeUtil.now() - lastCheckedTime);
                uiHandler.removeCallbacksAndMessages(null);
                decrementRunning();
                PushToUseHelper.notifyBackToPunish(context);
            } else {
                alarmHelper.clearCurrentPackage();
                alarmHelper.punishViewMode = TipViewController.DisplayState.none;
                startPunishActivity();
                PushToUseHelper.cancelBackToPunishNotice();
            }
        } else {
            alarmHelper.punishViewMode = TipViewController.DisplayState.none;
            decrementRunning();
            alarmHelper.clearCurrentPackage();
            uiHandler.removeCallbacksAndMessages(null);
            if (hasWorkingTimer) {
                if (isPolicyDirty && !delayPunishing) {
                    PunishViewController.getInstance().showPunish();
                } else {
                    PunishViewController.getInstance().hidePunishOnFinish();
                }
            }
            PushToUseHelper.cancelBackToPunishNotice();
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "toStartPunishActivity isInPunishActivity=" + inPunishActivity);
            AppLog.debug("MonitorHandler", "toStartPunishActivity isInPunishWhiteList=" + inPunishWhiteList);
            AppLog.debug("MonitorHandler", "toStartPunishActivity isToStartWhiteList=" + isToStartWhiteList);
        }
    }

    public volatile boolean foregroundChecking;
    public String currentPackageName;
    public boolean isRunning;
    public CallStateObserver callStateObserver;

    public boolean recentReceived;
    public volatile boolean isBlockRequested;
    public volatile long lastAlarmEndTime;
    public volatile boolean isInCall2;
    public long lastHomeTime;
    public int pauseCount;

    public volatile List<String> runningPackages;
    public final SituationTrigger situationTrigger;
    public long lastRefreshTime;
    public boolean needRefresh;
    public boolean started;
    public boolean screenLocked;

    //region members that callers use beside the ones above

    /**
     * Pause while a pomodoro or punish monitor is idle, and the longest pause between two of its
     * checks; they follow applyTimeLimits.
     */
    public static long defaultCheckInterval = SHORT_WINDOW_MILLIS;
    public static long defaultScreenCheckInterval = shortCheckIntervalMs;
    public static long defaultIdleCheckInterval = PUNISH_WINDOW_MILLIS;

    public static MonitorHandler getInstance() {
        return instance();
    }

    public PunishStrickMoreSettingInJobConfig getStrictSettingConfig() {
        return getEffectiveConfig();
    }

    public final void refreshSituations() {
        flushState();
    }

    public final void updateForeground() {
        refreshNotification();
    }

    public final void updateNotification() {
        refreshNotification();
    }

    public final void checkScreenState() {
        checkScreenOn();
    }

    /**
     * Keeps the time of the previous home or recent key beside the current one.
     */
    public final void updateEventTime() {
        lastEventCheckTime = lastHomeTime;
        lastHomeTime = TimeUtil.now();
    }

    public final void loadLocks() {
        alarmHelper.loadedListId = Long.MIN_VALUE;
        clearLockAndBlackList();
    }

    public final void reloadAppCategories(boolean refreshPages) {
        AppCategoryHelper.reloadCache();
        if (refreshPages) {
            PageUninstallHelper.getInstance().refresh();
        }
    }

    public static void checkThread() {
        assertInHandlerThread();
    }

    public static void ensureMonitorThread() {
        assertInHandlerThread();
    }

    public static void assertMonitorThread() {
        assertInHandlerThread();
    }

    public boolean isOnMonitorThread() {
        return Thread.currentThread() == monitorThread;
    }

    public void runInMonitorThread(Runnable runnable) {
        runOnHandler(runnable);
    }

    public void runOnHandlerDelayed(Runnable runnable, long delay) {
        postToMonitorThreadDelayed(runnable, delay);
    }

    public void post(Runnable runnable) {
        postToMonitorThread(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        postToMonitorThreadDelayed(runnable, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        removeDelayedTask(runnable);
    }

    public void removeTask(Runnable runnable) {
        removeDelayedTask(runnable);
    }

    public Looper getWorkerLooper() {
        return monitorThread.getLooper();
    }

    /**
     * A punishment started by a key or gesture: the reason is logged and the punish screen shown.
     */
    public static void startPunish(MonitorHandler handler, String reason) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "startPunish reason=" + reason);
        }
        handler.startPunishActivity();
    }

    //region state the receivers read and write
    public static boolean isScreenOn(MonitorHandler handler) {
        return handler.isScreenOn;
    }

    public static void setScreenOnFlag(MonitorHandler handler, boolean screenOn) {
        handler.isScreenOn = screenOn;
    }

    /**
     * True while the screen is on and unlocked, which is the state the receivers pass on.
     */
    public static boolean isKeyguardLocked(MonitorHandler handler) {
        return handler.isPunishActive;
    }

    public static void setPunishScreenState(MonitorHandler handler, boolean unlocked) {
        handler.setScreenLocked(unlocked);
    }

    public static void setLockedState(MonitorHandler handler, boolean locked) {
        handler.isLocked = locked;
    }

    public static void refreshAfterPunishStatic(MonitorHandler handler) {
        handler.refreshAfterPunish();
    }

    public static void refreshMonitorStatus(MonitorHandler handler) {
        handler.onScreenStateChanged();
    }

    public static void refreshDisplayState(MonitorHandler handler, boolean screenOn) {
        handler.updateScreenState(screenOn, false);
    }

    public static void updateCheckPaused(MonitorHandler handler) {
        handler.checkPaused = handler.isPunishActive && !handler.isInCall && !handler.isAlarmPaused;
    }

    public static int getPunishState(MonitorHandler handler) {
        return handler.callState;
    }

    public static void setPunishState(MonitorHandler handler, int state) {
        handler.callState = state;
    }

    public static void setPauseMinute(MonitorHandler handler, int minutes) {
        handler.postPunishEvent(minutes, "rapid_screen_switch");
    }

    public static void clearPunishCache(MonitorHandler handler) {
        handler.clearLockAndBlackList();
    }

    public static boolean isPunishActive(MonitorHandler handler) {
        return handler.isPunishActive;
    }

    public static long getDelayPunishMillis(MonitorHandler handler) {
        return handler.delayPunishMillis;
    }

    public static void setDelayPunishMillis(MonitorHandler handler, long millis) {
        handler.delayPunishMillis = millis;
    }

    public static boolean isAlarmHandlerReady(MonitorHandler handler) {
        return handler.isBothServiceEnabled;
    }

    public static void handleUnlock(MonitorHandler handler) {
        handler.setScreenLocked(true);
    }

    public static void refreshNextAlarm(MonitorHandler handler) {
        handler.updateAlarmWindow();
    }

    public static long getNextAlarmMillis(MonitorHandler handler) {
        return handler.nextAlarmStartMillis;
    }

    public static ActivityStateTracker getActivityStateTracker(MonitorHandler handler) {
        return handler.activityTracker;
    }

    public static void updateAlarmStart(MonitorHandler handler, long millis) {
        handler.alarmStartMillis = millis;
        handler.alarmStartTime = millis;
    }

    public static void setCallingState(MonitorHandler handler, boolean inCall) {
        handler.inPhoneCall = inCall;
        handler.pauseDuringCall = inCall && handler.isPauseInCall();
        handler.onPhoneCallStateChanged(inCall);
    }

    public static Handler getMainHandler(MonitorHandler handler) {
        return handler.uiHandler;
    }

    public static boolean shouldPunishHome(MonitorHandler handler) {
        return handler.shouldCloseScreenInHome();
    }

    public static boolean shouldPunishRecent(MonitorHandler handler) {
        return handler.shouldCloseScreenInRecentTask();
    }

    public static boolean isKeyEventAllowed(MonitorHandler handler) {
        return handler.isAntiSystemUi || handler.isAntiSystemUiOnlyInMonitor;
    }

    public static long getLastTouchTime(MonitorHandler handler) {
        return handler.lastEventTime;
    }

    public static long getLastBackTime(MonitorHandler handler) {
        return handler.lastEventMillis;
    }

    public static long getLastRecentTime(MonitorHandler handler) {
        return handler.lastEventCheckTime;
    }

    public static boolean isRecentBlockEnabled(MonitorHandler handler) {
        return handler.isScreenLocked2;
    }

    public static String getRecentBlockPackage(MonitorHandler handler) {
        return handler.foregroundPackage;
    }

    public static List<PunishRecordBase> getMonitorList(MonitorHandler handler) {
        return handler.monitorList;
    }

    public static void refreshAfterDateChangeStatic(MonitorHandler handler) {
        handler.resetMonitorState();
    }

    public static PunishHandlerManager getPunishManager(MonitorHandler handler) {
        return PunishHandlerManager.getInstance();
    }

    public static void setDateChangeFlag(MonitorHandler handler, boolean changed) {
        handler.needRefresh = changed;
    }

    public static void setLastAlarmTime2(MonitorHandler handler, long millis) {
        handler.lastAlarmTime2 = millis;
    }

    public static void recordSettingsTime(MonitorHandler handler) {
        handler.lastSettingsTime = TimeUtil.now();
    }

    public static void refreshPunishStatus(MonitorHandler handler) {
        handler.applyPermissionSettings();
    }

    public static void refreshMonitorState(MonitorHandler handler) {
        handler.refreshMonitorState();
    }

    public static AppInstallReceiver getAppInstallReceiver(MonitorHandler handler) {
        return handler.alarmReceiver;
    }

    public static DealBreakChecker getDealBreakChecker(MonitorHandler handler) {
        return handler.dealBreakChecker;
    }

    public static void refreshMonitor(MonitorHandler handler) {
        handler.wakeUpMonitor(false, null);
    }

    public static void resumePunish(MonitorHandler handler) {
        handler.delayPunishMillis = TimeUtil.now();
    }

    public static Runnable getSettingPermissionRunnable(MonitorHandler handler) {
        return handler.appRemovedRunnable;
    }

    public static boolean isMonitorRunning(MonitorHandler handler) {
        return handler.isBothServiceEnabled;
    }

    public static void setUserSwitched(MonitorHandler handler, boolean switched) {
        handler.hasAccessibility = switched;
        handler.hasDeviceAdmin = switched;
        handler.postRefreshState();
    }

    public static void applyPendingState(MonitorHandler handler, boolean changed) {
        if (changed) {
            handler.postRefresh();
        }
    }
    //endregion

    //region monitor state
    public void refreshState() {
        flushState();
        notifyMonitorChanged();
    }

    public void refreshMonitors() {
        refreshMonitorState();
    }

    public void refreshMonitorState() {
        situationDirty = true;
        wakeUpMonitor(false, null);
    }

    /**
     * Picks the current and the punishing situation again and re-reads their settings.
     */
    public void flushState() {
        situationDirty = true;
        checkMonitorPunish();
        updateSituationState();
    }

    public void flushMonitorState() {
        flushState();
    }

    public final void runMonitorCheck() {
        flushState();
        wakeUpMonitor(false, null);
    }

    public final void runPeriodicCheck() {
        checkVpnPermission();
        checkAccessibilityPermission();
    }

    public final void runResumeCheck() {
        onResumeMonitor();
        wakeUpMonitor(false, null);
    }

    public final void scheduleStateCheck() {
        postToMonitorThread(this::runMonitorCheck);
    }

    public final void onMonitorEvent() {
        clearLockAndBlackList();
        flushState();
    }

    public final void onServiceFrontActivity() {
        lastEventTime2 = TimeUtil.now();
        isAccessibilityStable = true;
    }

    public final void runMainLoopStatic() {
        if (isMonitorProcess) {
            runMainLoop();
        }
    }

    public final void refreshMonitorEnabled() {
        isMonitorEnabled = PreferenceUtil.getBoolean("both_tag_is_run_service", true) && isBothServiceEnabled;
        isCheckEnabled = true;
        wakeUpMonitor(false, null);
    }

    public final void reloadMonitor() {
        clearLockAndBlackList();
        refreshMonitorEnabled();
    }

    public final void doRestart(boolean reload) {
        if (reload) {
            restartMonitor(true);
        }
        refreshMonitorEnabled();
    }

    public final void doReset() {
        resetSituation();
        flushState();
    }

    public final void refreshComponent() {
        updateComponentState(false, null);
    }

    public final void updateComponentState(boolean block, ComponentName component) {
        blocked = block;
        if (component != null) {
            setRunningTopActivity(component);
        }
        wakeUpMonitor(block, component);
    }

    /**
     * Chooses the situation for this pass of the loop; true when one of them asks to punish.
     */
    public final boolean chooseMonitorTarget() {
        shouldPunish = checkMonitorPunish();
        currentPunishMonitor = nextTask;
        return shouldPunish;
    }

    public final void syncCheckState() {
        updateSituationState();
        hasWorkingTimer = monitorEnabled && blockApps;
    }

    /**
     * Reads the default monitor settings that apply while no situation supplies its own.
     */
    public final void loadConfig() {
        situationModeEnabled = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
        defaultBlockApps = PreferenceUtil.getBoolean("both_tag_punish_block_apps", true);
        defaultMonitorOthers = PreferenceUtil.getBoolean("both_tag_monitor_others", false);
        defaultAllowed = !isSuperStrickMode;
        defaultLimit = isStrickMode ? 1 : 0;
        superStrictMode = isSuperStrickMode;
        situationFlags = PreferenceUtil.getInt("both_tag_strick_situation_flags", 0);
    }

    public final void clearCallState() {
        if (!PhoneAndVoiceCallHelper.getInstance().isInCall()) {
            pauseDuringCall = false;
            isInCall = false;
        }
    }

    public final void periodicCleanup() {
        RunningTaskUtil.getInstance().resetState();
        SystemWhiteListCache.clear();
    }

    public final void checkDealBreak(long now) {
        if (breakDealChecking && now - lastCheckTime >= 60_000L) {
            lastCheckTime = now;
            dealBreakChecker.checkAndBreak(false, false, 5, "");
        }
    }

    /**
     * Opens the lock screen through handlePunishStop (logged as toStartPunishActivity), which first
     * drops the stored lock-ended event that would close the page as it opens.
     */
    public final void showPunish() {
        punishViewShown = true;
        handlePunishStop();
    }

    public final void refreshPunishState() {
        applyTimeLimits();
        notifyMonitorChanged();
    }

    public final void refreshPunishView(boolean show) {
        if (show) {
            PunishViewController.getInstance().showPunish();
        } else {
            PunishViewController.getInstance().hidePunishOnFinish();
        }
    }

    public final void notifyPunishStarted() {
        EventBus.getDefault().post(new AppMonitorEvent());
    }

    public final void notifySituationChanged(PunishRecordBase situation) {
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("MonitorHandler", "situation changed from " + getSituationTypeName(situation));
        }
        postStatusEvent();
        refreshNotification();
    }

    public void refreshNotification() {
        notifyForegroundMessage();
        GetAwayService.refreshForegroundContent();
    }

    public final void clearMonitorState() {
        currentPackageList.clear();
        clearLockAndBlackList();
    }

    public final void clearStateFlags() {
        blocked = false;
        deferredPunish = false;
        isPolicyDirty = false;
        isAppInstallEnabled = false;
    }

    public final void resetPauseCount() {
        pauseCount = 0;
        countPaused = false;
        duringHoldNonWhiteCount = 0;
    }

    public final void resetCallHandled() {
        callHandled = false;
        callState = -1;
        callNotified = false;
    }

    public final void resetVpnState() {
        vpnPunishStarted = false;
        lockCache.resetCheck();
    }

    public final void applyDeviceSettings(boolean refreshLaunchers) {
        refreshLauncherList(refreshLaunchers);
        updateHideActivityFlag();
        applyTimeLimits();
    }

    public final void refreshTopActivity() {
        accessibilityHelper.setFocusedComponent(MonitorTaskService.getCurrentFrontActivity());
    }

    public final void updateLeaveState() {
        lastLeaveTime = TimeUtil.now();
        lastCheckedTime = lastLeaveTime;
    }

    public final void updateTimer(boolean enabled) {
        hasWorkingTimer = enabled;
        wakeUpMonitor(false, null);
    }

    public final void checkApp(ApplicationInfo info, boolean immediate) {
        if (info != null && isInBlackList(info.packageName)) {
            removeAppInfo(info, immediate);
        }
    }

    public final void refreshHandlerState() {
        updateSituationState();
        applyTimeLimits();
    }

    public final void performCheck(boolean immediate) {
        if (immediate) {
            runMonitorCheck();
        } else {
            scheduleCheck();
        }
    }

    public final void checkTopChanged() {
        hasTopChanged = true;
    }

    public final void onAlarmRingEnd() {
        pauseDuringAlarmRing = false;
        inAlarm = false;
        notifyMonitorChanged();
    }

    public final void afterPermissionPunish() {
        permissionPunishStarted = false;
        wakeUpMonitor(false, null);
    }

    public static void recheckAfterFreeForm() {
        instance().notifyMonitorChanged();
    }

    public static void refreshWhitelist() {
        instance().clearLockAndBlackList();
    }

    public final void recheck() {
        clearLockAndBlackList();
        notifyMonitorChanged();
    }
    //endregion

    //region queries
    public final boolean isAccessibilityRevoked() {
        return accessibilityStarted && !MonitorTaskService.isAccessibilitySettingsOn(context);
    }

    public final boolean isUsageAccessRevoked() {
        return permissionPunishStarted && !accessibilityHelper.hasUsageAccess();
    }

    public final boolean isVpnRevoked() {
        return lockCache.isUseVpn() && !LocalVPNActivity.isVpnPrepared();
    }

    public final boolean isVpnNotRunning() {
        return !ForbiddenConnectService.isRunning();
    }

    public final boolean isTemporarilyAllowed(String packageName) {
        return punishWhiteList.contains(packageName) || isAlipayPaused(packageName);
    }

    public final boolean isInPunishWhiteList(String packageName) {
        return isPackageAllowed(packageName);
    }

    public final boolean isInBlackList(String packageName) {
        return isPunishedPackage(packageName);
    }

    public final boolean isStrictModeRunning() {
        return isStrickMode && PomodoroSoundController.getInstance().isPunishActive();
    }

    public final boolean isMaxStrictMode() {
        return isSuperStrickMode && isStrickMode;
    }

    public final boolean isDelayCurrent() {
        return nextTask == null || nextTask == currentSituation;
    }

    public boolean isPositivePomoActive() {
        return isPositivePomoRunning();
    }

    public boolean isPomodoroActive() {
        return currentSituation instanceof PomodoroMonitor;
    }

    public boolean isSleepSituationActive() {
        return currentSituation instanceof SleepMonitor;
    }

    public boolean isPunishActive() {
        return currentSituation instanceof PomodoroSoundController;
    }

    public final boolean isStatusBarConditionMet() {
        return openConditionChecker.isUnlockScreenActive();
    }

    public final boolean isHomeLongPressEnabled() {
        return PreferenceUtil.getBoolean("both_tag_home_long_press", false);
    }

    public final boolean isCallExemptEnabled() {
        return PreferenceUtil.getBoolean("both_tag_is_pause_in_call", false);
    }

    public final boolean isPasswordScreenExemptEnabled() {
        return PreferenceUtil.getBoolean("both_tag_password_screen_exempt", true);
    }

    public final boolean isFreeModeEnabled() {
        return PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false);
    }

    public final boolean isLockScreenOptionEnabled() {
        return PreferenceUtil.getBoolean("both_tag_punish_over_wake_screen", false);
    }

    public final boolean isCountPauseEnabled() {
        return PreferenceUtil.getBoolean("both_tag_share_delay_punish_time", false);
    }

    public final boolean isConditionScreenOnEnabled() {
        return PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_qq_call", true);
    }

    public final boolean isPomodoroRestEnabled() {
        return PreferenceUtil.getBoolean("monitor_tag_is_in_pomodoro_rest", false);
    }

    public final boolean isMuteEnabled() {
        return shouldSilentAudioInPunish();
    }

    public final boolean isMuteDuringMonitorEnabled() {
        return shouldVolumeDownInPunish();
    }

    public long getCurrentRecordId() {
        PunishRecordBase situation = currentSituation;
        return situation == null ? -1L : situation.getRowId();
    }

    public int getCurrentMode() {
        return getSituationType();
    }

    public String getCurrentTaskName() {
        return getSituationTitle();
    }

    public String getCurrentTag() {
        return getCurrentSituationName();
    }

    public ComponentName getTopComponent() {
        return topComponent;
    }

    public ComponentName getCurrentComponent() {
        return topComponent;
    }

    public void setForegroundComponent(ComponentName component) {
        setRunningTopActivity(component);
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    public boolean isReady() {
        return isBothServiceEnabled;
    }

    public boolean isServiceReady() {
        return isBothServiceEnabled && isAlarmRinging;
    }

    public boolean isUsageMonitorReady() {
        return isBothServiceEnabled;
    }

    public boolean isPositivePomodoro() {
        return isPositivePomoRunning();
    }

    public boolean isPositivePomodoroRest() {
        return PreferenceUtil.getBoolean("monitor_tag_is_in_pomodoro_rest", false);
    }

    public long getSituationRemainTime() {
        return PomodoroMonitor.getInstance().getSaverId();
    }

    public boolean canResumePunish() {
        return delayPunishing;
    }

    public boolean shouldVibrateNotice() {
        return !isInCall && !isAlarmPaused;
    }

    public boolean hasTopChanged() {
        boolean changed = hasTopChanged;
        hasTopChanged = false;
        return changed;
    }

    public boolean hasRequiredPermission() {
        return MonitorTaskService.isAccessibilityStable(context) || AppState.isDeviceAdminActive(context);
    }

    public boolean isHome() {
        return isInAllowedPackages(topComponent.getPackageName());
    }

    public boolean isInSleep() {
        return isSleepSituation() || isSleepSituationActive();
    }

    public boolean isSelfProtected() {
        return isAccessibilityMode();
    }

    public boolean isAntiSystemUiActive() {
        return isAntiSystemUi || (isAntiSystemUiOnlyInMonitor && isMonitoring);
    }

    public boolean isChatAppExempt() {
        return isAuthorized;
    }

    public boolean isIgnoredPackage(String packageName) {
        return TextUtils.equals(packageName, this.packageName) || isInAllowedPackages(packageName);
    }

    public boolean isMonitorActive() {
        return isMonitoring;
    }

    public boolean isMonitorPaused() {
        return delayPunishing;
    }

    public boolean isMonitorStopped() {
        return !isBothServiceEnabled;
    }

    public boolean isPunishForceFinished() {
        return !shouldPunish;
    }

    public void markPunishShown() {
        punishViewShown = true;
        inPunishActivity = true;
    }

    public boolean shouldBackToLauncher() {
        return isMonitoring && !delayPunishing;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        isSuspended = paused;
        notifyMonitorChanged();
    }

    public void refresh() {
        notifyMonitorChanged();
    }

    public boolean isNotifyEnabled() {
        return isScreenOn;
    }

    public boolean isShowNotification() {
        return isScreenOn;
    }

    public String getNotificationMode() {
        return "getaway_other";
    }

    public boolean isNetworkControlEnabled() {
        return isLockModeActive();
    }

    public boolean isNetworkForbidden(String packageName) {
        return isVpnAppForbidden(packageName);
    }

    public boolean isNotificationForbidden(String packageName) {
        return isNetAppForbidden(packageName);
    }

    public Set<String> getBlockedPackages() {
        return lockCache.getForbiddenApps();
    }

    public List<String> getNetworkWhiteList() {
        return getAllowList();
    }

    public List<String> getNotificationWhiteList() {
        return getBlockList();
    }

    public List<AppUsageWrapper> getWhiteListUsageWrappers(String packageName) {
        return getAppUsages(packageName);
    }

    public List<AppUsageWrapper> getBlackListUsageWrappers(String packageName) {
        return getAppUsageList(packageName);
    }

    public long getLastBlockTime() {
        return lastInstallTime;
    }

    public void onMonitorListChanged() {
        refreshMonitorState();
    }

    public void checkMonitorNow(PunishRecordBase record) {
        notifyMonitorChanged();
    }

    /**
     * As the VPN check consumes lockCache.resetCheck(), this consumes the filter helper's
     * reloadSettings(): a changed filter switch or list is handed to the notification listener, and
     * apps no longer filtered get their filtered notices back.
     */
    private void refreshFilterNoticesIfChanged() {
        if (alarmStateHelper.updateFilterNotices()) {
            GetAwayNotificationListenerService.refreshFilterNotice();
            checkFilteredNotice();
        }
    }

    /** A monitor ended its job: the check that picks the next runs after the caller's own end. */
    public void onMonitorFinished(PunishRecordBase record) {
        switchSituation(record);
        post(this::runMonitorCheck);
    }

    public void onMediaVolumeRaised() {
        if (isPunishActive(this)) {
            delayPunishHelper.refreshMute();
        }
    }

    public void delayPunish(int minutes, String reason) {
        postPunishEvent(minutes, reason);
    }

    public void applySettings(boolean refreshLaunchers) {
        applyDeviceSettings(refreshLaunchers);
    }

    public void resetState() {
        postReset();
    }

    public void handleOpenRequest() {
        handleOpenConditionPause();
    }

    public void refreshDealAccess() {
        dealBreakChecker.loadDealDescs(true);
    }

    /** Picks the current and the punishing situation again, without waking the main loop that calls it. */
    public static void syncState() {
        instance().flushState();
    }

    public void initAllowedPackages() {
        allowedPackages = AppInfoUtil.getHomePackages(context);
    }

    public boolean isUsageEnabled() {
        return isScreenOn;
    }

    public boolean isIntervalEnabled() {
        return isScreenOn && !delayPunishing;
    }

    public boolean isInJobEnabled() {
        return currentSituation != null;
    }

    public boolean isAllDayEnabled() {
        return hasUsageAccessFlag();
    }

    /**
     * Sends the user to a settings screen: the broadcast that lets the screen through the punish
     * view for a while is sent first.
     */
    public static void handleIntent(Context context, Intent intent) {
        if (intent.getComponent() == null && intent.getAction() != null && intent.getAction().startsWith("getaway")) {
            context.sendBroadcast(intent);
            return;
        }
        sendSettingPermissionBroadcast(context, intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void prepareIntent(Context context, Intent intent) {
        sendSettingPermissionBroadcast(context, intent);
    }

    public static void onVpnPermissionRequired(Context context, Intent intent) {
        sendSettingPermissionBroadcast(context, intent);
    }
    //endregion
    //endregion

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
                if (MonitorHandler.isPunishActive(MonitorHandler.this)) {
                    MonitorHandler handler = MonitorHandler.this;
                    // 延长惩罚时间
                    MonitorHandler.setDelayPunishMillis(handler, MonitorHandler.getDelayPunishMillis(handler) + 10000L);
                }
            }
        }
    }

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
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                PushCenter.checkConnectionState(MonitorHandler.isKeyguardLocked(MonitorHandler.this));
                LeanCloudEntity.stopNewTime();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (!MonitorHandler.isAlarmHandlerReady(MonitorHandler.this)) {
                    MonitorHandler.handleUnlock(MonitorHandler.this);
                }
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

        public boolean isRapidEvent(int threshold) {
            long currentTime = TimeUtil.now();
            if (currentTime - lastActionTime < 2000L && currentTime - windowStart < 20000L) {
                int count = ++actionCount;
                lastActionTime = currentTime;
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
            if (action == null) {
                return;
            }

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
                alarmReset = true;
                if (isMonitorEnabled) {
                    if (PreferenceUtil.getBoolean("both_tag_is_pause_in_alarm", false)) {
                        isAlarmPaused = true;
                        MonitorHandler.getActivityStateTracker(MonitorHandler.this).resume();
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
                isAlarmPaused = false;
                alarmReset = false;
                clearLockAndBlackList();
                onScreenStateChanged();
                MonitorHandler.refreshDisplayState(MonitorHandler.this, true);
            }
        }

    }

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

        public final void postCallState(final int state) {
            final CallStateObserver observer = this;
            runOnHandler(new Runnable() {
                @Override
                public void run() {
                    observer.applyCallState(state);
                }
            });
        }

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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        GetAwayNotificationListenerService
                                .setFilterNotice(false, isMonitoring, copyWhiteList());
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
                                .setFilterNotice(false, isMonitoring, copyWhiteList());
                    }
                    PunishViewController.getInstance().postShowIncomingCall();
                    break;
            }
        }

        public void register() {
            PhoneAndVoiceCallHelper.getInstance().addListener(callListener);
        }

        public void unregister() {
            PhoneAndVoiceCallHelper.getInstance().removeListener(callListener);
        }
    }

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
            final boolean isNeedContinue = AppState.needsOverlayPermission(MonitorHandler
                    .this.context);
            MonitorHandler.setLockedState(MonitorHandler.this, !isNeedContinue);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                MonitorHandler.setScreenOnFlag(MonitorHandler.this, true);
                MonitorHandler.refreshAfterPunishStatic(MonitorHandler.this);

                boolean isCheckScreenState = PreferenceUtil
                        .getBoolean("check_screen_state", false);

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
            postToMonitorThreadDelayed(() -> postScreenEvent(), 300L);
            MonitorHandler.this.updateSituationState();
            int notice_interval = (MonitorHandler.getPunishState(MonitorHandler.this) > 0 ? MonitorHandler.getPunishState(MonitorHandler.this) : (
                    PreferenceUtil.getBoolean("main_tag_is_in_free_mode",
                            false) ? 3 : 200));
            if (rapidCounter.isRapidEvent(notice_interval) && AlarmHelper.isMonitoring() && isMonitoring &&
                    !isInCall && !isAlarmPaused && isMonitorEnabled) {
                NoticeSender.send(2000L);
                boolean needPunish = true;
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
            EventBus.getDefault().post(new ScreenEvent());
        }
    }

    public class HomeKeyReceiver extends BaseBroadcastReceiver {
        public String reasonExtraKey = "reason";
        public String homeKeyReason = "homekey";
        public String recentAppsReason = "recentapps";
        public String fullscreenStateAction = "com.android.systemui.fullscreen.statechange";
        public long lastFullscreenTime = 0L;
        public Runnable homeKeyRunnable;

        public HomeKeyReceiver() {
            homeKeyRunnable = this::runHomeKeyCheck;
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        public static void showRecentTaskToast() {
            ToastUtil.show(R.string.monitor_handler_recent_task_list_triggered);
        }

        private void openPunishActivity() {
            PunishActivity.start(MonitorHandler.this.context);
        }

        private void openPunishAfterDelay() {
            AppState.startLauncher(MonitorHandler.this.context);
            MonitorHandler.getMainHandler(MonitorHandler.this).postDelayed(this::openPunishActivity, 50L);
        }

        private void runHomeKeyCheck() {
            handleKeyEvent(true, false, true);
        }

        private void handleSystemUiFullscreen(boolean isEnter, boolean isQuickly) {
            final ComponentName current = accessibilityHelper.getTopActivity();
            AppLog.debug("handleHomeKeyEvent", "current=" + current);
            if (current != null && (
                    TextUtils.equals(current.getPackageName(), "com.android.systemui") ||
                            TextUtils.equals(current.getPackageName(), "com.miui.home"))) {
                if (isEnter) {
                    HandlerUtil.removeCallbacks(homeKeyRunnable);
                    handleKeyEvent(isQuickly, isEnter, true);
                } else if (isQuickly) {
                    HandlerUtil.removeCallbacks(homeKeyRunnable);
                    handleKeyEvent(isQuickly, isEnter, true);
                }
            }
        }

        public final void handleKeyEvent(boolean ishome, boolean isRecent, boolean miuiGesture) {
            AppLog.debug("handleHomeKeyEvent", "ishome=" + ishome + ",isRecent=" + isRecent);
            final long now = TimeUtil.now();
            if (ishome) {
                MonitorHandler.this.updateEventTime();
                if (isMonitoring && MonitorHandler.shouldPunishHome(MonitorHandler.this)) {
                    if (AppState.isOsVersion11Plus) {
                        // 与最近的触摸、返回事件间隔过近时不处理
                        if (!isAppInstallEnabled && now - MonitorHandler.getLastTouchTime(MonitorHandler.this) >= 1000L
                                || now - MonitorHandler.getLastBackTime(MonitorHandler.this) >= 1000L) {
                            punishHomeKey();
                        }
                    } else {
                        punishHomeKey();
                    }
                }
                if (isMonitoring && MonitorHandler.isKeyEventAllowed(MonitorHandler.this)
                        && !delayPunishing && !isInCall && !isAlarmPaused) {
                    // 白名单中没有任何一个允许的包时才禁止
                    boolean whiteListed = false;
                    if (whiteListPackages != null) {
                        Set<String> allowed = allowedPackages;
                        if (allowed != null) {
                            for (String allowedPackage : allowed) {
                                if (whiteListPackages.contains(allowedPackage)) {
                                    whiteListed = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!whiteListed) {
                        MonitorHandler.startPunish(MonitorHandler.this, "home");
                    }
                }
            } else if (isRecent) {
                MonitorHandler.this.updateEventTime();
                if (isMonitoring && MonitorHandler.shouldPunishRecent(MonitorHandler.this)) {
                    if (AppConfig.parentMemberEnabled) {
                        MonitorHandler.startPunish(MonitorHandler.this, "recent student");
                        EventLogger.recordAction(R.string.automatic_action_recent_key_punish, R.string.close_screen_when_press_recent_task);
                    } else if (AppState.isAccessibilityOrAdminActive(MonitorHandler.this.context)) {
                        AppState.lockScreenAndClose(MonitorHandler.this.context);
                        EventLogger.recordAction(R.string.monitor_handler_recent_task_key_detected, R.string.close_screen_when_press_recent_task);
                    } else {
                        MonitorHandler.startPunish(MonitorHandler.this, "recent student");
                        EventLogger.recordAction(R.string.monitor_handler_missing_accessibility_and_device_admin_lock, R.string.close_screen_when_press_recent_task);
                    }
                }
                // 白名单未放行系统界面时禁止 recent 键
                if (isMonitoring && MonitorHandler.isKeyEventAllowed(MonitorHandler.this)
                        && !delayPunishing && !isInCall && !isAlarmPaused && whiteListPackages != null) {
                    boolean android11OrLater = AppState.isAndroid11OrLater;
                    if (android11OrLater && Collections.disjoint(whiteListPackages, allowedPackages) ||
                            !android11OrLater && !whiteListPackages.contains("com.android.systemui")) {
                        MonitorHandler.startPunish(MonitorHandler.this, "recent");
                        return;
                    }
                }
                if (MonitorHandler.isRecentBlockEnabled(MonitorHandler.this)
                        && (now - MonitorHandler.getLastRecentTime(MonitorHandler.this) < 1000L
                        && now - MonitorHandler.getLastBackTime(MonitorHandler.this) > 1000L
                        || TextUtils.equals(topComponent.getPackageName(), MonitorHandler.getRecentBlockPackage(MonitorHandler.this)))) {
                    MonitorTaskService.tryPerformBackClicking();
                    AntiUninstallMonitor.getInstance().setForceStartMillisInFixTime(NotifyStrings.reasonRecentTask,
                            GetAwayApplication.getInstance().getString(R.string.monitor_handler_recent_task_block_message),
                            1000L);
                    HandlerUtil.postDelayed(HomeKeyReceiver::showRecentTaskToast, 1000L);
                    MonitorHandler.instance().scheduleComponentState(true, null);
                    MonitorHandler.getMainHandler(MonitorHandler.this).postDelayed(this::openPunishAfterDelay, 50L);
                    MonitorHandler.startPunish(MonitorHandler.this, "blockVivoMiuiRecent");
                }
            } else if (miuiGesture) {
                // 手势导航栏
                if (isMonitoring && MonitorHandler.isKeyEventAllowed(MonitorHandler.this)
                        && !delayPunishing && !isInCall && !isAlarmPaused) {
                    boolean whiteListed = false;
                    if (whiteListPackages != null) {
                        Set<String> allowed = allowedPackages;
                        if (allowed != null) {
                            for (String allowedPackage : allowed) {
                                if (whiteListPackages.contains(allowedPackage)) {
                                    whiteListed = true;
                                    break;
                                }
                            }
                        }
                    }
                    // 白名单包含 com.android.systemui 时不禁止
                    if ((whiteListPackages == null || !whiteListPackages.contains("com.android.systemui"))
                            && !whiteListed) {
                        MonitorHandler.startPunish(MonitorHandler.this, "isMiuiGesture");
                    }
                }
            }
        }

        public final void punishHomeKey() {
            if (AppConfig.parentMemberEnabled) {
                MonitorHandler.startPunish(MonitorHandler.this, "home student");
                EventLogger.recordAction(R.string.automatic_action_home_key_punish, R.string.close_screen_when_press_home);
            } else if (!AppState.isRecentlyLaunched()) {
                if (AppState.isAccessibilityOrAdminActive(MonitorHandler.this.context)) {
                    AppState.lockScreenAndClose(MonitorHandler.this.context);
                    EventLogger.recordAction(R.string.monitor_handler_home_key_detected, R.string.close_screen_when_press_home);
                } else {
                    MonitorHandler.startPunish(MonitorHandler.this, "home student");
                    EventLogger.recordAction(R.string.monitor_handler_missing_accessibility_and_device_admin_lock, R.string.close_screen_when_press_home);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AppLog.debug("handleHomeKeyEvent", "action=" + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtraKey);
                AppLog.debug("handleHomeKeyEvent", "reason=" + reason);
                boolean ishome = TextUtils.equals(reason, homeKeyReason);
                boolean isRecent = TextUtils.equals(reason, recentAppsReason);
                boolean miuiGesture = TextUtils.equals(reason, "fs_gesture");
                boolean miuiDream = TextUtils.equals(reason, "dream");
                handleKeyEvent(ishome, isRecent, miuiGesture);
            } else if (action.equals(fullscreenStateAction)) {
                if (PunishViewController.getInstance().needsInvalidate()) {
                    PunishViewController.getInstance().clearNeedsInvalidate();
                    return;
                }
                final boolean isEnter = intent.getBooleanExtra("isEnter", false);
                final boolean isQuickly = !isEnter && SystemClock.elapsedRealtime() - lastFullscreenTime < 100L;
                HandlerUtil.postDelayed(() -> handleSystemUiFullscreen(isEnter, isQuickly), 0L);
            }
        }
    }

    public class RefreshSettingReceiver extends BaseBroadcastReceiver {

        public RefreshSettingReceiver() {
            filter.addAction("getawayrefresh_punish_setting_broadcast");
            filter.addAction("getawayrefresh_open_condition_setting_broadcast");
            filter.addAction("getawayrefresh_vpn_setting_broadcast");
            filter.addAction("getawayrefresh_filter_notice_setting_broadcast");
            filter.addAction("getawayrefresh_browser_guardian_setting_broadcast");
            filter.addAction("getawayrefresh_punish_white_list_broadcast");
            filter.addAction(ServerConfig.DIY_UNINSTALL_CHANGED_BROADCAST);
            filter.addAction("getawayrefresh_self_discipline_challenge_broadcast");
            filter.addAction("getawayedit_app_category_broadcast");
            filter.addAction("getawayrefresh_monitor_white_list_broadcast");
            filter.addAction("getawayalready_get_app_list_permission");
        }

        private void refreshOpenCondition() {
            AppDataRefresher.refresh();
            MonitorHandler.this.alarmChecker.reloadSettings();
        }

        public static void refreshBrowserGuardian() {
            AppDataRefresher.refresh();
            BrowserGuardianAllowList.clearCache();
            PageUninstallHelper.getInstance().refresh();
        }

        private void refreshAppCategory() {
            AppDataRefresher.refresh();
            AppCategorySaver.clearAppCategoryMemoryCache();
            AppCategoryHelper.reloadCache();
            MonitorHandler.this.loadLocks();
            MonitorHandler.this.alarmChecker.reloadSettings();
            MonitorHandler.this.reloadAppCategories(true);
            PunishView.refreshConfig();
            MonitorHandler.this.flushState();
            PageUninstallHelper.getInstance().refresh();
            MonitorHandler.this.resetPunishState();
        }

        private void refreshPunishWhiteList() {
            AppDataRefresher.refresh();
            MonitorHandler.this.loadLocks();
            MonitorHandler.this.reloadAppCategories(false);
            PunishView.refreshConfig();
            MonitorHandler.this.resetPunishState();
        }

        private void refreshMonitorWhiteList() {
            MonitorHandler.this.loadLocks();
            PomodoroSoundController.getInstance().refreshMonitor();
            MonitorHandler.this.resetPunishState();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "RefreshSettingBroadcastReceiver action=" + action);
            }
            if ("getawayalready_get_app_list_permission".equals(action)) {
                MonitorHandler.getAppInstallReceiver(MonitorHandler.this)
                        .onReceive(MonitorHandler.this.context, new Intent(Intent.ACTION_PACKAGE_ADDED));
            } else if ("getawayrefresh_punish_setting_broadcast".equals(action)) {
                // 刷新设置之后重新加载
                MonitorHandler.recordSettingsTime(MonitorHandler.this);
                MonitorHandler.this.flushState();
                MonitorHandler.refreshPunishStatus(MonitorHandler.this);
                MonitorHandler.refreshMonitorState(MonitorHandler.this);
                RunningTaskUtil helper = MonitorHandler.this.accessibilityHelper;
                if (helper != null) {
                    helper.loadConfig();
                }
                AppInfoUtil.loadSettings();
            } else if ("getawayrefresh_open_condition_setting_broadcast".equals(action)) {
                MonitorHandler.this.postToMonitorThread(this::refreshOpenCondition);
            } else if ("getawayrefresh_vpn_setting_broadcast".equals(action)) {
                // vpn 开启关闭
                MonitorHandler.this.lockCache.resetCheck();
            } else if ("getawayrefresh_filter_notice_setting_broadcast".equals(action)) {
                MonitorHandler.this.alarmStateHelper.reloadSettings();
            } else if ("getawayrefresh_browser_guardian_setting_broadcast".equals(action)
                    // The user's page rules changed: the page blocker reloads them.
                    || ServerConfig.DIY_UNINSTALL_CHANGED_BROADCAST.equals(action)) {
                MonitorHandler.this.postToMonitorThread(RefreshSettingReceiver::refreshBrowserGuardian);
            } else if ("getawayedit_app_category_broadcast".equals(action)) {
                MonitorHandler.this.postToMonitorThread(this::refreshAppCategory);
            } else if ("getawayrefresh_punish_white_list_broadcast".equals(action)) {
                MonitorHandler.this.postToMonitorThread(this::refreshPunishWhiteList);
            } else if ("getawayrefresh_self_discipline_challenge_broadcast".equals(action)) {
                // 自制力挑战
                GetAwayService.refreshService(true);
            } else if ("getawayrefresh_monitor_white_list_broadcast".equals(action)) {
                MonitorHandler.this.postToMonitorThread(this::refreshMonitorWhiteList);
            }
        }
    }

    public class AppInstallReceiver extends BaseBroadcastReceiver {

        public AppInstallReceiver() {
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
            filter.addDataScheme("package");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!MonitorHandler.this.isBothServiceEnabled) {
                return;
            }
            String action = intent.getAction();
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "APPInstallBroadcastReceiver action=" + action);
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                AppInfoUtil.invalidateCaches();
                MonitorHandler.this.refreshAllSettings();
            }
        }
    }

    public class DateTimeReceiver extends BaseBroadcastReceiver {

        public DateTimeReceiver() {
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        }

        public static void runDayEndTasks() {
            if (PreferenceUtil.getBoolean("auto_clock_in_pomo_when_day_end", true)) {
                ClockInHelper.findPomodoroClockIns();
            }
            if (PreferenceUtil.getBoolean("auto_clock_in_sleep_when_day_end", true)) {
                ClockInHelper.findSleepClockIns();
            }
            if (PreferenceUtil.getBoolean("auto_clock_in_monitor_when_day_end", true)) {
                ClockInHelper.findMonitorClockIns();
            }
            if (PreferenceUtil.getBoolean("auto_clock_in_wake_up_when_day_end", true)) {
                ClockInHelper.findWakeUpClockIns(30, false);
            }
            NotifyCanceler.checkAutoUploadAll(null);
            SystemWhiteListCache.reset();
            AppInitializer.reportSignInMode();
        }

        /**
         * 刷新监控和白名单
         */
        private void refreshAfterDateChange() {
            for (PunishRecordBase record : MonitorHandler.getMonitorList(MonitorHandler.this)) {
                record.onPackageChange(TimeUtil.getTodayString());
            }
            Dispatcher.execute(DateTimeReceiver::runDayEndTasks);
            MonitorHandler.refreshAfterDateChangeStatic(MonitorHandler.this);
            MonitorHandler.getPunishManager(MonitorHandler.this).initHandlers();
            GetAwayService.refreshService(true);
            PrivacyGuard.resetChannelCache();
            PunishView.onDateChanged();
            MonitorHandler.this.context.sendBroadcast(new Intent("getawayaction_change_paper"));
        }

        public static void showTimeChangedToast() {
            ToastUtil.show(R.string.monitor_handler_system_time_changed);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                Runnable r = this::refreshAfterDateChange;
                if (!CalendarDay.from(new Date(TimeUtil.now())).equals(
                        CalendarDay.from(new Date(TimeUtil.systemMillis())))) {
                    long delta = TimeUtil.systemMillis() - TimeUtil.now();
                    MonitorHandler.this.postToMonitorThreadDelayed(r, delta);// 延迟到对应时间，再刷新
                } else {
                    MonitorHandler.this.postToMonitorThread(r);
                }

                int showCount = PreferenceUtil.getInt("monitor_tag_should_show_add_sys_white_count", 0) - 2;
                if (showCount < 0) {
                    showCount = 0;
                }
                AppLog.error("MonitorHandler", "SHOULD_SHOW_ADD_SYS_WHITE_COUNT onReceive ,count = " + showCount);
                PreferenceUtil.putInt("monitor_tag_should_show_add_sys_white_count", showCount);

                MonitorHandler.setDateChangeFlag(MonitorHandler.this, false);
            } else {
                // 与同步时间相差 3 分钟以上，视为修改了系统时间
                if (Math.abs(TimeSyncHandler.getServerTimeMillis() - TimeUtil.systemMillis()) > 180000L) {
                    PointsManager.recordTimeModification();
                    MonitorHandler handler = MonitorHandler.this;
                    if (handler.delayPunishing) {
                        MonitorHandler.setLastAlarmTime2(handler, 0L);
                        HandlerUtil.postDelayed(DateTimeReceiver::showTimeChangedToast, 500L);
                    }
                }
                PomodoroSoundController.getInstance().readSettings();
            }
        }
    }

    // Registers the actions of all added receivers at once and hands each broadcast to the first receiver that handles it
    public class LockScreenReceiver extends BaseBroadcastReceiver
    {
        public List<BaseBroadcastReceiver> receivers = new ArrayList<>();

        public LockScreenReceiver()
        {
        }

        public static void deliver(BaseBroadcastReceiver receiver, Context context, Intent intent)
        {
            receiver.onReceive(context, intent);
        }

        @Override
        public void register(Context context)
        {
            for(BaseBroadcastReceiver receiver : receivers)
            {
                Iterator<String> iterator = receiver.getIntentFilter().actionsIterator();
                while(iterator.hasNext())
                {
                    String s = iterator.next();
                    filter.addAction(s);
                }
            }
            super.register(context);
        }

        public void addReceiver(BaseBroadcastReceiver receiver)
        {
            receivers.add(receiver);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            for(BaseBroadcastReceiver receiver : receivers)
            {
                if(receiver.getIntentFilter().hasAction(action))
                {
                    runOnHandler(() -> deliver(receiver, context, intent));
                    break;
                }
            }
        }
    }

    public class MonitorActionReceiver extends BaseBroadcastReceiver
    {
        public MonitorActionReceiver()
        {
            filter.addAction("getawaycom.pl.getaway.refresh");
            filter.addAction("getawaycom.pl.getaway.refresh_without_wake");
            filter.addAction("getawaypomodoro_start_from_widget_broadcast");
            filter.addAction("getawaylock_screen_from_widget_broadcast");
            filter.addAction("getawayresume_punish_broadcast");
            filter.addAction("getawayto_start_wechat_broadcast");
            filter.addAction("getawayto_start_setting_permission_broadcast");
            filter.addAction("getawayfail_start_setting_permission_broadcast");
            filter.addAction("getawayalready_get_read_phone_state");
            filter.addAction("getawayrefresh_push_token_force");
            filter.addAction("getawayrefresh_deal_info");
            filter.addAction("getawayrefresh_punish_view_setting");

            // 用户切换时
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                filter.addAction(Intent.ACTION_USER_FOREGROUND);
                filter.addAction(Intent.ACTION_USER_BACKGROUND);
            }
            filter.addAction(UiModeManager.ACTION_ENTER_DESK_MODE);
            filter.addAction(UiModeManager.ACTION_EXIT_DESK_MODE);
        }

        public static void postBusEvent()
        {
            EventBus.getDefault().post(new PunishResumedEvent());
        }

        private void addSettingPermissionWhitelist(Context context, ComponentName settingComponentName, long millis)
        {
            if(AlarmHelper.isMonitoring())
            {
                ToastUtil.show(String.format(MonitorHandler.this.context.getString(R.string.monitor_handler_auto_whitelist_added), AppInfoUtil.getAppLabel(context, settingComponentName.getPackageName()), millis / 1000));
            }
            MonitorTaskService.setToStartWhiteList(settingComponentName.getPackageName(), true);
            punishWhiteList.add(settingComponentName.getPackageName());
            punishWhiteList.add(context.getPackageName());
            AppLog.debug("MonitorHandler",  "toStartSettingPermissionWhiteList added" + punishWhiteList);
        }

        private void refreshDealState()
        {
            AppDataRefresher.refresh();
            getDealBreakChecker(MonitorHandler.this).loadDealDescs(true);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("getawaycom.pl.getaway.refresh".equals(action))
            {
                if(PreferenceUtil.getBoolean("both_tag_punish_over_wake_screen", false))
                {
                    AlarmHelper.wakeScreenBriefly(MonitorHandler.this.context);
                }
                refreshMonitor(MonitorHandler.this);
            }

            if("getawaycom.pl.getaway.refresh_without_wake".equals(action))
            {
                refreshMonitor(MonitorHandler.this);
            }
            else if("getawaypomodoro_start_from_widget_broadcast".equals(action))
            {
                // 番茄时钟开始
                Analytics2.onEvent("click_pomodoro_from_widget");
                String pomodoro_handler = intent.getStringExtra("pomodoro_handler");
                long pomodoro_handler_save_id = intent.getLongExtra("pomodoro_handler_save_id", -1);
                boolean pomodoro_handler_is_fast_start = intent.getBooleanExtra("pomodoro_handler_is_fast_start", false);
                PomoManuallyStartActivity.start(MonitorHandler.this.context, pomodoro_handler, pomodoro_handler_save_id, true, pomodoro_handler_is_fast_start, false);
            }
            else if("getawaylock_screen_from_widget_broadcast".equals(action))
            {
                if(AppState.isAccessibilityOrAdminActive(MonitorHandler.this.context))
                {
                    AppState.lockScreenAndClose(MonitorHandler.this.context);
                }
                else
                {
                    ToastUtil.showRes(R.string.monitor_handler_please_enable_accessibility_or_device_admin);
                    NeedPermissionActivity.launchNeedPermission(MonitorHandler.this.context, null, MonitorHandler.this.context.getString(R.string.monitor_handler_missing_permissions_cannot_lock_screen));
                }
            }
            else if("getawayresume_punish_broadcast".equals(action))
            {
                resumePunish(MonitorHandler.this);
                refreshMonitor(MonitorHandler.this);
                postToMonitorThreadDelayed(MonitorActionReceiver::postBusEvent, 300);
            }
            else if("getawayto_start_wechat_broadcast".equals(action))
            {
                startWeChatWhiteListing(15 * 1000);
            }
            else if("getawayrefresh_punish_view_setting".equals(action))
            {
                PunishViewController.getInstance().updateScreenOrientation();
            }
            else if("getawayto_start_setting_permission_broadcast".equals(action))
            {
                ComponentName settingComponentName = intent.getParcelableExtra("extra_setting_permission_component");
                long millis = intent.getLongExtra("extra_setting_permission_millis", 0);
                if(settingComponentName != null && !TextUtils.isEmpty(settingComponentName.getPackageName()) && millis > 0)
                {
                    runOnHandler(() -> addSettingPermissionWhitelist(context, settingComponentName, millis));
                    postToMonitorThreadDelayed(getSettingPermissionRunnable(MonitorHandler.this), millis);
                }
            }
            else if("getawayfail_start_setting_permission_broadcast".equals(action))
            {
                removeDelayedTask(getSettingPermissionRunnable(MonitorHandler.this));
                runOnHandler(getSettingPermissionRunnable(MonitorHandler.this));
            }
            else if("getawayalready_get_read_phone_state".equals(action))
            {
                PushCenter.resetAndRequestUpload(false);
                PhoneAndVoiceCallHelper.getInstance().registerPhoneStateListener();
            }
            else if("getawayrefresh_push_token_force".equals(action))
            {
                PushCenter.resetAndRequestUpload(true);
            }
            else if("getawayrefresh_deal_info".equals(action))
            {
                BackgroundRunner.run(this::refreshDealState);
            }

            else if(UiModeManager.ACTION_EXIT_DESK_MODE.equals(action))
            {
                try
                {
                    UiModeManager uiModeManager = (UiModeManager) SystemServiceHooker.getSystemService(MonitorHandler.this.context, Context.UI_MODE_SERVICE);
                    ToastUtil.show(MonitorHandler.this.context.getString(R.string.monitor_handler_exit_computer_mode, uiModeManager.getCurrentModeType()));
                }
                catch(Throwable e)
                {
                    GetAwayApplication.getInstance().reportException(e);
                }
            }
            else if(UiModeManager.ACTION_ENTER_DESK_MODE.equals(action))
            {
                try
                {
                    UiModeManager uiModeManager = (UiModeManager) SystemServiceHooker.getSystemService(MonitorHandler.this.context, Context.UI_MODE_SERVICE);
                    ToastUtil.show(MonitorHandler.this.context.getString(R.string.monitor_handler_enter_computer_mode, uiModeManager.getCurrentModeType()));
                }
                catch(Throwable e)
                {
                    GetAwayApplication.getInstance().reportException(e);
                }
            }
            else if(Intent.ACTION_USER_FOREGROUND.equals(action))
            {
                AppLog.debug("MonitorHandler", "ACTION_USER_FOREGROUND:"+intent);
                if(isMonitorRunning(MonitorHandler.this))
                    setUserSwitched(MonitorHandler.this, true);
            }
            else if(Intent.ACTION_USER_BACKGROUND.equals(action))
            {
                AppLog.debug("MonitorHandler", "ACTION_USER_BACKGROUND:"+intent);
                if(isMonitorRunning(MonitorHandler.this))
                    setUserSwitched(MonitorHandler.this, true);
            }
        }
    }
}
