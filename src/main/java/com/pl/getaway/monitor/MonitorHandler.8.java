package com.pl.getaway.monitor;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import app.core.AntiReason;
import app.core.AntiUninstallMonitor;
import app.core.AppInfoUtil;
import app.core.AppInitializer;
import app.core.AppLog;
import app.core.AppState;
import app.core.BrowserGuardianAllowList;
import app.core.ClockInHelper;
import app.core.ConfigCache;
import app.core.Dispatcher;
import app.core.EventLogger;
import app.core.FeatureFlags;
import app.core.FilterNoticeHelper;
import app.core.NotifyCanceler;
import app.core.OpenConditionNotifier;
import app.core.PageUninstallHelper;
import app.core.PointCounter;
import app.core.PomodoroSoundController;
import app.core.PrivacyGuard;
import app.core.PunishRecordBase;
import app.core.PunishViewController;
import app.core.RefreshCoordinator;
import app.core.RunningTaskUtil;
import app.core.SpStore;
import app.core.SystemWhiteListCache;
import app.core.TaskScheduler;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VpnHelper;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.BaseBroadcastReceiver;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.view.PunishView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 用这么一个东西，监听是否要禁止用户启动app
 */
public class MonitorHandler {
    /**
     * Poll period in milliseconds: 1500 on the OS 14+ branch and 1000 otherwise, so on newer
     * systems the foreground check runs about two thirds as often.
     */
    public static final int LOOP_INTERVAL = AppState.isOsVersion14Plus ? 1500 : 1000;
    public static long SHORT_WINDOW_MILLIS = 15000L;
    public volatile long alarmStartTime;
    public String currentTaskName;
    public boolean isActive;
    public boolean isScreenLocked;
    public volatile long lastEventTime;
    public boolean canMonitor;
    public boolean isHome;
    public boolean isConditionScreenOn;
    public boolean inPunishWhiteList;
    public long lastSettingsTime;
    public long lastKeyguardTime;
    public boolean recentReceived;
    public volatile Set<String> whiteListPackages;
    public boolean isAdvancedWhiteListEnabled;
    public Set<String> allowedPackages;
    public volatile List<String> currentPackageList;
    public PunishRecordBase nextTask;
    public boolean isMonitoring;
    public volatile boolean isPaused;
    public volatile boolean isAccessibilityStable;
    public boolean checkPaused;
    public volatile boolean isBlockRequested;
    public volatile boolean foregroundChecking;
    public volatile long lastAccessibilityCheckTime;
    public final boolean isMonitorProcess;
    public Runnable checkRunnable;
    public volatile boolean foregroundOnly;
    public long lastInstallTime;
    public int eventCount;
    public Runnable pendingRunnable;
    public volatile long lastAlarmTime;
    public volatile long lastAlarmEndTime;
    public Handler mainHandler;
    public volatile boolean isInCall;
    public volatile boolean isInQqCall;
    public volatile boolean isAlarmPaused;
    public boolean enabled;
    public boolean isAppInstallEnabled;
    public long callStartTime;
    public long lastCheckTime;
    public long lastAlarmTime2;
    public boolean isLockScreenShown;
    public boolean alarmReset;
    public volatile boolean isInCall2;
    public volatile boolean isPolicyDirty;
    public long lastPunishTime;
    public boolean delayPunishing;
    public boolean accessibilityFailed;
    public boolean accessibilityStarted;
    public volatile boolean breakDealStarted;
    public long lastHomeTime;
    public Context context;
    public String packageName;
    public ComponentName topComponent;
    public RunningTaskUtil accessibilityHelper;
    public PageUninstallHelper accessibilityMonitor;
    public VpnHelper lockCache;
    public FilterNoticeHelper alarmStateHelper;
    public OpenConditionNotifier alarmChecker;
    public ActivityManager activityManager;
    public KeyguardManager keyguardManager;
    public boolean hasDeviceAdmin;
    public List<PunishRecordBase> monitorList;
    public AlarmRingBR alarmRingReceiver;
    public RefreshSettingReceiver receiverS;
    public DateTimeReceiver bootReceiver;
    public HomeKeyReceiver homeKeyReceiver;
    public int pauseCount;

    public static class InstanceHolder {
        /**
         * Created eagerly when the holder class loads, bound to the application context with a
         * null second argument, so every caller of getInstance() shares this one object.
         */
        public static MonitorHandler instance = new MonitorHandler(GetAwayApplication.getInstance(), null);

