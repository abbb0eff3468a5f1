/*
 * Runs the application's startup. initApp runs at most once per instance: it reads the service and
 * VIP flags, sets up analytics, sharing and the cloud backend on the calling thread, then queues
 * the remaining work in an idle handler so it runs after launch. Both the idle handler and the end
 * of initApp branch on the cached serviceEnabled and vipUser fields. initShareSdk and
 * initDebugTools read them too, so they depend on initApp having set them first. initCloud is a
 * lighter path that starts only the cloud SDK and the OAID step, and PerfMonitor marks checkpoints
 * along the way.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;

import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.ads.AdManager;
import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.component.Activity.points.TaskCenterActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayNotificationListenerService;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.ConnectivityReceiver;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.spwaitfix.SpWaitKiller;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.vpn.ForbiddenConnectService;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import g.CurrentUser;

public class AppInitializer {
    /**
     * Taken when the class loads, in elapsed-realtime milliseconds, so it counts deep sleep and
     * ignores wall-clock changes; getStartTime exposes it as the launch reference.
     */
    public static long startElapsed = SystemClock.elapsedRealtime();
    public GetAwayApplication app;
    public boolean vipUser;
    public boolean serviceEnabled;
    /**
     * Set before any work is done, so a second initApp call returns at once, and a call that
     * throws partway is not retried.
     */
    public boolean initialized = false;

    public AppInitializer(GetAwayApplication app) {
        this.app = app;
    }

    // app 访问器（其实可以直接用 app 字段）
    private GetAwayApplication getApp() { return app; }

    public static long getStartTime() { return startElapsed; }

    private void initDeferred() {
        OaidProvider2.init(app);
    }

    /**
     * Scheduled by initShareSdk five seconds after setup, and only when the service is enabled.
     */
    public static void warmUp() {
        PushCenter.startPush();
    }

    /**
     * Called from the idle handler on the service-enabled path only.
     */
    public static void reportSignInMode() {
        Analytics2.onEvent(TaskCenterActivity.withSignInMode("value_sign_in_mode_"));
        SelfDisciplineChallengeConfig.sendUrlCount();
    }

    /**
     * Cloud setup without the rest of initApp; the OAID step runs on a background
     * thread.
     */
    public void initCloud() {
        LeanCloudUtil.init(app);
        // The cloud SDK is ready when initCloud returns, but the OAID step may still be running on
        // the background thread.
        BackgroundRunner.post(()-> initDeferred());
    }

    public void initUmeng(PerfMonitor perfMonitor, boolean initShare) {
        UMConfigure.setLogEnabled(false);
        perfMonitor.record("UMRemoteConfig");
        // Channel choice: the value UMUtils reads, or the app's own lookup when that is empty,
        // replaced by "google" on Google builds. preInit then registers the analytics key under
        // that channel.
        String channel = UMUtils.getChannel(app);
        if(TextUtils.isEmpty(channel))
            channel = ChannelNames.getChannel(app);
        if (FeatureFlags.googleBuild) {
            channel = "google";
        }
        UMConfigure.preInit(app, app.getString(R.string.umeng_id), channel);
        // Sharing setup also performs the full UMConfigure.init and registers the crash callback,
        // so passing false leaves both out.
        if(initShare)
            initShareSdk();
        perfMonitor.record("umeng");
        ChannelReporter.init(app, channel);

        ActivityGuard.registerActivityGuard(app);
    }

    /**
     * Acts only on debug builds, where VIP users also get the parent-command defaults; it relies
     * on vipUser already being set by initApp.
     */
    public void initDebugTools() {
        if (FeatureFlags.debugBuild) {
            if(vipUser)
                ParentCommandHandler.getInstance().initDefaultSettings();
            DebugTools.init(app);
        }
    }
    public void initApp() {
        if(initialized)
            return;
        initialized = true;

        PerfMonitor perfMonitor = new PerfMonitor("GetAwayApplication", "RealAppLogic" + "initApp", false);

        // Both flags are read once and cached, so a change after this point does not switch which
        // startup path the idle handler or the code below takes.
        serviceEnabled = app.isServiceEnabled();
        vipUser = app.isVipUser();

        StartupPreparer.prepare(app);
        // Must follow the flag reads because the sharing setup it triggers reads serviceEnabled to
        // decide on the delayed warm-up.
        initUmeng(perfMonitor, true);

        LeanCloudUtil.init(app);
        SessionExchanger.exchangeIfNeeded(vipUser);
        perfMonitor.record("LeanCloudUtil");
        TimeSyncHandler.syncServerTime();
        perfMonitor.record("TimeSyncHandler");

        // 剩余的初始化放到主线程空闲时执行
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            private void initOaid() {
                OaidProvider2.init(getApp());
            }

            @Override
            public boolean queueIdle() {
                GetAwayService.startServiceCompat();
                AppState.markLauncherPending();
                BackgroundRunner.post(() -> {
                    initOaid();
                });
                VipManager.getInstance().initDateReceiver(app);

                // Users with neither flag skip both branches below and get only the common steps
                // after them.
                if (vipUser || serviceEnabled)
                    DelaySettingUtil.registerStateReceiver();
                if (serviceEnabled) {
                    if (FeatureFlags.googleBuild)
                        BillingManager.getInstance();
                    DeviceSecurityHelper.init(app);
                    DiyUninstallSaver.sendSyncUninstallBroadcast();
                    SystemWhiteListCache.refresh();
                    ConnectivityReceiver.register(app);
                    // The reserve settings are applied on the io scheduler; the empty error
                    // consumer drops any failure and keeps RxJava from sending it to its global
                    // error handler.
                    Single
                            .fromCallable(() -> {
                                ReserveSettingSaver.applyAllReserveSettings();
                                return "";
                            })
                            .subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                            .subscribe(done -> { }, error -> { });
                    ReserveSettingSaver.registerScheduleReserveSettingBroadCast();
                    reportSignInMode();
                    // 填装好广告
                    if (AdHandler.isAdEnabled() && !GetAwayApplication.uiDead) {
                        boolean cofGo = PreferenceUtil.getBoolean("ad_sp_punish_pop_ad", false) || AdHandler.isBannerAdEnabled()
                                || PreferenceUtil.getBoolean("ad_sp_punish_banner_ad", false);
                        if (cofGo)
                            AdHandler.initAdWrapper(GetAwayApplication.getInstance(), true);
                    }
                    if (BuildConfig.KASH) {
                        ParentCommandHandler.getInstance().pull();
                    }
                } else if (vipUser) {
                    if (FeatureFlags.googleBuild)
                        BillingManager.getInstance();
                    ReserveSettingSaver.registerRefreshSettingAfterReserveSettingBroadCast();
                    // Splash ads count only if an ad was auto-opened before, more than 600,000 ms
                    // (ten minutes) have passed since first install, or markets approval is set.
                    // For example, an install five minutes old with neither other condition leaves
                    // splash out, though any other listed ad kind still triggers loading.
                    boolean cof = AdHandler.isAdEnabled() && !GetAwayApplication.uiDead;
                    if (cof && (
                            (AdHandler.isSplashAdEnabled(GetAwayApplication.getInstance()) &&
                                    (PreferenceUtil.getBoolean("main_tag_had_auto_open_ad_when_support", false) ||
                                            TimeUtil.now() - PreferenceUtil.getLong("both_tag_first_install_millis", 0L) > 10 * 60 * 1000L ||
                                            SettingConfig.parseSettingConfig().isMarketsApproved()))
                                    || AdHandler.isJumpSplashAdEnabled() ||
                                    AdHandler.isBannerAdEnabled() || AdHandler.isPointsPopAdEnabled() ||
                                    AdHelper.shouldInitAds() || AdHelper.shouldPreloadAds()
                    ))
                        AdHandler.initAdWrapper(GetAwayApplication.getInstance(), true);
                }

                // Registration errors are caught and ignored so the remaining idle steps still
                // run.
                try {
                    String deviceId = "";
                    final String appKey = "";
                    DeviceSecurityHelper.register(getApp(), deviceId, appKey);
                } catch (Exception e) {
                }

                // Stetho is found by reflection so builds without it still work;
                // ClassNotFoundException and every other failure are only printed.
                try {
                    Class<?> stetho = Class.forName("com.facebook.stetho.Stetho");
                    Method inside = stetho.getDeclaredMethod("initializeWithDefaults", Context.class);
                    inside.setAccessible(true);
                    inside.invoke(null, getApp());
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                SpWaitKiller spWaitKiller = new SpWaitKiller(getApp());
                spWaitKiller.start();
                return false;
            }
        });
        // Records only the cost of adding the handler; the deferred work runs later.
        perfMonitor.record("addIdleHandler");

        // On the service path, monitoring starts synchronously. If the run-service preference is
        // true (its default), sleep checking starts and the monitor starts unless it is already
        // ready; otherwise the deal-break check runs instead.
        if (serviceEnabled) {
            final MonitorHandler monitorHandler = MonitorHandler.instance();
            DealBreakChecker.DealCheckBroadcastReceiver.register();
            if (PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
                monitorHandler.startSleepCheck();
                if (!monitorHandler.isServiceReady()) {
                    monitorHandler.startMonitor();
                }
            } else {
                new DealBreakChecker().checkAndBreak(false, false, 5, "");
            }
            CloudSaverSubclass.onLoginResult(CurrentUser.loadCurrentUser(), false);
            if (BuildConfig.KASH) {
                ParentModeStarter.start();
                ParentSyncManager.ensureInstance();
            }
        }
        perfMonitor.record("MonitorHandler");
        // Runs for every user, whatever the two flags say.
        PendingTaskRunner.run();
        AdManager.getInstance().init(app);
        initDebugTools();
        perfMonitor.record("over");
    }

    public void startNotificationListener() {
        // Notification listener services exist from API 18, so older devices skip the start.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            GetAwayNotificationListenerService.tryStart();
        }
    }

    /**
     * The start is attempted at tick 15 and on every tick from 60 on. For example, ticks 15, 60
     * and 61 try it, while ticks 16 to 59 do not.
     */
    public void onIntervalTick(int tick) {
        if (tick == 15 || tick >= 60)
            startNotificationListener();
    }

    /**
     * Platform keys come from string resources, and both file providers use the package name plus
     * ".fileprovider" as authority.
     */
    public void initShareSdk() {
        SharePreloader.load();
        PlatformConfig.setWeixin(app.getString(R.string.wx_app_id), app.getString(R.string.wx_app_secret));
        //微信分享FileProvider配置
        PlatformConfig.setWXFileProvider(app.getPackageName() + ".fileprovider");
        PlatformConfig.setQQZone(app.getString(R.string.qq_zone_key), app.getString(R.string.qq_zone_secret));
        PlatformConfig.setQQFileProvider(app.getPackageName() + ".fileprovider");
        PlatformConfig.setSinaWeibo(app.getString(R.string.weibo_key),app.getString(R.string.weibo_secret), "http://sns.whalecloud.com");
        PlatformConfig.setAlipay(app.getString(R.string.alipay_key));
        PlatformConfig.setDing(app.getString(R.string.dingding_key));
        PlatformConfig.setPinterest("YOUR_PINTEREST_APP_ID");
        Config.isJumptoAppStore = true;

        UMShareAPI.get(app);
        UMConfigure.init(app,UMConfigure.DEVICE_TYPE_PHONE,"");
        // The crash callback returns extra context as a comma-separated key = value string; any
        // failure while building it returns an empty string, so crash reporting still proceeds.
        UMCrash.registerUMCrashCallback(new UMCrashCallback() {
            @Override
            public String onCallback() {
                String json = "";
                long launchTime = SystemClock.elapsedRealtime() - getStartTime();
                // Loading the user is guarded on its own, so a failure only blanks the user id and
                // the rest of the state is still collected.
                CurrentUser ut = null;
                try {
                    ut = CurrentUser.loadCurrentUser();
                } catch (Throwable t) {}
                String uId = ut != null ? ut.getObjectId() : "";
                try {
                    String memberShipType = VipManager.getInstance().getMembershipType();
                    int version = Build.VERSION.SDK_INT;
                    // Both permission flags are negations of the helper results.
                    boolean usageAuth = !RunningTaskUtil.getInstance().hasUsageAccess();
                    boolean floatAuth = !AppState.needsOverlayPermission(getApp());
                    boolean deviceAdmin = AppState.isDeviceAdminActive(getApp());
                    // Below API 18 the notification-filter fields are reported as empty strings
                    // instead of being queried.
                    Object filterNotice = version>=18? (Object) GetAwayNotificationListenerService.isFilterNoticeEnabled():"";
                    Object filterNoticeSize = version>=18? (Object) GetAwayNotificationListenerService.getNotificationCount():"";
                    boolean vpn = ForbiddenConnectService.isRunning();
                    boolean strickMode = MonitorHandler.instance().isAccessibilityOffShown();
                    boolean superMode = MonitorHandler.instance().isSuperStrickActive();
                    boolean inited = AdHandler.initialized;
                    String state = "uId = "+uId + ",mT = "+memberShipType + ",u = " + usageAuth + ",f = "+floatAuth
                            +",d = "+deviceAdmin+",filterNotice = "+filterNotice + ",filterNoticeSize = "+filterNoticeSize
                            +",vpn = "+vpn + ",strickMode = "+strickMode+",superStrickMode = "+superMode
                            +",aI = "+inited + ",fl = "+"getawayKaijiaTotal"
                            +",c = "+ ChannelNames.getChannel(getApp());
                    json = state;
                } catch (Throwable t) {
                    json = "";
                }
                return json;
            }
        });
        if(serviceEnabled)
            BackgroundRunner.postDelayed(()-> warmUp(),5000L);
    }

}
