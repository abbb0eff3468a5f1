/*
 * Keeps the app's clock base in step with a server clock across two processes. The monitor process
 * fetches the time on the syncServerTime HandlerThread through ServerTimeFetcher and sets its base
 * with setCheckedServerMillisInMonitorProcess. It then broadcasts the server millis together with
 * the elapsedRealtime they were taken at, and the main process's receiver applies that pair. The
 * main process never fetches; it broadcasts a start or force action, which the monitor receiver
 * turns into a sync. A server/local pair saved in preferences gives an estimate before a fetch, or
 * instead of one. syncServerTime must run once in each process to register that process's
 * receivers.
 */
package com.pl.getaway.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.VipManager;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.HttpClients;
import app.core.ProcessChecker;
import app.core.ReceiverRegistrar;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.HandlerUtil;
import core.ThrowableFilter;
import app.core.StringSubject;
import core.TimeSyncEvent;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class TimeSyncHandler {
    /**
     * -1 means not yet calibrated in this process. Otherwise checkedServerMillis was the server
     * time at this elapsedRealtime, and getServerTimeMillis extrapolates from that anchor.
     */
    public static long checkedElapsedMillis = -1;
    public static long checkedServerMillis;

    /**
     * 是否正在请求服务端时间
     */
    public static volatile boolean queryingServerTime = false;
    /**
     * Set only after a successful fetch in this process; cleared at the start of every fetch and
     * by the force action.
     */
    public static volatile boolean serverTimeValid = false;
    /**
     * Set once a result has been announced; while it is true, syncs skip announcing the
     * preferences estimate.
     */
    public static volatile boolean serverSyncDone = false;
    /**
     * 0-based index of the latest fetch attempt, written by ServerTimeFetcher through
     * setRetryCount and reset to 0 for each fetch.
     */
    public static int retryCount = 0;
    /**
     * Emits an empty string after every sync; the static block below debounces these emissions
     * into markTimeSyncEnabled.
     */
    public static StringSubject<String> timeSubject = StringSubject.create();

    /**
     * Stores local wall time and app time as a pair, so getServerTimeFromPrefs can later add the
     * local time passed since then to the saved app time.
     */
    public static void saveTimeToPrefs() {
        AppLog.debug("TimeSyncHandler", " saveTimeInSp ，savedLocal=" + TimeUtil.systemMillis());
        AppLog.debug("TimeSyncHandler", " saveTimeInSp ，savedServer=" + TimeUtil.now());
        PreferenceUtil.putLong("monitor_tag_last_saved_local_millis", TimeUtil.systemMillis());
        PreferenceUtil.putLong("monitor_tag_last_saved_server_millis", TimeUtil.now());
    }

    /**
     * The elapsed value comes from the monitor process; elapsedRealtime counts from boot for the
     * whole device, so the anchor holds across processes. The server time becomes the base only
     * when it differs from local time by more than 180,000 ms and server-time mode is on. For
     * example, a 200,000 ms gap with the mode off keeps the local clock.
     */
    public synchronized static void setCheckedServerMillisInMainProcess(long server, long elapsed) {
        AppLog.debug("TimeSyncHandler", " setCheckedServerMillisInMainProcess server=" + server + ",elapsed=" + elapsed);
        checkedServerMillis = server;
        checkedElapsedMillis = elapsed;
        long nowTimeMillis = TimeUtil.systemMillis();
        //超过3分钟 + 用户已经开启了服务端校准方式则以服务端时间作为时钟基准。
        if ((Math.abs(checkedServerMillis - nowTimeMillis) > 1000 * 60 * 3) && PreferenceUtil.getBoolean("both_tag_use_server_time", false)) {
            TimeUtil.setClockBase(server, checkedElapsedMillis);
        } else {
            TimeUtil.setClockBase(nowTimeMillis, SystemClock.elapsedRealtime());
        }
    }


    /**
     * Stamps the anchor with this process's elapsedRealtime, taken right after a fetch or a
     * preferences estimate. Unlike the main process, no preference gate applies: a 200,000 ms gap
     * makes the server time the base, while a 120,000 ms gap keeps the local clock.
     */
    public synchronized static void setCheckedServerMillisInMonitorProcess(long aLong) {
        AppLog.debug("TimeSyncHandler", " setCheckedServerMillisInMonitorProcess aLong=" + aLong);
        checkedServerMillis = aLong;
        checkedElapsedMillis = SystemClock.elapsedRealtime();
        long nowTimeMillis = TimeUtil.systemMillis();
        //超过3分钟则以服务端时间作为时钟基准。
        if (Math.abs(checkedServerMillis - nowTimeMillis) > 1000 * 60 * 3) {
            TimeUtil.setClockBase(aLong, checkedElapsedMillis);
        } else {
            TimeUtil.setClockBase(nowTimeMillis, SystemClock.elapsedRealtime());
        }
    }

    /**
     * 同步时间
     */
    synchronized public static void syncServerTime() {
        syncServerTimeIfNeeded(false);
    }

    /**
     * Returns at once on a first install. forceRefresh clears serverSyncDone so that a new result
     * is announced again.
     */
    synchronized public static void syncServerTimeIfNeeded(boolean forceRefresh) {
        if(!GetAwayApplication.isNotFirstInstall()) {
            return;
        }
        if(forceRefresh){
            serverSyncDone = false;
        }
        if(!PreferenceUtil.getBoolean("both_tag_use_server_time", false)){
            TimeUtil.setTimeZoneIndex(0);
        }else{
            TimeUtil.setTimeZoneIndex(PreferenceUtil.getInt("both_tag_time_zone_index", 0));
        }
        if (GetAwayApplication.getInstance().isMainProcess()) {
            AppLog.debug("TimeSyncHandler", "syncServerTime isMainProcess");
            // listenerRegistered is static, so each process registers its receiver once; the main
            // process listens only for results.
            if(!listenerRegistered){
                IntentFilter filter = new IntentFilter("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_QUERY_SERVER_SUCCESS");
                ReceiverRegistrar.registerReceiverDefault(new MainProcessBR(), filter, Context.RECEIVER_NOT_EXPORTED);
                listenerRegistered = true;
            }

            // When this process is calibrated and the stored success flag is set, only a forced
            // refresh does anything, by asking the monitor process to fetch again.
            if(hasCheckedServerTime() && isServerTimeSyncSucceeded()){
                if (forceRefresh){
                    Intent intent = new Intent("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_FORCE_QUERY_SERVER_TIME");
                    try {
                        GetAwayApplication.getInstance().sendBroadcast(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // 如果有sp本地记录就先拿sp记录的先用着，是 sp 里的记录+开启后走过的时间
                if (PreferenceUtil.contains("monitor_tag_last_saved_local_millis") && !serverSyncDone) {
                    long serverTimeFromPrefs = getServerTimeFromPrefs();
                    long targetElapsedTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_QUERY_SERVER_SUCCESS");
                    intent.putExtra("com.pl.getaway.handler.TimeSyncHandler.DATA_QUERY_SERVER_RESULT_SERVER_MILLIS", serverTimeFromPrefs);
                    intent.putExtra("com.pl.getaway.handler.TimeSyncHandler.DATA_QUERY_SERVER_RESULT_ELAPSED_REALTIME", targetElapsedTime);
                    GetAwayApplication.getInstance().sendBroadcast(intent);
                }
                // In this branch the monitor process is asked to fetch whether or not the estimate
                // was sent.
                Intent intent = new Intent("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_START_QUERY_SERVER_TIME");
                try {
                    GetAwayApplication.getInstance().sendBroadcast(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (GetAwayApplication.getInstance().isMonitorProcess()) {
            AppLog.debug("TimeSyncHandler", "syncServerTime isMonitorProcess");
            if(!listenerRegistered){
                IntentFilter filter = new IntentFilter("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_START_QUERY_SERVER_TIME");
                filter.addAction("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_FORCE_QUERY_SERVER_TIME");
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                // Exported so system time and time-zone change broadcasts reach it, along with the
                // start and force actions from the main process.
                ReceiverRegistrar.registerReceiverDefault(new MonitorProcessBR(), filter, Context.RECEIVER_EXPORTED);
                // The first emission that is true is taken, so a process started offline syncs
                // once the network comes.
                ConnectivityReceiver.getConnectedObservable()
                        .filter(value -> value)
                        .take(1)
                        .observeOn(RxSchedulers.mainScheduler())
                        .subscribe(RxSchedulers.toConsumer(value -> {
                            if (!serverTimeValid) {
                                // Resetting the anchor makes hasCheckedServerTime false, so
                                // syncServerTime goes on to syncServerTimeInSyncThread and
                                // fetches.
                                checkedElapsedMillis = -1;
                                syncServerTime();
                            }
                        }));
                listenerRegistered = true;
            }
            // A forced refresh here goes to this process's own receiver, which clears the anchor
            // and fetches again; without force, a result not yet announced is simply announced.
            if(hasCheckedServerTime() && isServerTimeValid()){
                if (forceRefresh){
                    Intent intent = new Intent("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_FORCE_QUERY_SERVER_TIME");
                    try {
                        GetAwayApplication.getInstance().sendBroadcast(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }else if(!serverSyncDone){
                    syncServerTimeSuccess();
                }
            }else{
                syncServerTimeInSyncThread();
            }
        }
    }

    public static class MainProcessBR extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_QUERY_SERVER_SUCCESS", intent.getAction())) {
                setCheckedServerMillisInMainProcess(intent.getLongExtra("com.pl.getaway.handler.TimeSyncHandler.DATA_QUERY_SERVER_RESULT_SERVER_MILLIS", -1L),
                        intent.getLongExtra("com.pl.getaway.handler.TimeSyncHandler.DATA_QUERY_SERVER_RESULT_ELAPSED_REALTIME", -1L));
                AppLog.debug("TimeSyncHandler", "MainProcessBR " + "ACTION_QUERY_SERVER_SUCCESS，" +
                        "time=" + TimeUtil.now());
                getTimeSubject().onNext("");
                EventBus.getDefault().post(new TimeSyncEvent());
                // Marked done after applying the pair, so later syncs in this process do not
                // rebroadcast the preferences estimate over it.
                setServerSyncDone(true);
            }
        }
    }
    public static boolean listenerRegistered = false;
    public static class MonitorProcessBR extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_START_QUERY_SERVER_TIME", intent.getAction())) {
                AppLog.debug("TimeSyncHandler", "MonitorProcessBR " + "ACTION_START_QUERY_SERVER_TIME");
                syncServerTime();
            } else if (TextUtils.equals("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_FORCE_QUERY_SERVER_TIME", intent.getAction())) {
                AppLog.debug("TimeSyncHandler", "MonitorProcessBR " + "ACTION_FORCE_QUERY_SERVER_TIME");
                // A forced refresh while offline stops with a toast and keeps the current
                // calibration.
                if (!ConnectivityReceiver.isNetworkConnected()) {
                    ToastUtil.show(R.string.time_sync_no_network);
                    return;
                }
                // 立刻重新校准一下
                setCheckedElapsedMillis(-1);
                setServerTimeValid(false);
                syncServerTime();
            } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) || Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                AppLog.debug("TimeSyncHandler", "MonitorProcessBR " + "ACTION_TIME_CHANGED");
                if (ConnectivityReceiver.isNetworkConnected()) {
                    syncServerTime();
                } else if (PreferenceUtil.getBoolean("both_tag_use_server_time", false)
                        || isServerSyncDone()){
                    resaveTime();
                }
            }
        }
    }

    public static HandlerThread syncThread = new HandlerThread("syncServerTime");
    public static Looper getSyncLooper(){
        return syncThread.getLooper();
    }
    static {
        // Started in a static block that runs before syncHandler's initializer, because getLooper
        // returns null for a thread that is not running, and the Handler needs a looper.
        syncThread.start();
    }
    public static Handler syncHandler = new Handler(getSyncLooper());

    static {
        // One Runnable instance is kept, so each emission's removeCallbacks cancels the previous
        // pending post; a burst of emissions within one second runs markTimeSyncEnabled once.
        Runnable refreshTask = () -> markTimeSyncEnabled();
        timeSubject.subscribe(RxSchedulers.toConsumer(value -> scheduleRefresh(refreshTask, value)));
    }

    synchronized public static void syncServerTimeInSyncThread() {
        AppLog.debug("TimeSyncHandler", " syncServerTimeInSyncThread");
        // Drops queued tasks that have not started, so repeated calls leave at most one pending; a
        // fetch already running continues.
        syncHandler.removeCallbacksAndMessages(null);
        syncHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the sync thread, since a fetch queued earlier may already have
                // calibrated this process.
                if (!hasCheckedServerTime() || !isServerTimeValid()) {
                    // Announces the preferences estimate first, so listeners have a time while the
                    // network fetch runs.
                    if (PreferenceUtil.contains("monitor_tag_last_saved_local_millis") && !isServerSyncDone()) {
                        long serverTimeFromPrefs = getServerTimeFromPrefs();
                        setCheckedServerMillisInMonitorProcess(serverTimeFromPrefs);
                        syncServerTimeSuccess();
                    }
                    Analytics2.onEvent("click_sync_server_time");
                    long startTime = TimeUtil.now();
                    refetchServerTime();
                    // Compares app time before and after the fetch. If setting the clock base
                    // moved it by 30,000 ms or more, or no result has been announced, success is
                    // broadcast again; otherwise the pair is only saved again.
                    if (Math.abs(TimeUtil.now() - startTime) < 1000 * 30 && isServerSyncDone()) {
                        resaveTime();
                    }else {
                        syncServerTimeSuccess();
                    }
                }
            }
        });
    }

    public static boolean hasCheckedServerTime() {
        return checkedElapsedMillis != -1L;
    }

    /**
     * A stored flag, written false at the start of each fetch and true on success.
     */
    public static boolean isServerTimeSyncSucceeded() {
        return PreferenceUtil.getBoolean("both_tag_use_server_time_sync_success", false);
    }

    /**
     * With server-time mode off, the base goes back to the local clock and zone 0, whatever was
     * fetched. The broadcast carries the current anchor to the main process.
     */
    public static void syncServerTimeSuccess() {
        AppLog.debug("TimeSyncHandler", " syncServerTimeSuccess");
        serverSyncDone = true;
        if(!PreferenceUtil.getBoolean("both_tag_use_server_time", false)){
            TimeUtil.setTimeZoneIndex(0);
            TimeUtil.setClockBase(TimeUtil.systemMillis(), SystemClock.elapsedRealtime());
        }
        saveTimeToPrefs();
        timeSubject.onNext("");
        Intent intent = new Intent("getawaycom.pl.getaway.handler.TimeSyncHandler.ACTION_QUERY_SERVER_SUCCESS");
        intent.putExtra("com.pl.getaway.handler.TimeSyncHandler.DATA_QUERY_SERVER_RESULT_SERVER_MILLIS", checkedServerMillis);
        intent.putExtra("com.pl.getaway.handler.TimeSyncHandler.DATA_QUERY_SERVER_RESULT_ELAPSED_REALTIME", checkedElapsedMillis);
        try {
            GetAwayApplication.getInstance().sendBroadcast(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new TimeSyncEvent());
    }

    /**
     * Example: an anchor of server 1,000,000 at elapsed 5,000, with elapsed now 8,000, gives
     * 1,003,000. Before calibration, the preferences estimate is returned instead.
     */
    public static long getServerTimeMillis() {
        if (!hasCheckedServerTime()) {
            // 尚未校准时先用本地记录推算时间，主线程上顺便触发一次同步
            if (Looper.myLooper() == Looper.getMainLooper()) {
                syncServerTime();
            }
            return getServerTimeFromPrefs();
        }
        return SystemClock.elapsedRealtime() - checkedElapsedMillis + checkedServerMillis;
    }

    public static long setCheckedElapsedMillis(long l) {
        checkedElapsedMillis = l;
        return l;
    }

    public static boolean isServerTimeValid() {
        return serverTimeValid;
    }

    public static boolean setServerTimeValid(boolean b) {
        serverTimeValid = b;
        return b;
    }

    public static boolean isServerSyncDone() {
        return serverSyncDone;
    }

    public static boolean setServerSyncDone(boolean b) {
        serverSyncDone = b;
        return b;
    }

    public static void resaveTime() {
        saveTimeToPrefs();
    }

    public static StringSubject getTimeSubject() {
        return timeSubject;
    }

    /**
     * Example: saved local 1,000,000 and saved server 1,060,000, with local time now 1,010,000,
     * gives 1,070,000. A missing key defaults to local time, so with nothing saved the result is
     * about the local time.
     */
    public static long getServerTimeFromPrefs() {
        long savedLocal = PreferenceUtil.getLong("monitor_tag_last_saved_local_millis", TimeUtil.systemMillis());
        long savedServer = PreferenceUtil.getLong("monitor_tag_last_saved_server_millis", TimeUtil.systemMillis());
        AppLog.debug("TimeSyncHandler", " getServerTimeFromSP ，savedLocal=" + savedLocal);
        AppLog.debug("TimeSyncHandler", " getServerTimeFromSP ，savedServer=" + savedServer);
        return TimeUtil.systemMillis() - savedLocal + savedServer;
    }

    public static void refetchServerTime() {
        fetchServerTime();
    }

    public static void fetchServerTime() {
        synchronized (TimeSyncHandler.class) {
            // Only one fetch runs at a time, and a concurrent call returns at once; the flag is
            // cleared in finally. The network call runs outside the lock, so synchronized methods
            // are not held for up to 12,000 ms.
            if (queryingServerTime) return;
            queryingServerTime = true;
        }

        try {
            serverTimeValid = false;
            retryCount = 0;
            PreferenceUtil.putBoolean("both_tag_use_server_time_sync_success", Boolean.FALSE);
            if (!ConnectivityReceiver.isNetworkConnected()) {
                // Offline, the preferences estimate is used and serverTimeValid stays false.
                setCheckedServerMillisInMonitorProcess(getServerTimeFromPrefs());
                return;
            }

            OkHttpClient.Builder builder = HttpClients.getClient().newBuilder();

            try {
                // A maxRetries of 3 allows up to four attempts within ServerTimeFetcher's 12,000
                // ms budget.
                setCheckedServerMillisInMonitorProcess(ServerTimeFetcher.fetchWithRetry(
                        builder.build(),
                        GetAwayApplication.getInstance().getString(R.string.time_server_url),
                        3,
                        TimeSyncHandler::setRetryCount
                ));
                serverTimeValid = true;
                PreferenceUtil.putBoolean("both_tag_use_server_time_sync_success", Boolean.TRUE);
                Analytics2.trackEvent("value_sync_server_time_success", "AliYun");
            } catch (IOException e) {
                Analytics2.trackEvent("value_sync_server_time_error", "AliYun");
                if (!ThrowableFilter.isIgnorable(e)) {
                    GetAwayApplication.getInstance().reportError(new RuntimeException("syncServerTimeFromAliYun onError", e));
                }
                // On failure the preferences estimate is used, and both success flags stay false.
                setCheckedServerMillisInMonitorProcess(getServerTimeFromPrefs());
            }
        } finally {
            synchronized (TimeSyncHandler.class) {
                queryingServerTime = false;
            }
        }
    }

    public static X509TrustManager createTrustAllManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    public static SSLSocketFactory createTrustAllSocketFactory() throws Exception {
        TrustManager[] trustManagers = new TrustManager[]{createTrustAllManager()};
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    /**
     * Passed to ServerTimeFetcher as its AttemptListener.
     */
    public static void setRetryCount(int retryCount) {
        TimeSyncHandler.retryCount = retryCount;
    }

    public static void markTimeSyncEnabled() {
        VipManager.getInstance().refreshMemberInfoOnce(true);
    }

    /**
     * 时间更新后延迟1秒执行任务，短时间内多次触发只执行最后一次
     */
    public static void scheduleRefresh(Runnable runnable, String value) {
        HandlerUtil.removeCallbacks(runnable);
        HandlerUtil.postDelayed(runnable, 1000L);
    }
}