        public static MonitorHandler getInstance() {
            return instance;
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
            // Kept in a field so the fullscreen handler can cancel the same pending home check
            // with removeCallbacks; a fresh lambda each time could never be removed.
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
            // The launcher is brought up first and the punish screen opens 50 ms later, so the
            // punish activity lands on top of the home screen rather than on the app being left.
            MonitorHandler.getMainHandler(MonitorHandler.this).postDelayed(this::openPunishActivity, 50L);
        }

        private void runHomeKeyCheck() {
            handleKeyEvent(true, false, true);
        }

        private void handleSystemUiFullscreen(boolean isEnter, boolean isQuickly) {
            final ComponentName current = accessibilityHelper.getTopActivity();
            AppLog.debug("handleHomeKeyEvent", "current=" + current);
            // Fullscreen changes only count while the top activity is the system UI or the MIUI
            // home. Inside any other app the broadcast is ignored and any pending home check stays
            // scheduled.
            if (current != null && (
                    TextUtils.equals(current.getPackageName(), "com.android.systemui") ||
                            TextUtils.equals(current.getPackageName(), "com.miui.home"))) {
                if (isEnter) {
                    TaskScheduler.removeCallbacks(homeKeyRunnable);
                    handleKeyEvent(isQuickly, isEnter, true);
                } else if (isQuickly) {
                    TaskScheduler.removeCallbacks(homeKeyRunnable);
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
                    // On OS 11+ the home punishment is further gated on how recently a touch or
                    // back event arrived, measured against a 1000 ms window.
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
                // The second home check is skipped while punishing is delayed, during a call, or
                // while alarms are paused.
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
                        // This can run in the same call as punishHomeKey above, so one home press
                        // may trigger both paths.
                        MonitorHandler.startPunish(MonitorHandler.this, "home");
                    }
                }
            } else if (isRecent) {
                MonitorHandler.this.updateEventTime();
                if (isMonitoring && MonitorHandler.shouldPunishRecent(MonitorHandler.this)) {
                    if (FeatureFlags.isStudentMode) {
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
                    // On Android 11+ recents are allowed only if the white list shares a package
                    // with allowedPackages. Before 11 the white list must hold the system UI
                    // package. A null allowedPackages is not guarded against here.
                    if (android11OrLater && Collections.disjoint(whiteListPackages, allowedPackages) ||
                            !android11OrLater && !whiteListPackages.contains("com.android.systemui")) {
                        MonitorHandler.startPunish(MonitorHandler.this, "recent");
                        // Returning here skips the recent-block step below, so a white-list punish
                        // and the recent block never both run for one press.
                        return;
                    }
                }
                // The recent block fires when it is enabled and one of two things holds. Either
                // recents opened within 1000 ms with no back press in the last 1000 ms, or the top
                // package equals the configured block package. topComponent must be non-null for
                // the second test.
                if (MonitorHandler.isRecentBlockEnabled(MonitorHandler.this)
                        && (now - MonitorHandler.getLastRecentTime(MonitorHandler.this) < 1000L
                        && now - MonitorHandler.getLastBackTime(MonitorHandler.this) > 1000L
                        || TextUtils.equals(topComponent.getPackageName(), MonitorHandler.getRecentBlockPackage(MonitorHandler.this)))) {
                    // Steps run in order: press back to leave recents, force-start for 1000 ms,
                    // toast after that same 1000 ms, mark the top component blocked, then launcher
                    // plus punish screen at 50 ms.
                    MonitorTaskService.tryPerformBackClicking();
                    AntiUninstallMonitor.getInstance().setForceStartMillisInFixTime(AntiReason.reasonRecentTask,
                            GetAwayApplication.getInstance().getString(R.string.monitor_handler_recent_task_block_message),
                            1000L);
                    TaskScheduler.postDelayed(HomeKeyReceiver::showRecentTaskToast, 1000L);
                    MonitorHandler.instance().setTopComponentBlock(true, null);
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

        /**
         * Student mode always punishes. Otherwise nothing happens right after the app has
         * launched. If either accessibility or device admin is active the screen is locked; if
         * neither is, the punish screen is used instead.
         */
        public final void punishHomeKey() {
            if (FeatureFlags.isStudentMode) {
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
                // At most one of the flags can be true, and handleKeyEvent checks home before
                // recent before gesture. A reason outside those three only logs.
                boolean ishome = TextUtils.equals(reason, homeKeyReason);
                boolean isRecent = TextUtils.equals(reason, recentAppsReason);
                boolean miuiGesture = TextUtils.equals(reason, "fs_gesture");
                boolean miuiDream = TextUtils.equals(reason, "dream");
                handleKeyEvent(ishome, isRecent, miuiGesture);
            } else if (action.equals(fullscreenStateAction)) {
                // A pending invalidate from the punish view consumes exactly one fullscreen
                // broadcast. That broadcast is dropped and its flag cleared.
                if (PunishViewController.getInstance().needsInvalidate()) {
                    PunishViewController.getInstance().clearNeedsInvalidate();
                    return;
                }
                final boolean isEnter = intent.getBooleanExtra("isEnter", false);
                // An exit counts as "quick" only if it comes within 100 ms of lastFullscreenTime
                // on the elapsed-realtime clock. An enter is never quick.
                final boolean isQuickly = !isEnter && SystemClock.elapsedRealtime() - lastFullscreenTime < 100L;
                // Posted with zero delay, so the top-activity lookup runs outside onReceive
                // instead of inside the broadcast callback.
                TaskScheduler.postDelayed(() -> handleSystemUiFullscreen(isEnter, isQuickly), 0L);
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
            filter.addAction("getawayrefresh_self_discipline_challenge_broadcast");
            filter.addAction("getawayedit_app_category_broadcast");
            filter.addAction("getawayrefresh_monitor_white_list_broadcast");
            filter.addAction("getawayalready_get_app_list_permission");
        }

        private void refreshOpenCondition() {
            ConfigCache.clear();
            MonitorHandler.this.alarmChecker.reloadSettings();
        }

        public static void refreshBrowserGuardian() {
            ConfigCache.clear();
            BrowserGuardianAllowList.reload();
            RefreshCoordinator.getInstance().refresh();
        }

        private void refreshAppCategory() {
            ConfigCache.clear();
            AppCategorySaver.clearAppCategoryMemoryCache();
            AppCategoryHelper.clearCache();
            // The caches are cleared first so that loadLocks and reloadAppCategories read fresh
            // data. resetPunishState comes last so it sees the reloaded lists.
            MonitorHandler.this.loadLocks();
            MonitorHandler.this.alarmChecker.reloadSettings();
            MonitorHandler.this.reloadAppCategories(true);
            PunishView.refreshSettings();
            MonitorHandler.this.flushState();
            RefreshCoordinator.getInstance().refresh();
            MonitorHandler.resetPunishState(MonitorHandler.this);
        }

        private void refreshPunishWhiteList() {
            ConfigCache.clear();
            MonitorHandler.this.loadLocks();
            MonitorHandler.this.reloadAppCategories(false);
            PunishView.refreshSettings();
            MonitorHandler.resetPunishState(MonitorHandler.this);
        }

        private void refreshMonitorWhiteList() {
            MonitorHandler.this.loadLocks();
            PomodoroSoundController.getInstance().reloadWhiteList();
            MonitorHandler.resetPunishState(MonitorHandler.this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "RefreshSettingBroadcastReceiver action=" + action);
            }
            // When app-list permission is granted, a synthetic package-added intent is fed to the
            // install receiver so the installed-app caches get rebuilt.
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
                // Reloads that touch the lock and category caches are posted to the monitor thread
                // instead of running on the broadcast thread.
                MonitorHandler.this.postToMonitorThread(this::refreshOpenCondition);
            } else if ("getawayrefresh_vpn_setting_broadcast".equals(action)) {
                // vpn 开启关闭
                MonitorHandler.this.lockCache.resetCheck();
            } else if ("getawayrefresh_filter_notice_setting_broadcast".equals(action)) {
                MonitorHandler.this.alarmStateHelper.reloadSettings();
            } else if ("getawayrefresh_browser_guardian_setting_broadcast".equals(action)) {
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
            // Returns early only when a checker exists and is disabled. A null checker lets events
            // through.
            if (MonitorHandler.getAppInstallChecker(MonitorHandler.this) != null
                    && !MonitorHandler.getAppInstallChecker(MonitorHandler.this).isEnabled()) {
                return;
            }
            String action = intent.getAction();
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("MonitorHandler", "APPInstallBroadcastReceiver action=" + action);
            }
            // This check is repeated even though the filter limits actions, because onReceive is
            // also called directly with a hand-built intent.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                // Cached app info is dropped before the install handler runs, so the handler reads
                // the current package list.
                AppInfoUtil.invalidateCaches();
                MonitorHandler.getAppInstallHandler(MonitorHandler.this).onAppsChanged();
            }
        }
    }

