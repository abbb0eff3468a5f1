/*
 * Runs a long-lived foreground service that keeps a status notice updated with today's usage,
 * punishment state and self-discipline challenge progress, and exposes an AIDL binder through
 * which other components query pomodoro, punishment and VPN state and push setting changes.
 * Setting changes arrive as broadcasts to actionReceiver, as EventBus events and as binder calls,
 * and most of them end in updateForegroundState, which applies the run switch, reloads notice
 * styling and calls startForegroundContent. That method either builds the notice once on a
 * background thread or wires up to three Rx pipelines fed by shared subjects: one reloads usage
 * into usageSubject, one turns text and usage into the notice on the foreground handler thread,
 * and one drives the floating tip view. Screen-on and screen-off values pushed into
 * screenOnSubject subscribe or dispose those pipelines. The static instance field is set in
 * onCreate and cleared in onDestroy, so the static helpers act only while a service exists.
 */
package com.pl.getaway.component;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.RemoteViews;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.aidl.GetAwayAidl;
import com.pl.getaway.aidl.PushTokenUpdateCallback;
import com.pl.getaway.component.paper.GetawayPaperService;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.monitor.ForbiddenConnectAppInfo;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.notice.GetAwayNotice;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.view.PunishView;
import com.pl.getaway.view.UsageFrequencyLayout;
import com.pl.getaway.vpn.ForbiddenConnectService;
import com.pl.getaway.vpn.LocalVPNActivity;

import app.core.MonitorManager;
import app.core.FeatureFlags;
import app.core.AppDataRefresher;
import app.core.AppLog;
import app.core.AppInfoUtil;
import app.core.Analytics;
import io.reactivex.BackpressureStrategy;
import app.core.BinderProvider;
import app.core.BitmapUtil;
import app.core.VipManager;
import app.core.AppState;
import app.core.DimensionKey;
import de.greenrobot.event.EventBus;
import app.core.Observable;
import app.core.ExperimentSyncManager;
import app.core.ForegroundApp;
import app.core.HandlerUtil;
import app.core.KeepProtectionSummary;
import g.CurrentUser;
import app.core.LoginReloadEvent;
import app.core.MembershipManager;
import app.core.AlarmHelper;
import app.core.NameHolder;
import app.core.NoticeSender;
import app.core.NotifyStrings;
import app.core.PlaceholderBase;
import app.core.PomodoroHandlerRef;
import app.core.PomodoroMonitor;
import app.core.PomodoroSituationManager;
import app.core.PositivePomoMonitor;
import app.core.PrefsStore;
import app.core.PrivacyGuard;
import app.core.PunishHandlerManager;
import app.core.PomodoroSoundController;
import app.core.PushCenter;
import app.core.PushToUseHelper;
import app.core.Quadruple;
import app.core.ReceiverRegistrar;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.ServiceRefreshEvent;
import app.core.SleepMonitor;
import app.core.SleepSituationManager;
import app.core.PreferenceUtil;
import app.core.Disposable;
import app.core.StringSubject;
import app.core.SystemWhiteListCache;
import app.core.TextToggle;
import app.core.TimeUtil;
import app.core.TipViewController;
import app.core.Triple;
import app.core.AppUsageRecord;
import app.core.WidgetUpdater;
import app.core.ToastUtil;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * All service state lives in public fields that the binder, the receiver and the Rx callbacks read
 * and write from the main thread, binder threads, the foreground handler thread and io threads.
 */
public class GetAwayService extends Service {
    /**
     * Taken from MonitorHandler.instance() in onCreate and null until then. This is why most
     * binder methods fall back to -1, null, false or 0 when it is missing.
     */
    public MonitorHandler monitorHandler = null;
    /**
     * Cached by buildChallengeText and re-read only while isChallengeFresh is set. Between reloads
     * the notice keeps showing progress against this same target.
     */
    public TargetSaver selfDisciplineTarget;
    /**
     * Stored back by every buildChallengeText call that passes the visibility preference, so the
     * next call can reuse it without reloading.
     */
    public SelfDisciplineChallengeConfig selfDisciplineConfig;
    public Notification foregroundNotification = null;
    /**
     * Builds the ongoing notice's RemoteViews. It is created in onCreate before any path that
     * calls showForegroundNotice or showNotice, and both of those dereference it.
     */
    public GetAwayNotice awayNotice = null;
    /**
     * Static, so today's usage outlives a single service instance and can be read through
     * getUsageSubject. dataSubscription publishes into it, and the notice and float pipelines
     * consume it.
     */
    public static StringSubject<DimensionKey> usageSubject = StringSubject.createDefault(new DimensionKey());
    /**
     * Per-instance leading text of the notice. startForegroundContent pushes into it, including
     * the text carried by TextToggle events.
     */
    public StringSubject<String> noticeTextSubject = StringSubject.createDefault("");
    /**
     * Static screen state. Each emission reaches handleScreenState through subscribeScreenStatus.
     * It is also an input to every pipeline, so a change makes all of them emit again.
     */
    public static StringSubject<Boolean> screenOnSubject = StringSubject.createDefault(false);
    /**
     * Acts as a pure trigger: the combiners below ignore its string, so any onNext, even an empty
     * one, forces the live pipelines to recompute.
     */
    public static StringSubject<String> refreshSubject = StringSubject.createDefault("");
    /**
     * Id for ordinary notices from showNotice and cancelNotification, used whenever a caller
     * passes -1.
     */
    public static int notificationId = 10010;
    /**
     * Set in onCreate and cleared in onDestroy. The static helpers check it, so calls made while
     * no service exists do nothing.
     */
    public static GetAwayService instance;

    /**
     * Last run-switch value applied by updateForegroundState. The binder pomodoro queries and
     * updateForegroundNotice read this field rather than the preference.
     */
    public boolean runServiceEnabled = false;
    /**
     * Set by startForegroundContent. stopForegroundDelayed calls stopForeground only while this is
     * true, and clears it afterwards.
     */
    public boolean hasForegroundNotice = false;
    /**
     * Set by the delayed fallback in stopForegroundDelayed. startForegroundContent drops that
     * fallback and clears this flag before building the real notice.
     */
    public boolean isForeground = false;
    /**
     * This flag and the next two are recomputed from preferences on every updateForegroundState
     * call, then passed to GetAwayNotice whenever the notice is rebuilt.
     */
    public boolean showPomodoroNotify = false;
    public boolean showWhiteNoise = false;
    public boolean isHideStatus = false;
    // 豁免应用列表
    public List<String> usageWhiteList;
    /**
     * Refreshed only when the refresh_notification broadcast arrives.
     */
    public boolean paperEnabled;
    /**
     * ARGB colour for notice text, built in updateForegroundState from the stored colour and alpha
     * preferences.
     */
    public int noticeTextColor;

    /**
     * Background thread whose looper runs the buildNoticeText step of the notice pipeline. It is
     * started in onCreate and quit in onDestroy.
     */
    public HandlerThread foregroundThread;
    public Handler foregroundHandler;
    /**
     * usageSubscription also marks the pipelines as live: subscribeForegroundContent returns early
     * while it is undisposed.
     */
    public Disposable usageSubscription;
    public Disposable dataSubscription;
    public Disposable nearPunishSubscription;
    /**
     * Subscription to screenOnSubject made in subscribeScreenStatus. unsubscribeAll leaves it
     * alone and only onDestroy disposes it, so screen changes keep arriving while the content
     * pipelines are torn down.
     */
    public Disposable noticeSubscription;

    /**
     * Returns null before onCreate creates the thread and after onDestroy clears instance, so
     * callers must handle a missing looper.
     */
    public static Looper getForegroundLooper() {
        if (instance != null && instance.foregroundHandler != null) {
            return instance.foregroundHandler.getLooper();
        }
        return null;
    }



