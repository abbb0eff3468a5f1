/*
 * Records device and user events as cloud objects of class "EventLog", and keeps a lazily built
 * device identity in static fields. getDeviceInfo builds that identity once the privacy policy is
 * confirmed, from candidate ids read from a file on external storage plus the deviceId stored in
 * the logged-in user. It then caches the identity, deviceId and serverMillis. Each log method
 * calls init first so deviceId is filled, then sets its fields and hands the object to
 * LeanCloudHelper.saveObject. The login and launch hooks also drive ExperimentSyncManager and
 * ActivateHelper.
 */
package com.pl.getaway.db.leancloud;

import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.leancloud.AVObject;
import cn.leancloud.annotation.AVClassName;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.experiments.LocalExperimentStore;
import com.pl.getaway.handler.TimeSyncHandler;

import app.core.ActivateHelper;
import app.core.LeanCloudHelper;
import app.core.TimeUtil;
import app.core.AppConstants4;
import g.CurrentUser;
import app.core.PreferenceUtil;
import app.core.DeviceIdentity;
import app.core.ExperimentSyncManager;
import app.core.Analytics2;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@AVClassName("EventLog")
public class CloudSaverSubclass extends LeanCloudEntity {
    /**
     * Empty until getDeviceInfo succeeds, so events logged before the policy is confirmed carry ""
     * as deviceId.
     */
    public static volatile String deviceId = "";
    /**
     * Copied from the identity's installReference. It stays 0 until the identity exists and is
     * used as actionMillis of the first-install event.
     */
    public static volatile long serverMillis;
    public static volatile DeviceIdentity deviceInfo;
    /**
     * Cache of the candidate ids read from storage. Null means not read yet. It is read and
     * written inside the synchronized getInstallInfos.
     */
    public static String[] installInfos;

    /**
     * Returns at once when no identity is available (policy not confirmed, or loading failed),
     * which also skips experiment sync. The identity's population decides the install event: "new"
     * logs a first install, anything else a second install. That same flag goes to
     * ActivateHelper.onActive.
     */
    public static void onLoginResult(@Nullable CurrentUser loginUser, boolean shouldCollectDeviceIdentity) {
        DeviceIdentity info = getDeviceInfo();
        if (info == null) return;
        if (shouldCollectDeviceIdentity) {
            boolean isNewUser = "new".equals(info.population);
            if (isNewUser) logFirstInstall();
            else {
                logSecondInstall();
            }
            ActivateHelper.onActive(isNewUser);
        }

        if (loginUser != null) {
            ExperimentSyncManager.onLaunch();
        }
    }

    /**
     * Makes sure the identity is loaded before experiment sync runs for the new user.
     */
    public static void onUserLogin(@NonNull CurrentUser user) {
        init();
        ExperimentSyncManager.onLaunch();
    }

    public static void init() {
        getDeviceInfo();
    }

    /**
     * Before signing a new user up, stores this device id in the user, so that a later
     * getDeviceInfo on another install can take it up.
     */
    public static void prepareNewUser(@NonNull CurrentUser user) {
        // init runs first so the stored value is the loaded deviceId. If no identity is available
        // yet, "" is stored.
        init();
        user.put("deviceId", deviceId);
    }

    public static void onUserLogout(@NonNull CurrentUser user) {
        init();
    }