    public class DateTimeReceiver extends BaseBroadcastReceiver {

        public DateTimeReceiver() {
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        }

        /**
         * Each day-end clock-in runs unless its preference was set to false; all four default to
         * on. Wake-up clock-ins are passed 30 and false.
         */
        public static void runDayEndTasks() {
            if (SpStore.getBoolean("auto_clock_in_pomo_when_day_end", true)) {
                ClockInHelper.findPomodoroClockIns();
            }
            if (SpStore.getBoolean("auto_clock_in_sleep_when_day_end", true)) {
                ClockInHelper.findSleepClockIns();
            }
            if (SpStore.getBoolean("auto_clock_in_monitor_when_day_end", true)) {
                ClockInHelper.findMonitorClockIns();
            }
            if (SpStore.getBoolean("auto_clock_in_wake_up_when_day_end", true)) {
                ClockInHelper.findWakeUpClockIns(30, false);
            }
            NotifyCanceler.cancelAll();
            SystemWhiteListCache.reset();
            AppInitializer.reportSignInMode();
        }

        /**
         * 刷新监控和白名单
         */
        private void refreshAfterDateChange() {
            // Every monitored record is told the new day's string before the day-end tasks and the
            // service refresh run.
            for (PunishRecordBase record : (List<PunishRecordBase>) MonitorHandler.getMonitorList(MonitorHandler.this)) {
                record.onPackageChange(TimeUtil.getTodayString());
            }
            // The day-end clock-ins are handed to the dispatcher so the monitor thread is not held
            // up by them.
            Dispatcher.execute(DateTimeReceiver::runDayEndTasks);
            MonitorHandler.refreshAfterDateChangeStatic(MonitorHandler.this);
            MonitorHandler.getPunishManager(MonitorHandler.this).refresh();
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
                // If the app's clock and the system clock fall on different calendar days, the
                // refresh waits for the difference. For example, with the system at 00:00:05 and
                // the app clock at 23:59:55, delta is 10000 ms.
                if (!CalendarDay.from(new Date(TimeUtil.now())).equals(
                        CalendarDay.from(new Date(TimeUtil.systemMillis())))) {
                    long delta = TimeUtil.systemMillis() - TimeUtil.now();
                    MonitorHandler.this.postToMonitorThreadDelayed(r, delta);// 延迟到对应时间，再刷新
                } else {
                    MonitorHandler.this.postToMonitorThread(r);
                }

                // Each date change lowers the counter by 2 and floors it at 0. A stored 3 becomes
                // 1, and a stored 1 becomes 0.
                int showCount = SpStore.getInt("monitor_tag_should_show_add_sys_white_count", 0) - 2;
                if (showCount < 0) {
                    showCount = 0;
                }
                AppLog.error("MonitorHandler", "SHOULD_SHOW_ADD_SYS_WHITE_COUNT onReceive ,count = " + showCount);
                SpStore.putInt("monitor_tag_should_show_add_sys_white_count", showCount);

                MonitorHandler.setDateChangeFlag(MonitorHandler.this, false);
            } else {
                // 与同步时间相差 3 分钟以上，视为修改了系统时间
                if (Math.abs(TimeSyncHandler.getSyncedTime() - TimeUtil.systemMillis()) > 180000L) {
                    PointCounter.recordTimeModification();
                    MonitorHandler handler = MonitorHandler.this;
                    if (handler.delayPunishing) {
                        // While punishing is delayed, a clock change resets this timestamp to 0
                        // and shows a toast 500 ms later.
                        MonitorHandler.setLastAlarmTime2(handler, 0L);
                        TaskScheduler.postDelayed(DateTimeReceiver::showTimeChangedToast, 500L);
                    }
                }
                // Sound settings are re-read on every non-date time event, whether or not the
                // clock jumped.
                PomodoroSoundController.getInstance().readSettings();
            }
        }
    }
}