    //region binder
    public GetAwayAidl.Stub binder = new GetAwayAidl.Stub() {
        // Called from another process, these methods run on binder threads, so each guards against
        // a missing monitorHandler rather than assuming onCreate has finished. This one is true
        // only while the run switch is on and either the standard pomodoro reports paused or a
        // positive pomodoro is active.
        @Override
        public boolean isInPomo() throws RemoteException {
            return monitorHandler == null ? false : runServiceEnabled &&
                    (PomodoroMonitor.getInstance().isPaused() || monitorHandler.isPositivePomodoro());
        }

        @Override
        public boolean isInPositivePomo() throws RemoteException {
            return monitorHandler == null ? false : runServiceEnabled &&
                    monitorHandler.isPositivePomodoro();
        }

        // The index comes from the positive pomodoro monitor when one is active, otherwise from
        // the standard monitor. -1 means no monitor exists.
        @Override
        public int pomoIndex() throws RemoteException {
            if (monitorHandler == null) {
                return -1;
            }
            if (monitorHandler.isPositivePomodoro()) {
                return PositivePomoMonitor.getShared().getCurrentIndex();
            }
            return PomodoroMonitor.getInstance().getCurrentPomoIndex();
        }

        // isInPositivePomo already returns false when monitorHandler is null, so the short-circuit
        // keeps the second call from running without a monitor.
        @Override
        public boolean isInPositivePomoRest() throws RemoteException {
            return isInPositivePomo() && monitorHandler.isPositivePomodoroRest();
        }

        @Override
        public boolean isVPNRunning() throws RemoteException {
            return ForbiddenConnectService.isRunning();
        }

        @Override
        public void startVPN() throws RemoteException {
            // Starts the VPN through LocalVPNActivity, passing this service as the Context.
            // isVPNRunning then reports the state kept by ForbiddenConnectService.
            LocalVPNActivity.startVpn(GetAwayService.this);
        }

        @Override
        public void stopVPN() throws RemoteException {
            ForbiddenConnectService.stopVpnService();
        }

        // This getter and the next four return remaining-time values read from monitorHandler, or
        // -1 when no monitor exists. Callers must treat -1 as unavailable, not as a duration.
        @Override
        public long getCurrentPomoSituationId() throws RemoteException {
            return monitorHandler == null ? -1 : monitorHandler.getSituationRemainTime();
        }

        @Override
        public long getCurrentPunishSituationId() throws RemoteException {
            return monitorHandler == null ? -1 : monitorHandler.getPunishRemainingTime();
        }

        @Override
        public long getCurrentPunishWhiteListSaverId() throws RemoteException {
            return monitorHandler == null ? -1 : monitorHandler.getCurrentRemaining();
        }

        @Override
        public long getCurrentPunishPunishSituationId() throws RemoteException {
            return monitorHandler == null ? -1 : monitorHandler.getPunishRemainMillis();
        }

        @Override
        public long getCurrentSleepSituationId() throws RemoteException {
            return monitorHandler == null ? -1 : monitorHandler.getSleepRemainingTime();
        }

        @Override
        public boolean isAccessibilityServiceWorkStable() throws RemoteException {
            return MonitorTaskService.isAccessibilityStable(GetAwayApplication.getInstance());
        }

        @Override
        public boolean isNotificationListenerWorkStable() throws RemoteException {
            // Always false below JELLY_BEAN_MR2. Otherwise it reflects the listener service's own
            // connected flag.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && GetAwayNotificationListenerService.isServiceConnected();
        }

        // Posts a NameHolder with the given id to EventBus. Whatever subscribes to that event does
        // the actual skipping.
        @Override
        public void skipPunish(String situationAppCountDBId) throws RemoteException {
            EventBus.getDefault().post(new NameHolder(situationAppCountDBId));
        }

        // The monitor tags are reset first, so the monitor reset that follows starts from reloaded
        // settings.
        @Override
        public void recoverPunishState() throws RemoteException {
            // 重新读取设置
            AlarmHelper.resetMonitorTags();
            // 重启监控器
            if (monitorHandler != null) {
                monitorHandler.resetState();
            }
        }

        // Only reinitialises the monitor state. Unlike recoverPunishState, the monitor tags are
        // not reset here.
        @Override
        public void recoverFilterNoticeState() throws RemoteException {
            // 重启监控器
            if (monitorHandler != null) {
                monitorHandler.reinitMonitorState();
            }
        }

        // Float settings are updated on the calling thread, then PlaceholderBase is posted so
        // EventBus subscribers redraw.
        @Override
        public void punishFloatUpdate() throws RemoteException {
            PomodoroSoundController.getInstance().updateFloatSettings();
            EventBus.getDefault().post(new PlaceholderBase());
        }

        // Reached over the binder and also called directly by actionReceiver for the
        // punish-settings broadcast. Data is refreshed on the calling thread first. Then handlers,
        // sound settings, the lock and black lists and the monitor state are rebuilt in that order
        // on the monitor thread, the same thread as the monitor's other work.
        @Override
        public void punishSettingUpdate() throws RemoteException {
            AppDataRefresher.refresh();
            monitorHandler.postToMonitorThread(() -> {
                PunishHandlerManager.getInstance().initHandlers();
                PomodoroSoundController.getInstance().readSettings();
                monitorHandler.clearLockAndBlackList();
                monitorHandler.flushState();
                monitorHandler.applySettings(true);
                EventBus.getDefault().post(new PlaceholderBase());
            });
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("punishSettingUpdate in service");
            }
        }