    /**
     * Returns null when the package lookup fails. getDeviceInfo turns null into 0.
     */
    public static Long getFirstInstallTime() {
        PackageManager packageManager = GetAwayApplication.getInstance().getPackageManager();
        Long fitstInstallTime = null;
        try {
            fitstInstallTime = packageManager.getPackageInfo(GetAwayApplication.getInstance().getPackageName(),
                    0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return fitstInstallTime;
    }

    @Nullable
    public static synchronized DeviceIdentity getDeviceInfo() {
        if (deviceInfo != null) return deviceInfo;
        if (!GetAwayApplication.policyConfirmed) return null;
        try {
            AVObject loginUser = CurrentUser.loadCurrentUser();
            // With no logged-in user, "" is used as the appended candidate.
            String candidate = (loginUser == null ? "" : loginUser.getString("deviceId"));
            String[] prevInstallInfo = getInstallInfos();
            // 末尾追加当前用户记录的 deviceId
            String[] installInfos = Arrays.copyOf(prevInstallInfo, prevInstallInfo.length + 1);
            installInfos[prevInstallInfo.length] = candidate;
            Long firstInstallTime = getFirstInstallTime();
            deviceInfo = DeviceIdentity.loadOrCreate(
                    LocalExperimentStore.getExperimentsDir(GetAwayApplication.getInstance()),
                    TimeSyncHandler.getServerTimeMillis(),
                    firstInstallTime == null ? 0L : firstInstallTime,
                    installInfos);
            deviceId = deviceInfo.deviceId;
            // serverMillis comes from the identity's installReference, not from the current server
            // time passed in above.
            serverMillis = deviceInfo.installReference;
        } catch (IOException ignored) {
        }
        return deviceInfo;
    }

    /**
     * Returns 0 while no identity can be built.
     */
    public static long getServerMillis() {
        init();
        return serverMillis;
    }

    /**
     * A value comes back only when exactly one candidate exists. Example: ["x"] gives "x", while
     * [] or ["x","y"] give "".
     */
    public static String getInstallInfo() {
        String[] installInfos = getInstallInfos();
        return installInfos.length == 1 ? installInfos[0] : "";
    }

    /**
     * Before policy confirmation it returns a new empty array without caching, so a later call
     * still reads the file. Any exception caches an empty array, so the file is not read again in
     * this process. The index read from preferences defaults to -1 here.
     */
    public synchronized static String[] getInstallInfos() {
        if (!GetAwayApplication.policyConfirmed) return new String[0];
        if (installInfos != null) return installInfos;
        try {
            installInfos = DeviceIdentity.readCandidateIds(
                    new File(Environment.getExternalStorageDirectory(),
                            AppConstants4.APP_DIR_NAME + File.separator + "installInfos"),
                    "installInfo",
                    PreferenceUtil.getInt("main_tag_device_info_file_index", -1));
        } catch (Exception e) {
            installInfos = new String[0];
        }
        return installInfos;
    }

    public static boolean hasInstallInfos() {
        return getInstallInfos().length > 0;
    }

    /**
     * userId is null when nobody is logged in. The timestamp is the local TimeUtil.now().
     */
    public static void logClickAd(String adName) {
        init();
        AVObject avObject = new CloudSaverSubclass();
        avObject.put("deviceId", deviceId);
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        avObject.put("userId", currentUser == null ? null : currentUser.getObjectId());
        avObject.put("click_ad", adName);
        avObject.put("actionMillis", TimeUtil.now());
        LeanCloudHelper.saveObject(avObject);
    }

    public static void logDonate(int valueFee) {
        init();
        AVObject avObject = new CloudSaverSubclass();
        avObject.put("deviceId", deviceId);
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        avObject.put("userId", currentUser == null ? null : currentUser.getObjectId());
        avObject.put("donate", true);
        avObject.put("valueFee", valueFee);
        avObject.put("actionMillis", TimeUtil.now());
        LeanCloudHelper.saveObject(avObject);
    }

    /**
     * Fires two analytics events. The event has no userId and uses serverMillis as actionMillis,
     * which is 0 if the identity could not be built.
     */
    public static void logFirstInstall() {
        init();
        Analytics2.onEvent("click_first_install");
        Analytics2.onEvent("click_first_start");
        AVObject avObject = new CloudSaverSubclass();
        avObject.put("deviceId", deviceId);
        avObject.put("userId", null);
        avObject.put("first_install", true);
        avObject.put("actionMillis", serverMillis);
        LeanCloudHelper.saveObject(avObject);
    }

    public static void logSecondInstall() {
        init();
        Analytics2.onEvent("click_second_install");
        Analytics2.onEvent("click_first_start");
        AVObject avObject = new CloudSaverSubclass();
        avObject.put("deviceId", deviceId);
        avObject.put("userId", null);
        avObject.put("second_install", true);
        // Reads the same preference index as getInstallInfos but with default 0, so a missing
        // preference gives a count of 1.
        avObject.put("second_install_count", 1 + PreferenceUtil.getInt("main_tag_device_info_file_index", 0));
        avObject.put("actionMillis", TimeUtil.now());
        LeanCloudHelper.saveObject(avObject);
    }

    public static void logShare(String mediaName, String shareTitle, String anyUrl) {
        // Experiment sync is notified before the identity is loaded.
        ExperimentSyncManager.onShare();

        init();
        AVObject avObject = new CloudSaverSubclass();
        avObject.put("deviceId", deviceId);
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        avObject.put("userId", currentUser == null ? null : currentUser.getObjectId());
        avObject.put("share", true);
        avObject.put("share_media", mediaName);
        avObject.put("share_title", shareTitle);
        avObject.put("key_share_url", anyUrl);
        avObject.put("actionMillis", TimeUtil.now());
        LeanCloudHelper.saveObject(avObject);
    }

    public static void logLogin() {
        init();
        ExperimentSyncManager.onLaunch();
        AVObject avObject = new CloudSaverSubclass();
        avObject.put("deviceId", deviceId);
        // Expects a logged-in user, since getObjectId is called directly on loadCurrentUser's
        // result.
        avObject.put("userId", CurrentUser.loadCurrentUser().getObjectId());
        avObject.put("login_in", true);
        avObject.put("actionMillis", TimeUtil.now());
        LeanCloudHelper.saveObject(avObject);

        ActivateHelper.onLogin();
    }

    /**
     * Unlike the other hooks, it does not call init.
     */
    public static void onLaunch() {
        ExperimentSyncManager.onLaunch();
        ActivateHelper.onRegister();
    }
}
