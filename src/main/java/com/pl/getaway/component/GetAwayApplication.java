package com.pl.getaway.component;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.avos.avoscloud.LeanCloudUtil;

import app.core.AppInitializer;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.VipManager;

/**
 * The application. The app runs in three processes: the main one with the screens, ":monitor" with
 * the foreground service and the accessibility service, and ":remote". Nothing that reads device
 * data or talks to the cloud starts before the user has accepted the privacy policy; from then on
 * each start sets up the cloud client and, in the main process, starts the foreground service.
 */
public class GetAwayApplication extends Application {
    private static final String TAG = "GetAwayApplication";
    private static final String KEY_POLICY_CONFIRMED = "both_tag_privacy_policy_confirmed";

    private static GetAwayApplication instance;

    /**
     * True once the user has accepted the privacy policy; until then sensor, device-id and process
     * lookups are withheld.
     */
    public static volatile boolean policyConfirmed;
    /**
     * True once the start-up services of this process have been set up.
     */
    public static volatile boolean isInitialized;
    /**
     * True once start-up has finished in this process.
     */
    public static volatile boolean appReady;
    /**
     * Event statistics; this build reports none.
     */
    public static boolean statisticsEnabled;
    /**
     * This build carries no ad network, so the ad code keeps its empty wrapper.
     */
    public static boolean adAvailable;
    /**
     * Only rewarded ads may show.
     */
    public static boolean onlyEncourage;
    /**
     * Set when the system is about to end this process; no ad work is started then.
     */
    public static volatile boolean uiDead;
    /**
     * Builds that may read host addresses and sensors before consent; this is not one of them.
     */
    public static final boolean COMMERCIAL = false;
    /**
     * Whether the launcher icon may be switched to the alias entries; off, so SplashActivity stays
     * the launcher entry.
     */
    public static boolean showLauncherAlias;

    private String processName;

    public static GetAwayApplication getInstance() {
        return instance;
    }

    public static GetAwayApplication getApp() {
        return instance;
    }

    public static GetAwayApplication getContext() {
        return instance;
    }

    public static GetAwayApplication getAppContext() {
        return instance;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    public static boolean isReady() {
        return appReady;
    }

    /**
     * False until the user has gone through the introduction and accepted the privacy policy.
     */
    public static boolean isNotFirstInstall() {
        return PreferenceUtil.getBoolean(KEY_POLICY_CONFIRMED, false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TimeUtil.setClock(System::currentTimeMillis);
        policyConfirmed = isNotFirstInstall();
        if (policyConfirmed && !isRemoteProcess()) {
            initServices();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= TRIM_MEMORY_COMPLETE) {
            uiDead = true;
        }
    }

    /**
     * Records the user's acceptance of the privacy policy.
     */
    public void confirmPolicy() {
        policyConfirmed = true;
        if (!isNotFirstInstall()) {
            PreferenceUtil.putBoolean(KEY_POLICY_CONFIRMED, true);
        }
    }

    /**
     * Sets up the cloud client; the main process starts the foreground service, and the monitor
     * process that it starts runs its start-up (AppInitializer). Runs once per process.
     */
    public void initServices() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        LeanCloudUtil.init(this);
        if (isMainProcess()) {
            GetAwayService.startServiceCompat();
        } else if (isMonitorProcess()) {
            new AppInitializer(this).initApp();
        }
        appReady = true;
    }

    public boolean isStartingUp() {
        return !appReady;
    }

    /**
     * Whether the background service may run: once the user has accepted the policy.
     */
    public boolean isServiceEnabled() {
        return policyConfirmed;
    }

    public boolean isVipUser() {
        return VipManager.getInstance().isAnyMemberNow();
    }

    /**
     * True in the process that runs the foreground service.
     */
    public boolean isServiceRunning() {
        return GetAwayService.instance != null;
    }

    public String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            // The platform keeps the name of the process that runs this code.
            return Application.getProcessName();
        }
        if (processName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
            if (name == null) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == Process.myPid()) {
                            name = info.processName;
                        }
                    }
                }
            }
            processName = name != null ? name : getPackageName();
        }
        return processName;
    }

    public boolean isMainProcess() {
        return getPackageName().equals(getCurrentProcessName());
    }

    public boolean isMonitorProcess() {
        return (getPackageName() + ":monitor").equals(getCurrentProcessName());
    }

    public boolean isRemoteProcess() {
        return (getPackageName() + ":remote").equals(getCurrentProcessName());
    }

    /**
     * Logs a problem that was caught and handled.
     */
    public void reportError(Throwable t) {
        Log.e(TAG, "reportError in " + getCurrentProcessName(), t);
    }

    public void reportException(Throwable t) {
        reportError(t);
    }

    public void reportThrowable(Throwable t) {
        reportError(t);
    }

    public void handleException(Throwable t) {
        reportError(t);
    }

    public void exitProcess(int status) {
        System.exit(status);
    }
}