        // Same sequence as punishSettingUpdate, except that it rebuilds the sleep handlers and
        // refreshes sleep monitor state in place of the punish handlers and sound settings.
        @Override
        public void sleepSettingUpdate() throws RemoteException {
            AppDataRefresher.refresh();
            monitorHandler.postToMonitorThread(() -> {
                SleepSituationManager.getInstance().initHandlers();
                SleepMonitor.getInstance().refreshState();
                monitorHandler.clearLockAndBlackList();
                monitorHandler.flushState();
                monitorHandler.applySettings(true);
                EventBus.getDefault().post(new PlaceholderBase());
            });
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("sleepSettingUpdate in service");
            }
        }

        // In positive pomodoro mode the next step is a resume broadcast, sent only when
        // monitorHandler allows resuming, and the index is ignored. Otherwise the standard monitor
        // moves to the rest with the given index.
        @Override
        public void startNextPomo(int index) throws RemoteException {
            if (monitorHandler == null) {
                return;
            }
            if (monitorHandler.isPositivePomodoro()) {
                if (monitorHandler.canResumePunish()) {
                    sendBroadcast(new Intent("getawayresume_punish_broadcast"));
                }
            } else {
                PomodoroMonitor.getInstance().moveToNextRest(index);
            }
        }

        // Any pending message 10000 is removed and a new one is queued 5000 ms ahead, so calls at
        // 0 s and 3 s start only the second pomodoro, at 8 s. The tag is parsed into a handler
        // here, on the binder thread, before the delay starts.
        @Override
        public void startPomodoro(String tag) throws RemoteException {
            messageHandler.removeMessages(10000);
            Message msg = messageHandler.obtainMessage();
            msg.what = 10000;
            msg.obj = new PomodoroHandlerRef(PomodoroSituationHandler.creatFromJson(tag), -1, false);
            // 防抖动
            messageHandler.sendMessageDelayed(msg, 5000);
        }


        // Cancels only a start still waiting in the 5000 ms window. A pomodoro that messageHandler
        // has already started is not touched.
        @Override
        public void stopPomodoro() throws RemoteException {
            messageHandler.removeMessages(10000);
        }

        // Returns a localized "service unavailable" reason when no monitor exists, otherwise the
        // monitor's own hint for that situation id.
        @Override
        public String getPomodoroTaskStartBlockReason(long situationId) throws RemoteException {
            return monitorHandler == null
                    ? getString(R.string.pomodoro_start_block_service_unavailable)
                    : monitorHandler.getPomodoroStartHint(situationId);
        }

        // This method and the next two return null without a monitor, so remote callers must
        // handle a null array.
        @Override
        public AppUsageWrapper[] getEffectAppMonitor() throws RemoteException {
            return monitorHandler == null ? null : monitorHandler.getAppUsages();
        }

        @Override
        public ForbiddenConnectAppInfo[] getForbiddenConnectAppInfos() throws RemoteException {
            return monitorHandler == null ? null : monitorHandler.getVpnForbiddenApps();
        }

        @Override
        public ForbiddenConnectAppInfo[] getFilterNoticeAppInfos() throws RemoteException {
            return monitorHandler == null ? null : monitorHandler.getNetForbiddenApps();
        }

        // Returns -1 without a monitor. showForegroundNotice uses the same value to decide whether
        // the pause state is shown.
        @Override
        public long getResumePunishCost() throws RemoteException {
            return monitorHandler == null ? -1 : monitorHandler.getRemainingPauseMinutes();
        }

        // Unlike the neighbouring getters, this returns 0 rather than -1 when no monitor exists.
        @Override
        public int getAlreadyDelayedMinutes() throws RemoteException {
            return monitorHandler == null ? 0 : monitorHandler.getPunishDelay();
        }

        @Override
        public void setImage() throws RemoteException {
        }

        // Same effect as the refresh_running broadcast: forces updateForegroundState, then tells
        // other listeners through Analytics.ACTION_REFRESH.
        @Override
        public void serviceStateSwitch() throws RemoteException {
            refreshAndBroadcast();
        }

        // Loads or clears the cached user in this process to match the caller's login state.
        @Override
        public void redetectLoginState(boolean hasLogin) throws RemoteException {
            if (hasLogin) {
                CurrentUser.loadCurrentUser();
            } else {
                CurrentUser.logOut();
            }
        }

        @Override
        public void foregroundSwitch() throws RemoteException {
            // 设置开关
            updateForegroundState(true);
        }

        @Override
        public long getLastUpdatePushMillis() throws RemoteException {
            return PushCenter.getEffectiveLastUploadTime();
        }

        // Only callers running under this app's own uid get past the first check; any other caller
        // gets a SecurityException. A null callback returns silently, and a missing monitor
        // reports failure at once. Otherwise the token fetch runs on the monitor's handler and
        // reports success with its timestamp, or failure with 0.
        @Override
        public void updatePushTokenForceWithResult(PushTokenUpdateCallback callback) {
            if (Binder.getCallingUid() != android.os.Process.myUid()) {
                throw new SecurityException("Only this app may request push token updates");
            }
            if (callback == null) {
                return;
            }
            if (monitorHandler == null) {
                notifyPushToken(callback, false, 0L);
                return;
            }
            monitorHandler.runOnHandler(() -> PushCenter.getPushTokenWithTimeout(false).subscribe(
                    updatedAt -> notifyPushToken(callback, true, updatedAt),
                    error -> notifyPushToken(callback, false, 0L)
            ));
        }
    };

    /**
     * Swallows RemoteException, which the binder raises when the callback's process has gone away,
     * so a vanished caller cannot break the token fetch.
     */
    public static void notifyPushToken(PushTokenUpdateCallback callback, boolean updated, long updatedAt) {
        try {
            callback.onResult(updated, updatedAt);
        } catch (RemoteException ignored) {
        }
    }
    //endregion

    public boolean isFirstStart = true;
    /**
     * Screen state the live pipelines were built for. subscribeForegroundContent compares the new
     * state against it to decide whether to rebuild.
     */
    public boolean isScreenOn;
    /**
     * Returns true when either of two AppState flags is set. showNotice then uses plain content
     * text instead of a custom collapsed view.
     */
    public static boolean isDebugBuild() {
        return AppState.isOsVersion817Plus || AppState.isHuaweiAtLeast4;
    }

    /**
     * Starts the service the way each API level allows. Below O it uses plain startService. On O
     * and O_MR1, startForegroundService is throttled by a stored timestamp: a last start at
     * 1,000,000 ms and now 1,050,000 ms gives 50,000, which is not over 60,000, so nothing starts.
     * From P it always calls startForegroundService. Any throwable is wrapped and reported, never
     * rethrown.
     */
    public static void startServiceCompat() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                GetAwayApplication.getInstance().startService(new Intent(GetAwayApplication.getInstance(), GetAwayService.class));
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // 1分钟不超过一次
                if (TimeUtil.systemMillis() - PreferenceUtil.getLong("main_tag_last_start_foreground_millis", 0) > 60000L) {
                    GetAwayApplication.getInstance().startForegroundService(new Intent(GetAwayApplication.getInstance(), GetAwayService.class));
                    // The timestamp is written only after the start call returns, so a start that
                    // throws does not reset the one-minute window.
                    PreferenceUtil.putLong("main_tag_last_start_foreground_millis", TimeUtil.systemMillis());
                }
            } else {
                GetAwayApplication.getInstance().startForegroundService(new Intent(GetAwayApplication.getInstance(), GetAwayService.class));
            }
        } catch (Throwable e) {
            GetAwayApplication.getInstance().reportException(new RuntimeException("startGetAwayService", e));
        }
    }

    /**
     * An intent that BinderProvider recognises gets that binder; every other bind gets the
     * GetAwayAidl stub.
     */
    @Override
    public IBinder onBind(Intent intent) {
        IBinder providedBinder = BinderProvider.resolve(intent);
        if (providedBinder != null) {
            return providedBinder;
        }
        return binder;
    }


    /**
     * Creates the low-importance, silent channel only on first use, then promotes the service with
     * a minimal ongoing notice under the foreground id. onCreate calls this first on O and later,
     * because a service started with startForegroundService must call startForeground promptly.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void startForegroundWithChannel() {
        NotificationManager manager = (NotificationManager) ServiceHooker.getSystemServiceFromService(this, Context.NOTIFICATION_SERVICE);
        String name = "getaway_foreground";
        if (manager.getNotificationChannel(name) == null) {
            NotificationChannel channel = new NotificationChannel(name, getString(R.string.notification_channel_name_foreground), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.notification_channel_foreground_desc));
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new Notification.Builder(this, name)
                .setSmallIcon(R.drawable.logo_without_bg)
                .setContentTitle(getString(R.string.foreground_notify_title))
                .setOngoing(true)
                .build();
        startForegroundCompat(notification);
    }

    /**
     * Order matters here. instance and the foreground thread must exist before
     * startForegroundContent, whose subscription returns early without foregroundHandler.
     * awayNotice must exist before anything shows a notice. The usage white list must be loaded
     * before the first usage query reads it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        }
        instance = this;
        ExperimentSyncManager.onServiceStart();
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("GetAwayService onCreate");
        }
        monitorHandler = MonitorHandler.instance();
        foregroundThread = new HandlerThread("foregroundContentHandlerThread");
        foregroundThread.start();
        foregroundHandler = new Handler(foregroundThread.getLooper());

        // These are the actions actionReceiver dispatches on. An action not added here never
        // reaches that receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("getawaycom.pl.getaway.refresh_service");
        filter.addAction("getawaycom.pl.getaway.refresh_running");
        filter.addAction("getawaycom.pl.getaway.reload_login_session");
        filter.addAction("getawaycom.pl.getaway.refresh_deal_login_access");
        filter.addAction("getawayeffect_after_restore_usage_broadcast");
        filter.addAction("getawaybefore_restore_usage_broadcast");
        filter.addAction("getawaypomodoro_setting_update");
        filter.addAction("getawaypunish_setting_update");
        filter.addAction("getawaysleep_setting_update");
        filter.addAction("getawayapp_monitor_setting_update");
        filter.addAction("getawayapp_monitor_pause_update");
        filter.addAction("getawayusage_white_list_update");
        filter.addAction("getawaycom.pl.getaway.refresh_punish_view");
        filter.addAction("getawaycom.pl.getaway.refresh_notification");
        filter.addAction("getawayrefresh_monitor_float_view_broadcast");
        filter.addAction("getawaybroadcast_getaway_open");
        filter.addAction("getawaybroadcast_send_notice");
        filter.addAction("monitor_tag_refresh_usage_app_widget");
        // Registered with RECEIVER_NOT_EXPORTED and unregistered again in onDestroy.
        ReceiverRegistrar.registerReceiver(this, actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // Deal access is refreshed only while ForegroundApp still reports remaining time.
        if (ForegroundApp.getRemainingMillis() > 0) {
            monitorHandler.refreshDealAccess();
        }
        if (awayNotice == null) {
            awayNotice = new GetAwayNotice(this);
        }
        subscribeScreenStatus();
        EventBus.getDefault().register(this);
        loadUsageWhiteList();
        // Below O the notice is built here only once the first-install-date key exists. From O it
        // is always built, replacing the minimal channel notice with real content and forcing a
        // refresh.
        if (PreferenceUtil.contains("both_tag_firstinstalldate") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundContent(noticeTextSubject.getValue(), screenOnSubject.getValue(), true);
        }

        // Restarts the VPN on service creation whenever ForbiddenConnectService says it should
        // run.
        if (ForbiddenConnectService.shouldRunVpn()) {
            LocalVPNActivity.startVpn(this);
        }
        WidgetUpdater.refreshAll();
    }

    /**
     * Runs on every start request. From O it first re-posts the notice with empty text, so each
     * startForegroundService call is answered with startForeground before the slower update. The
     * first start, and any start from O, forces a full update; later starts below O only stop or
     * start the monitor when the run switch changed. START_STICKY asks the system to recreate the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ExperimentSyncManager.onServiceStart();
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("GetAwayService onStartCommand");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotice(false, "");
        }
        updateForegroundState(isFirstStart || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        isFirstStart = false;
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Subscribes once per service instance. Values are handled on the main thread, and the
     * Disposable is captured through setNoticeSubscription so onDestroy can dispose it.
     */
    public final void subscribeScreenStatus() {
        screenOnSubject.asObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxSchedulers.subscribeSafely(b -> handleScreenState(b), (az, str) -> setNoticeSubscription(az, str)));
    }

    private void setNoticeSubscription(Disposable az, String str) {
        noticeSubscription = az;
    }

    /**
     * Besides subscribing or disposing the pipelines, it refreshes the monitor and punish widgets,
     * but only when the screen turns on.
     */
    public static void handleScreenState(Boolean screenOn) {
        onScreenOnStateChange(screenOn);
        if(screenOn){
            WidgetUpdater.refreshMonitor();
            WidgetUpdater.refreshPunish();
        }
    }


    /**
     * 在子线程中调用
     */
    private void updateForegroundNotice(String currentNoticeText, boolean screenOn) {
        // One-shot path, used by startForegroundContent when PrivacyGuard's channel check is true.
        // It assembles punish, usage and challenge text like buildNoticeText, but reads the
        // runServiceEnabled field and appends punish text whenever a punish handler exists. It
        // then hands showForegroundNotice to HandlerUtil.post.
        String realContent = currentNoticeText;
        if (runServiceEnabled) {
            PunishSituationHandler pomodoroControl = MonitorHandler.instance().getPunishSituationHandler();
            if (monitorHandler != null && pomodoroControl != null) {
                // The punish handler's toString is cached and recomputed only when a different
                // handler instance appears, so its text stays fixed for the life of one handler.
                if (punishSituationHandler != pomodoroControl) {
                    punishHandlerText = pomodoroControl.toString();
                    punishSituationHandler = pomodoroControl;
                }
                realContent += "\n" + punishHandlerText;
            }
        }
        boolean showUsageInNotice = PreferenceUtil.getBoolean("main_tag_show_usage_in_notice", true);
        boolean showChallengeTarget = PreferenceUtil.getBoolean("notice_show_self_discipline_challenge_target", true);
        DimensionKey usage = AppUsageRecord.queryUsageWrapperTodayWithCache(usageWhiteList);
        if (runServiceEnabled && usage != null && (showUsageInNotice || showChallengeTarget)) {
            if (showUsageInNotice) {
                // Splits usage.stamp into whole hours and minutes, dropping seconds. For example,
                // 5,430,000 ms gives hour 1 and (5,430,000 − 3,600,000) / 60,000 = 30 minutes.
                long hour = usage.stamp / 3600000L;
                long minute = (usage.stamp - hour * 3600000L) / 60000L;
                realContent += "\n"
                        + NotifyStrings.usageFormat1 + hour + TimeUtil.hourShortLabel + minute + TimeUtil.minuteShortLabel
                        + NotifyStrings.usageFormat2 + usage.layers + NotifyStrings.usageFormat3;
            }
            if (showChallengeTarget) {
                realContent += buildChallengeText(usage, false);
            }
        }
        // With the run switch off, everything built above is replaced by the feature-closed text.
        if (!runServiceEnabled) {
            realContent = buildFeatureClosedText();
        }

        String finalRealContent = realContent;
        // Collapses doubled line breaks, which appear when an appended part, such as empty cached
        // punish text, adds nothing between two breaks.
        HandlerUtil.post(() -> showForegroundNotice(screenOn, finalRealContent.replaceAll("\n\n", "\n")));
    }

    /**
     * Main-thread sink for every notice path. The pause state is shown when monitorHandler reports
     * remaining pause minutes other than -1, and the minutes passed are 0 without a monitor.
     * Promoting again with the rebuilt notification updates the foreground notice in place under
     * the same id.
     */
    public final void showForegroundNotice(boolean screenOn, String realContent) {
        awayNotice.updateRemoteViews(realContent, noticeTextColor, false, showPomodoroNotify, showWhiteNoise,
                monitorHandler != null && monitorHandler.getRemainingPauseMinutes() != -1,
                monitorHandler != null ? monitorHandler.getRemainingPauseMinutes() : 0,
                isHideStatus, screenOn);
        startForegroundCompat(awayNotice.getNotification());
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("GetAwayService raw_showForeground ,isScreenOn=" + screenOn
                    + ",realContent=" + realContent);
        }
    }

    /**
     * Does nothing while no service exists. The text is never displayed: the combiners ignore
     * refresh values, so it only triggers a recompute.
     */
    public static void postNoticeText(String text) {
        if (instance != null) {
            refreshSubject.onNext(text);
        }
    }

    /**
     * Ignored when PrivacyGuard's channel check is true, because that path builds the notice once
     * without pipelines. Screen on builds the pipelines; screen off disposes all three, so their
     * intervals stop while the screen is dark.
     */
    public static void onScreenOnStateChange(boolean screenOn) {
        if (PrivacyGuard.isXiaomiChannel()) {
            return;
        }
        if (instance != null) {
            if (screenOn) {
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("initForegroundContentSubcription onScreenOnStateChange isScreenOn=" + screenOn);
                }
                instance.subscribeForegroundContent(screenOn);
            } else {
                instance.unsubscribeAll();
            }
        }
    }




    public static void sendRefreshRunningBroadcast() {
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaycom.pl.getaway.refresh_running"));
    }

    /**
     * Inside the monitor process the event goes straight to EventBus, where onEventMainThread
     * shows it. Elsewhere it travels as a broadcast that actionReceiver passes back into this
     * method.
     */
    public static void sendUpdateNotification(Events.UpdateNotification event) {
        if (GetAwayApplication.getInstance().isMonitorProcess()) {
            EventBus.getDefault().post(event);
        } else {
            Intent intent = new Intent("getawaybroadcast_send_notice");
            intent.putExtra("extra_notice_data", event);
            GetAwayApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Screen on and off start the service again, in case the system stopped it; with refresh the
     * notice content is rebuilt too.
     */
    public static void start(boolean refresh) {
        startServiceCompat();
        // Skipped while no service exists. A newly created service pushes its own refresh in
        // onCreate when it builds content.
        if (refresh && instance != null) {
            refreshForegroundContent();
        }
    }

    /**
     * Re-reads the service state after a day change or a settings change; a changed
     * self-discipline challenge is loaded again as well.
     */
    public static void refreshService(boolean challengeChanged) {
        if (challengeChanged) {
            setChallengeFresh(true);
        }
        sendRefreshServiceBroadcast();
    }

    /**
     * Asks the service, in its own process, to rebuild the notice after its settings changed.
     */
    public static void refreshNotification() {
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaycom.pl.getaway.refresh_notification"));
    }

    /**
     * Thin getSystemService wrappers, one on the application and one on a service instance.
     */
    public static Object getApplicationAttribute(GetAwayApplication application, String name) {
        return application.getSystemService(name);
    }

    public static Object getServiceAttribute(GetAwayService service, String name) {
        return service.getSystemService(name);
    }

    /**
     * Delivered to actionReceiver, which forces updateForegroundState.
     */
    public static void sendRefreshServiceBroadcast() {
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawaycom.pl.getaway.refresh_service"));
    }

    /**
     * Pushes an empty trigger through refreshSubject, so every live pipeline recomputes with its
     * current inputs.
     */
    public static void refreshForegroundContent() {
        refreshSubject.onNext("");
    }

    public static StringSubject<DimensionKey> getUsageSubject() {
        return usageSubject;
    }

    /**
     * Builds up to three pipelines. Calling again with the same screen state while they are live
     * does nothing; a different screen state tears them down and rebuilds; nothing is built before
     * foregroundHandler exists. Float preferences are read once here, so later changes need
     * unsubscribeAll followed by a new call.
     */
    public final void subscribeForegroundContent(boolean isScreenOn) {
        // 屏幕状态改变了, 要重新获取内容
        if (this.isScreenOn != isScreenOn) {
            unsubscribeAll();
        }
        // usageSubscription stands for all three pipelines, which is why unsubscribeAll must
        // dispose it as well.
        if (usageSubscription != null && !usageSubscription.isDisposed()) {
            return;
        }
        if (foregroundHandler == null) {
            return;
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("initForegroundContentSubcription real start isScreenOn=" + isScreenOn);
        }
        this.isScreenOn = isScreenOn;
        // Usage loader: any refresh or screen change, plus a 30,000 ms tick while the screen is
        // on, reloads today's usage on an io thread and publishes it into usageSubject. With the
        // screen off, just(1) emits once, so there is no periodic reload.
        dataSubscription = Observable.combineLatest(refreshSubject, screenOnSubject.asObservable(),
                        isScreenOn ? Observable.interval(0L, 30000L, TimeUnit.MILLISECONDS) : Observable.just(1),
                        (s, aBoolean, aLong) -> aBoolean)
                .debounce(100, TimeUnit.MILLISECONDS)
                // 请求过多, 只要最近的一个
                .onBackpressure(BackpressureStrategy.LATEST)
                .compose(RxSchedulers.ioScheduler())
                .map(this::loadUsageStats)
                .subscribe(GetAwayService::publishUsage);

        /*
        通知栏内容
         */
        Observable<String> noticeContentSource = isScreenOn ? noticeTextSubject.asObservable() : noticeTextSubject.take(1);
        // Notice pipeline. With the screen on, every notice-text change counts; with it off, only
        // the first value is taken. The combined triple is debounced 200 ms, turned into text on
        // the foreground handler thread, then shown on the main thread.
        usageSubscription = Observable.combineLatest(noticeContentSource, usageSubject,
                        screenOnSubject.asObservable(), refreshSubject,
                        (s, qu, isOn, refreshTag) -> Triple.of(s, qu, isOn)
                )
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .onBackpressure(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.from(foregroundHandler.getLooper()))
                .map(this::buildNoticeText)
                .share()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> showForegroundNotice((Boolean) pair.first, (String) pair.second));
        /*
        即将惩罚
         */
        boolean isShowNearlyPunish = PreferenceUtil.getBoolean("float_is_show_when_nearly_punish", false);
        // These float options are captured once and stay fixed for the lifetime of the pipelines
        // built in this call.
        boolean isShowUsageToday = PreferenceUtil.getBoolean("float_show_usage_today", true);
        boolean isShowSelfDisciplineChallengeTarget = PreferenceUtil.getBoolean("float_show_self_discipline_challenge_target", true);
        boolean isShowAppUsageToday = PreferenceUtil.getBoolean("float_show_app_usage_today", true);
        // Chooses a 1 s tick instead of 30 s. With the near-punish option on, either app usage or
        // total usage selects it; with that option off, only app usage does. For example,
        // near-punish off, app usage off and total usage on gives false, so the period is (1 + 29)
        // × 1000 = 30,000 ms.
        boolean forceSecond = isShowNearlyPunish ? isShowAppUsageToday || isShowUsageToday : isShowAppUsageToday;

        // No float pipeline is built when all three float sections are hidden, and
        // nearPunishSubscription is left as it was.
        if (isShowAppUsageToday || isShowUsageToday || isShowSelfDisciplineChallengeTarget) {
            // Float pipeline: the same text and usage inputs plus the tick, computed on io threads
            // and handed to updateNotificationContent.
            nearPunishSubscription = Observable.combineLatest(isScreenOn ? noticeTextSubject.asObservable() : noticeTextSubject.take(1),
                            usageSubject, Observable.interval(0L,
                                    (1 + (forceSecond ? 0 : 29)) * 1000L, TimeUnit.MILLISECONDS),
                            screenOnSubject.asObservable(), refreshSubject,
                            (s, qu, aLong, isOn, refreshTag) -> combineForegroundState(s,
                                    qu, aLong, isOn, refreshTag)
                    )
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .onBackpressure(BackpressureStrategy.LATEST)
                    .compose(RxSchedulers.ioScheduler())
                    .subscribe(ta -> {
                        updateNotificationContent(isShowUsageToday, isShowSelfDisciplineChallengeTarget, isShowAppUsageToday, isShowNearlyPunish, ta);
                    });
        }
    }

    /**
     * Fills one UsageInfo for the floating tip view and pushes it. It returns early when the
     * combined screen flag is off, usage is missing, or the run preference is off; that preference
     * is read fresh here rather than taken from the field.
     */
    private void updateNotificationContent(boolean withUsage, boolean withChallenge, boolean withUnLock, boolean withNearPunish, Quadruple ta) throws Exception {
        if (!(Boolean) ta.fourth) {
            return;
        }
        DimensionKey usage = (DimensionKey) ta.second;
        if (usage == null) {
            return;
        }
        boolean runServiceEnabled = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
        if (!runServiceEnabled) {
            return;
        }
        long hour = usage.stamp / 3600000L;
        long minute = (usage.stamp - hour * 3600000L) / 60000L;
        TipViewController.UsageInfo usageInfo = TipViewController.UsageInfo.obtain();
        if (withUsage) {
            usageInfo.isUsageTodayShown = true;
            // Total usage text. For example, 1 hour 30 minutes with usage.layers 42 gives 1, hour
            // label, 30, minute label, "/42", then the suffix.
            usageInfo.usageTimesText = hour + TimeUtil.hourShortLabel + minute + TimeUtil.minuteShortLabel + "/" + usage.layers + NotifyStrings.tipSideAppRemainingTimes;
        }
        // Challenge text is added only when non-empty, that is, when a challenge has started, is
        // unfinished and its target is loaded.
        if (withChallenge) {
            String challengeTargetText = buildChallengeText(usage, true);
            if (!TextUtils.isEmpty(challengeTargetText)) {
                usageInfo.isSelfDisciplineShown = true;
                usageInfo.usagePercentText = challengeTargetText;
            }
        }
        // Without a monitor or a running component, the package becomes the empty string, which is
        // then checked and queried like any other package.
        ComponentName componentName = monitorHandler != null ? monitorHandler.getRunningComponent() : null;
        String monitorApp = componentName == null ? "" : componentName.getPackageName();
        // App usage is left out for packages on the usage white list; a null list counts as empty.
        if (usageWhiteList == null || !usageWhiteList.contains(monitorApp)) {
            if (withUnLock) {
                usageInfo.packageName = monitorApp;
                UsageFrequencyLayout.UsageWrapper wrapper = AppUsageRecord.queryUsageFrequency(monitorApp);
                usageInfo.isAppUsageShown = true;
                long appHour = wrapper.durationMs / 3600000L;
                long appMinute = (wrapper.durationMs - appHour * 3600000L) / 60000L;
                // Hours are omitted when zero. For example, 2,700,000 ms and 12 launches give 45,
                // minute label, "/12", then the suffix.
                usageInfo.usageTimeText = (appHour > 0 ? appHour + TimeUtil.hourShortLabel : "") +
                        (appMinute) + TimeUtil.minuteShortLabel +
                        "/" + wrapper.launchCount + NotifyStrings.tipSideAppRemainingTimes;
                // Thresholds on total hours, usage.layers, the app's hours and its launch count
                // assign expand, hide or none. Without the near-punish option, displayState is
                // null.
                if (withNearPunish) {

                    if (hour >= 4) {
                        usageInfo.displayState = TipViewController.DisplayState.expand;
                    } else if (hour >= 2) {
                        usageInfo.displayState = TipViewController.DisplayState.hide;
                    } else {
                        usageInfo.displayState = TipViewController.DisplayState.none;
                    }
                    if (usage.layers >= 120) {
                        usageInfo.displayState = TipViewController.DisplayState.expand;
                    } else if (usage.layers >= 60) {
                        usageInfo.displayState = TipViewController.DisplayState.hide;
                    } else {
                        usageInfo.displayState = TipViewController.DisplayState.none;
                    }
                    if (appHour >= 2) {
                        usageInfo.displayState = TipViewController.DisplayState.expand;
                    } else if (appHour >= 1) {
                        usageInfo.displayState = TipViewController.DisplayState.hide;
                    } else {
                        usageInfo.displayState = TipViewController.DisplayState.none;
                    }
                    if (wrapper.launchCount >= 60) {
                        usageInfo.displayState = TipViewController.DisplayState.expand;
                    } else if (wrapper.launchCount >= 30) {
                        usageInfo.displayState = TipViewController.DisplayState.hide;
                    } else {
                        usageInfo.displayState = TipViewController.DisplayState.none;
                    }
                } else {
                    usageInfo.displayState = null;
                }
            }
        }
        // The data is updated first and the float view redrawn afterwards, so the redraw sees the
        // new info.
        TipViewController.getInstance().updateUsageInfo(usageInfo);
        TipViewController.getInstance().refreshFloatView();
    }

    /**
     * Drops the refresh tag, which exists only to trigger recomputation. The fourth element is the
     * screen flag checked in updateNotificationContent.
     */
    private Quadruple combineForegroundState(String s, DimensionKey dimension, Long aLong, Boolean isOn, String refreshTag) {
        return Quadruple.of(s, dimension, aLong, isOn);
    }

    /**
     * 在子线程中调用
     */
    private DimensionKey loadUsageStats(Boolean isOn) throws Exception {
        // Runs on an io thread. A missing result becomes an empty DimensionKey, so usageSubject
        // never receives null from here.
        DimensionKey usage = AppUsageRecord.queryUsageWrapperTodayWithCache(usageWhiteList);
        if (usage == null) {
            usage = new DimensionKey();
        }
        return usage;
    }


    public static void publishUsage(DimensionKey dimensionKey) throws Exception {
        usageSubject.onNext(dimensionKey);
    }

    /**
     * Cache of the punish handler's text and the handler it came from, shared by
     * updateForegroundNotice and buildNoticeText.
     */
    public String punishHandlerText;
    public PunishSituationHandler punishSituationHandler;

    /**
     * 在子线程中调用
     */
    private Pair buildNoticeText(Triple param) throws Exception {
        // Runs on the foreground handler thread. It starts from the notice text, appends punish
        // text only while the monitor says a time limit is current, then adds the usage and
        // challenge lines. It returns the screen flag paired with the finished text.
        String realContent = (String) param.first;
        // Read fresh on each call, so this path does not depend on the runServiceEnabled field.
        boolean runServiceEnabled = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
        boolean showUsageInNotice = PreferenceUtil.getBoolean("main_tag_show_usage_in_notice", true);
        boolean showChallengeTarget = PreferenceUtil.getBoolean("notice_show_self_discipline_challenge_target", true);

        if (runServiceEnabled && monitorHandler != null && monitorHandler.isTimeLimitCurrent()) {
            PunishSituationHandler pomodoroControl = MonitorHandler.instance().getPunishSituationHandler();
            if (monitorHandler != null && pomodoroControl != null) {
                if (punishSituationHandler != pomodoroControl) {
                    punishHandlerText = pomodoroControl.toString();
                    punishSituationHandler = pomodoroControl;
                }
                realContent += "\n" + punishHandlerText;
            }
        }
        DimensionKey usage = (DimensionKey) param.second;
        if (runServiceEnabled && usage != null && (showUsageInNotice || showChallengeTarget)) {
            if (showUsageInNotice) {
                long hour = usage.stamp / 3600000L;
                long minute = (usage.stamp - hour * 3600000L) / 60000L;
                realContent += "\n"
                        + NotifyStrings.usageFormat1 + hour + TimeUtil.hourShortLabel + minute + TimeUtil.minuteShortLabel
                        + NotifyStrings.usageFormat2 + usage.layers + NotifyStrings.usageFormat3;
            }
            if (showChallengeTarget) {
                realContent += buildChallengeText(usage, false);
            }
        }
        if (!runServiceEnabled) {
            realContent = buildFeatureClosedText();
        }
        // When debugBuild is set, the text is replaced by the first failing parent-control status,
        // in order: not bound (stored JSON empty or shorter than 4 characters), no membership,
        // control disabled, control paused. When all checks pass, the computed text stays.
        if (FeatureFlags.debugBuild) {
            if (TextUtils.isEmpty(PrefsStore.getString("parent_infos_json", ""))
                    || PrefsStore.getString("parent_infos_json", "").length() < 4) {
                realContent = String.format(getString(R.string.getaway_service_parent_not_bound), NotifyStrings.appNameShort);
            } else {

                if (!VipManager.getInstance().hasAnyMembership()) {
                    realContent = String.format(getString(R.string.getaway_service_parent_member_expired), NotifyStrings.appNameShort);
                } else {
                    if (!PrefsStore.getBoolean("parent_control_enabled", true)) {
                        realContent = String.format(getString(R.string.getaway_service_monitor_disabled), NotifyStrings.appNameShort);
                    } else {
                        if (PrefsStore.getBoolean("parent_control_pause", false)) {
                            realContent = String.format(getString(R.string.getaway_service_monitor_paused), NotifyStrings.appNameShort);
                        }
                    }
                }
            }
        }
        // Collapses doubled line breaks left by empty parts. The screen flag goes first, for
        // showForegroundNotice.
        return Pair.create((Boolean) param.third, realContent.replaceAll("\n\n", "\n"));
    }

    /**
     * Returns an empty string when the matching preference hides the challenge, no config exists,
     * the challenge is finished or not yet started, or no target is loaded. The float form is
     * target, then remaining or exceeded, then percent; the notice form wraps the same numbers in
     * longer phrases.
     */
    public final String buildChallengeText(DimensionKey usage, boolean isFloatView) {
        boolean isShowSelfDisciplineChallengeTarget = PreferenceUtil.getBoolean(isFloatView ? "float_show_self_discipline_challenge_target":"notice_show_self_discipline_challenge_target", true);
        // This early return leaves isChallengeFresh set, so the reload waits for the next call
        // that actually shows the target.
        if(!isShowSelfDisciplineChallengeTarget){
            return "";
        }
        String result = "";
        // Config and target are reloaded on the first call and after setChallengeFresh(true);
        // otherwise the cached pair is reused.
        SelfDisciplineChallengeConfig selfDisciplineConfig = isChallengeFresh ? SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig() : this.selfDisciplineConfig;
        if (selfDisciplineConfig != null && !selfDisciplineConfig.isFinish() && TimeUtil.now() >= selfDisciplineConfig.startChallengeMillis) {
            if (isChallengeFresh) {
                selfDisciplineTarget = TargetSaver.getCurrentSelfDisciplineTarget(selfDisciplineConfig);
            }
            if (selfDisciplineTarget != null) {
                // For example, target 7,200,000 ms and usage 5,400,000 ms: not over, difference
                // 1,800,000 ms, and 1,800,000 × 100 / 7,200,000 = 25. This is shown with a
                // 120-minute target as 25 plus the percent suffix.
                boolean overTarget = selfDisciplineTarget.getSelfDisciplineMillis() < usage.stamp;
                long differenceMillis = overTarget ? usage.stamp - selfDisciplineTarget.getSelfDisciplineMillis() : selfDisciplineTarget.getSelfDisciplineMillis() - usage.stamp;
                double differencePercent = differenceMillis * 100.0 / selfDisciplineTarget.getSelfDisciplineMillis();
                result = isFloatView
                        ? (""
                +TimeUtil.formatHourMinuteShort((int) (selfDisciplineTarget.getSelfDisciplineMillis() / 60000L))
                        +"/"+(overTarget?NotifyStrings.serviceExceeded:NotifyStrings.serviceRemaining)
                        + (int) differencePercent + NotifyStrings.servicePercentSuffix)
                        : NotifyStrings.selfDisciplineTarget1
                        +TimeUtil.formatHourMinuteShort((int) (selfDisciplineTarget.getSelfDisciplineMillis() / 60000L))+NotifyStrings.selfDisciplineTarget2
                        +(overTarget?NotifyStrings.serviceExceededBracket:NotifyStrings.serviceRemainingBracket)
                        + (int) differencePercent + NotifyStrings.selfDisciplineTarget3;
            }
        }
        // The cached config becomes the one just used, which may be null, and the fresh flag stays
        // cleared until setChallengeFresh sets it again.
        this.selfDisciplineConfig = selfDisciplineConfig;
        isChallengeFresh = false;
        return result;
    }

    /**
     * Adds the keep-protection summary when one exists; otherwise returns the plain feature-closed
     * string.
     */
    public final String buildFeatureClosedText() {
        String keepSummary = KeepProtectionSummary.getSummary();
        if (TextUtils.isEmpty(keepSummary)) {
            return String.format(getString(R.string.getaway_service_feature_closed), NotifyStrings.appNameShort);
        }
        return getString(R.string.getaway_service_feature_closed_keep, NotifyStrings.appNameShort, keepSummary);
    }


    /**
     * -1 means the default notice id 10010. It goes through the application context, so static
     * callers can use it without an instance.
     */
    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) ServiceHooker.getSystemServiceSafe(GetAwayApplication.getInstance(), Context.NOTIFICATION_SERVICE);
        manager.cancel(id == -1 ? notificationId : id);
    }

    /**
     * Releases EventBus, the receiver and every subscription, then at once requests a new start
     * and sends the restart broadcast. instance is cleared before the thread quits, so
     * getForegroundLooper stops returning its looper.
     */
    @Override
    public void onDestroy() {
        ExperimentSyncManager.onServiceStop();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(actionReceiver);
        unsubscribeAll();
        disposeNoticeSubscription();
        startServiceCompat();
        this.sendBroadcast(new Intent("getaway.com.pl.getaway.restartService"));
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("getaway service onDestroy!");
        }
        instance = null;
        if (foregroundThread != null) {
            foregroundThread.quit();
        }

        super.onDestroy();
    }

    /**
     * Disposes the screen-state subscription. In this service only onDestroy calls it.
     */
    public final void disposeNoticeSubscription() {
        if (noticeSubscription != null && !noticeSubscription.isDisposed()) {
            noticeSubscription.dispose();
        }
    }

    /**
     * Central step that applies settings. Below O it waits, reposting itself every 100 ms on
     * messageHandler until server time has been checked, and does nothing before the
     * first-install-date key exists. The monitor is stopped or started only when forced or when
     * the switch changed: for example, the switch on in preferences with runServiceEnabled false
     * starts it even without force.
     */
    public final void updateForegroundState(final boolean forceUpdate) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !TimeSyncHandler.hasCheckedServerTime()) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateForegroundState(forceUpdate);
                }
            }, 100L);
            return;
        }
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O && !PreferenceUtil.contains("both_tag_firstinstalldate")) {
            return;
        }
        boolean runService = PreferenceUtil.getBoolean("both_tag_is_run_service", true);
        if (forceUpdate || runServiceEnabled != runService) {
            if (!runService) {
                stopPomodoroMonitor();
            } else {
                ensureMonitorStarted();
            }
            runServiceEnabled = runService;
        }
        // Current usage is reset on every call while the switch is off, not only when it changes.
        if (!runService) {
            AppUsageRecord.resetCurrentUsage();
        }
        // From O the foreground preference is ignored and the notice is always shown.
        boolean foregroundEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? true : PreferenceUtil.getBoolean("both_tag_is_foreground", true);

        showPomodoroNotify = !FeatureFlags.newStyleSwitch && PreferenceUtil.getBoolean("both_tag_pomodoro_show_notify", true);
        showWhiteNoise = FeatureFlags.enableAnalytics && PreferenceUtil.getBoolean("main_tag_show_white_noise_in_notice", true);
        isHideStatus = PreferenceUtil.getBoolean("both_tag_is_hide_status", false);

        int rawTextColor = PreferenceUtil.getInt("notice_text_color", GetAwayApplication.getInstance().getResources().getColor(R.color.secondary_text));
        double alpha = PreferenceUtil.getInt("notice_text_alpha", 70);
        // Alpha is stored as a percent: the default 70 gives (int)(70 × 255 / 100) = 178, applied
        // over the stored RGB.
        noticeTextColor = Color.argb((int) (alpha * 255.0 / 100.0), Color.red(rawTextColor), Color.green(rawTextColor), Color.blue(rawTextColor));

        if (foregroundEnabled) {
            // 进入前台
            startForegroundContent(noticeTextSubject.getValue(), screenOnSubject.getValue(), forceUpdate);
        } else {
            // 脱离前台
            stopForegroundDelayed();
        }
        // 重新绑定免打扰监听器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !GetAwayNotificationListenerService.isServiceConnected()) {
            // From N, asks the system to rebind the notification listener whenever it is not
            // connected.
            NotificationListenerService.requestRebind(new ComponentName(GetAwayApplication.getInstance(), GetAwayNotificationListenerService.class));
        }
    }

    /**
     * Forces a full update, then broadcasts Analytics.ACTION_REFRESH so other listeners refresh
     * too.
     */
    public final void refreshAndBroadcast() {
        updateForegroundState(true);
        GetAwayApplication.getInstance().sendBroadcast(new Intent(Analytics.ACTION_REFRESH));
    }

    /**
     * Builds or rebuilds the notice content. Below O it waits for server time like
     * updateForegroundState, and tears everything down when the foreground preference is off.
     * Subscribing happens on a background thread, while the new values are pushed into the
     * subjects right away on the calling thread.
     */
    public final void startForegroundContent(String noticeText, boolean screenOn, boolean refresh) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !TimeSyncHandler.hasCheckedServerTime()) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startForegroundContent(noticeText, screenOn, refresh);
                }
            }, 100L);
            return;
        }
        boolean foregroundEnabled = PreferenceUtil.getBoolean("both_tag_is_foreground", true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !foregroundEnabled) {
            stopForegroundDelayed();
            unsubscribeAll();
            return;
        }
        // Drops the fallback notification posted by stopForegroundDelayed before the real notice
        // takes over.
        if (isForeground) {
            stopForeground(true);
            isForeground = false;
        }
        // With PrivacyGuard's channel check true, the notice is built once from these arguments;
        // otherwise the pipelines subscribe and read these values from the subjects.
        if (PrivacyGuard.isXiaomiChannel()) {
            HandlerUtil.runInBackground(() -> updateForegroundNotice(noticeText, screenOn));
        } else {
            if (AppLog.isFileLogEnabled()) {
                AppLog.debug("initForegroundContentSubcription start isScreenOn=" + screenOn);
            }
            HandlerUtil.runInBackground(() -> subscribeForegroundContent(screenOn));
        }
        noticeTextSubject.onNext(noticeText);
        screenOnSubject.onNext(screenOn);
        // refresh makes the pipelines recompute even when the text and screen state are unchanged.
        if (refresh) {
            refreshSubject.onNext("");
        }
        hasForegroundNotice = true;
    }

    /**
     * True on creation, so the first buildChallengeText call loads the config; setChallengeFresh
     * sets it again when the challenge changes.
     */
    public boolean isChallengeFresh = true;

    /**
     * Affects only a running service. With no instance, the next service starts with this flag
     * already true.
     */
    public static void setChallengeFresh(boolean isChallengeFresh) {
        if (instance != null) {
            instance.isChallengeFresh = isChallengeFresh;
        }
    }

    /**
     * Created while the service is constructed, so it is bound to the main looper. It carries the
     * delayed pomodoro start, the 100 ms retries, the fallback notice and the delayed notice
     * cancellations.
     */
    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Starts the pomodoro queued by startPomodoro, then posts PlaceholderBase so
            // subscribers see the change.
            if(msg.what == 10000){
                PomodoroMonitor.getInstance().startPomodoro((PomodoroHandlerRef) msg.obj);
                // 触发一次pomo变化
                EventBus.getDefault().post(new PlaceholderBase());
            }
        }
    };

    /**
     * Gives an empty list when PrivacyGuard's brand check is true and AppInfoUtil has no
     * white-listed packages; otherwise takes the list from UsageWhiteListSaver.
     */
    public final void loadUsageWhiteList() {
        if (PrivacyGuard.isChinaBrandChannel() && AppInfoUtil.getWhitelistPackages().isEmpty()) {
            usageWhiteList = new ArrayList<>();
        } else {
            usageWhiteList = UsageWhiteListSaver.getLocalUsageWhiteListWithMember();
        }
    }

    /**
     * Stops the monitor and updates the tip view's visibility; does nothing when there is no
     * monitor.
     */
    public final void stopPomodoroMonitor() {
        if (monitorHandler != null) {
            monitorHandler.stopMonitor();
            TipViewController.getInstance().updateVisibility();
        }
    }

    /**
     * Starts the monitor only when it is not already ready, so repeated forced updates do not
     * restart it.
     */
    public final void ensureMonitorStarted() {
        if (!monitorHandler.isServiceReady()) {
            monitorHandler.startMonitor();
        }
    }

    /**
     * Foreground id 10086 differs from notificationId 10010 used by showNotice, so ordinary
     * notices never replace the foreground one. From Q the foreground type must be passed, and it
     * is chosen by FeatureFlags.verboseLogging.
     */
    public final void startForegroundCompat(Notification notification) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            startForeground(10086, notification);
        } else {
            startForeground(10086, notification,
                    FeatureFlags.verboseLogging ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION :
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        }
    }

    /**
     * Drops the foreground notice if one is shown and, above O, stops the service. Three seconds
     * later, unless isForeground is already set, it posts a blank foreground notification under id
     * -1001: directly below JELLY_BEAN_MR2, after starting GrayInnerService below N_MR1, and not
     * at all from N_MR1 on. isForeground is set in every case.
     */
    public final void stopForegroundDelayed() {
        if (hasForegroundNotice) {
            stopForeground(true);
            hasForegroundNotice = false;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            stopSelf();
        }
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isForeground) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        startForeground(-1001, new Notification());
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                        // GrayInnerService promotes itself under the same id -1001 and then stops
                        // itself; its onDestroy calls stopForeground(true).
                        Intent innerIntent = new Intent(GetAwayService.this, GrayInnerService.class);
                        startService(innerIntent);
                        startForeground(-1001, new Notification());
                    }
                    isForeground = true;
                }
            }
        }, 3000);
    }

    /**
     * Posts an ordinary notice, separate from the foreground one. A zero iconRes uses the logo and
     * ignores the tint. A pending intent makes the layout clickable and switches the title. When
     * isDebugBuild is true the collapsed view is plain text, while the expanded view stays custom.
     */
    public final void showNotice(CharSequence text, String channelId, boolean vibrate, boolean sound,
                            int id, @DrawableRes int iconRes, @ColorInt Integer iconTint, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = GetAwayNotice.createBuilder(this, channelId);
        Bitmap iconBitmap = iconRes == 0 ? awayNotice.getLogoBitmap() : BitmapFactory.decodeResource(getResources(), iconRes);
        if (iconRes != 0 && iconTint != null) {
            iconBitmap = BitmapUtil.tintBitmap(iconBitmap, iconTint);
        }
        builder.setLargeIcon(iconBitmap);
        builder.setSmallIcon(R.drawable.logo_without_bg);
        builder.setWhen(TimeUtil.systemMillis());
        builder.setAutoCancel(true);

        if (pendingIntent != null) {
            builder.setContentTitle(NotifyStrings.foregroundNotifyTitle);
            builder.setTicker(text);
            RemoteViews remoteViews = awayNotice.buildTextOnlyRemoteViews(noticeTextColor, false, true, iconBitmap, text);
            remoteViews.setOnClickPendingIntent(R.id._Layout_notify_msearch, pendingIntent);
            if (isDebugBuild()) {
                builder.setContentText(text);
            } else {
                builder.setCustomContentView(remoteViews);
            }
            builder.setCustomBigContentView(remoteViews);
            builder.setContentIntent(pendingIntent);
        } else {
            builder.setContentTitle(NotifyStrings.normalNotifyTitle);
            RemoteViews remoteViews = awayNotice.buildTextOnlyRemoteViews(noticeTextColor, false, false, iconBitmap, text);
            if (isDebugBuild()) {
                builder.setContentText(text);
            } else {
                builder.setCustomContentView(remoteViews);
            }
            builder.setCustomBigContentView(remoteViews);
            builder.setTicker(text);
        }
        int defaultFlags = 0;
        if (vibrate) {
            defaultFlags |= Notification.DEFAULT_VIBRATE;
        } else {
            // Without vibration, an explicit pattern of a single zero is set rather than leaving
            // vibration to the defaults.
            builder.setVibrate(new long[]{0});
        }
        if (sound) {
            defaultFlags |= Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaultFlags);
        // Re-posting under the same id updates the notice without alerting again.
        builder.setOnlyAlertOnce(true);

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        // -1 maps to the shared id 10010, so such notices replace one another.
        id = id == -1 ? notificationId : id;
        Notification notification = builder.build();
        GetAwayNotice.setExtra817(notification, text, AppState.isHuaweiAtLeast4);
        managerCompat.notify(id, notification);

        // The extra vibration through NoticeSender runs only if the monitor allows it. From O,
        // canVibrate starts true and is recomputed from notification state only when the flag is
        // already set or no channel vibrates. In the second case the flag is set first, so later
        // calls take the first branch.
        if (vibrate) {
            boolean canVibrate = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel typeChannel = managerCompat.getNotificationChannel(channelId);
                if (PreferenceUtil.getBoolean("both_tag_install_after_open_vibrate_notice", false)) {
                    canVibrate = managerCompat.areNotificationsEnabled()
                            && managerCompat.getImportance() != NotificationManager.IMPORTANCE_NONE
                            && typeChannel.getImportance() != NotificationManager.IMPORTANCE_NONE
                            && typeChannel.shouldVibrate();
                } else if (!GetAwayNotice.anyChannelVibrates(this)) {
                    PreferenceUtil.putBoolean("both_tag_install_after_open_vibrate_notice", true);
                    canVibrate = managerCompat.areNotificationsEnabled()
                            && managerCompat.getImportance() != NotificationManager.IMPORTANCE_NONE
                            && typeChannel.getImportance() != NotificationManager.IMPORTANCE_NONE
                            && typeChannel.shouldVibrate();
                }
            }
            if (canVibrate && monitorHandler != null && monitorHandler.shouldVibrateNotice()) {
                NoticeSender.vibrate();
            }
        }
    }

    /**
     * Main-thread EventBus handler for sendUpdateNotification. With autoClear the notice is
     * cancelled after 8000 ms using the event's id, so -1 clears the shared 10010 notice.
     */
    public void onEventMainThread(Events.UpdateNotification events) {
        if (events != null) {
            showNotice(events.text, events.channelId, events.vibrate, events.sound,
                    events.id, events.iconRes, events.color, events.pendingIntent);
            if (events.autoClear) {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelNotification(events.id);
                    }
                }, 8000);
            }
        }
    }

    /**
     * Pushes the event's text and flag into the notice as its text and screen state, without a
     * refresh. Below O nothing happens when the foreground preference is off.
     */
    public void onEventMainThread(TextToggle events) {
        if (events != null) {
            boolean foregroundEnabled = Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?true:PreferenceUtil.getBoolean("both_tag_is_foreground", true);
            if (foregroundEnabled) {
                startForegroundContent(events.text, events.enabled, false);
            }
        }
    }

    /**
     * Defers the reload to messageHandler. The sticky event is removed even when null, so later
     * registrations do not receive it again.
     */
    public void onEventMainThread(ServiceRefreshEvent events) {
        if (events != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (monitorHandler != null) {
                        monitorHandler.postRefresh();
                    }
                    loadUsageWhiteList();
                    AppUsageRecord.clearCachedUsage();
                    DiyUninstallSaver.sendSyncUninstallBroadcast();
                    updateForegroundState(true);
                }
            });
        }
        EventBus.getDefault().removeStickyEvent(ServiceRefreshEvent.class);
    }

    /**
     * Dispatches each action registered in onCreate on the receiver's main thread.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two restore broadcasts bracket a usage restore: saving is deferred before it and
            // resumed after it.
            if (intent.getAction().equals("getawaybefore_restore_usage_broadcast")) {
                AppUsageRecord.setDeferSaving(true);
            } else if (intent.getAction().equals("getawayeffect_after_restore_usage_broadcast")) {
                AppUsageRecord.setDeferSaving(false);
            } else if (intent.getAction().equals("getawaypomodoro_setting_update")) {
                // Unlike the punish and sleep updates, these pomodoro resets run directly on the
                // receiver's thread, not on the monitor thread.
                updateForegroundState(true);
                // 重新读取设置
                AppDataRefresher.refresh();
                PomodoroSituationManager.getInstance().reset();
                PomodoroMonitor.getInstance().checkEffection();
                monitorHandler.clearLockAndBlackList();
                EventBus.getDefault().post(new PlaceholderBase());
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("POMODORO_SETTING_UPDATE in mBeforeRebootReceiver");
                }
                WidgetUpdater.refreshPomodoro();
            } else if (intent.getAction().equals("monitor_tag_refresh_usage_app_widget")) {
                ToastUtil.show(R.string.get_away_service_refreshing);
                WidgetUpdater.refreshMonitor();
            } else if (intent.getAction().equals("getawaypunish_setting_update")) {
                try {
                    // Calls the binder method locally; RemoteException is declared, but the call
                    // stays in this process.
                    binder.punishSettingUpdate();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("getawaysleep_setting_update")) {
                try {
                    binder.sleepSettingUpdate();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("getawayapp_monitor_setting_update")) {
                // Data is refreshed on this thread, and the monitor-thread work is only posted;
                // the EventBus post below does not wait for it.
                AppDataRefresher.refresh();
                monitorHandler.postToMonitorThread(() -> {
                    // 作废所有缓存的adapter
                    MonitorManager.getInstance().release();
                    PomodoroSoundController.getInstance().scheduleCheck();
                    monitorHandler.clearLockAndBlackList();
                });
                EventBus.getDefault().post(new PlaceholderBase());
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("punishSettingUpdate in service");
                }
            } else if (intent.getAction().equals("getawayapp_monitor_pause_update")) {
                AppDataRefresher.refresh();
                monitorHandler.postToMonitorThread(() -> {
                    PomodoroSoundController.getInstance().refreshMonitor();
                    monitorHandler.clearLockAndBlackList();
                });
            } else if (intent.getAction().equals("getawayusage_white_list_update")) {
                // Both usage caches are invalidated before the forced update, so the next usage
                // query uses the new list.
                loadUsageWhiteList();
                // 作废所有缓存的use
                AppUsageRecord.clearCachedUsage();
                SystemWhiteListCache.clear();
                updateForegroundState(true);
            } else if (intent.getAction().equals("getawaycom.pl.getaway.refresh_notification")) {
                paperEnabled = GetawayPaperService.isLiveWallpaperSet(GetAwayService.this);
                awayNotice.refresh();
                updateForegroundState(true);
                PushToUseHelper.scheduleNotices();
            } else if ("getawayrefresh_monitor_float_view_broadcast".equals(intent.getAction())) {
                // Float preferences are captured when the pipelines are built, so they are
                // disposed here and rebuilt by the forced update that follows.
                MonitorHandler.instance().runPunishCheck();
                PomodoroSoundController.getInstance().updateFloatSettings();
                unsubscribeAll();
                updateForegroundState(true);
            } else if (intent.getAction().equals("getawaycom.pl.getaway.refresh_running")) {
                refreshAndBroadcast();
            } else if ("getawaycom.pl.getaway.reload_login_session".equals(intent.getAction())) {
                // The cached user is cleared before the optional member refresh and the
                // LoginReloadEvent, so subscribers reload from scratch.
                CurrentUser.clearCurrentUser();
                boolean refreshMembers = intent.getBooleanExtra("extra_refresh_members_after_login", false);
                if (refreshMembers) {
                    MembershipManager.getInstance().refreshMembersNow();
                }
                EventBus.getDefault().post(new LoginReloadEvent());
            } else if ("getawaycom.pl.getaway.refresh_deal_login_access".equals(intent.getAction())) {
                monitorHandler.refreshDealAccess();
            } else if (intent.getAction().equals("getawaycom.pl.getaway.refresh_service")) {
                updateForegroundState(true);
            } else if (intent.getAction().equals("getawaycom.pl.getaway.refresh_punish_view")) {
                PunishView.resetCacheTimes();
                WidgetUpdater.refreshPunish();
            } else if (intent.getAction().equals("getawaybroadcast_getaway_open")) {
                MonitorHandler.instance().handleOpenRequest();
            } else if (intent.getAction().equals("getawaybroadcast_send_notice")) {
                // Unpacks the Parcelable event and routes it through sendUpdateNotification again.
                sendUpdateNotification(intent.getParcelableExtra("extra_notice_data"));
            }
        }
    };

    /**
     * Disposes the three content pipelines. The screen-state subscription stays, so the next
     * screen-on can rebuild them.
     */
    public final void unsubscribeAll() {
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("initForegroundContentSubcription unsubscribe");
        }
        if (usageSubscription != null && !usageSubscription.isDisposed()) {
            usageSubscription.dispose();
        }
        if (dataSubscription != null && !dataSubscription.isDisposed()) {
            dataSubscription.dispose();
        }
        if (nearPunishSubscription != null && !nearPunishSubscription.isDisposed()) {
            nearPunishSubscription.dispose();
        }
    }

    /**
     * Helper started from stopForegroundDelayed. It promotes itself with a blank notification
     * under id -1001, stops itself at once, and removes its notice with stopForeground(true) in
     * onDestroy.
     */
    public static class GrayInnerService extends Service {
        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.logo_without_bg)
                    .setTicker(null)
                    .setContentTitle("")
                    .setContentText("").build();
            startForeground(-1001, notification);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

}
