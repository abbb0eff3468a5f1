/*
 * Sets up the LeanCloud SDK once per process and supplies the storage locations that go with it.
 * init guards raw_init with a volatile flag and a class lock. raw_init binds the user class,
 * registers the cloud-backed saver types, moves data from the old unprefixed locations into
 * prefixed ones, and then calls AVOSCloud.initialize with an app id, key and server URL chosen by
 * AppConfig.parentMode. Every prefixed location derives from currentAppPrefix, which is fixed when
 * the class loads, along with the id and key. handleLoginError is separate from setup and turns a
 * login failure into a toast.
 */
package com.avos.avoscloud;

import android.app.Application;
import android.content.Context;

import cn.leancloud.AVException;
import cn.leancloud.AVOSCloud;
import cn.leancloud.AVObject;
import cn.leancloud.AVUser;
import cn.leancloud.utils.LogUtil;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.BreakDealHistorySaver;
import com.pl.getaway.db.CouponCodeSaver;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.GooglePayPaymentSaver;
import com.pl.getaway.db.MonitorStatisticsSaver;
import com.pl.getaway.db.MottoSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.ProductsPaymentSaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.db.ShareSettingsSaver;
import com.pl.getaway.db.SharingPic;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.db.UsageRankingRoom;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.db.WhiteNoiseData;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.db.setting.DoubleAppListSaver;
import com.pl.getaway.db.setting.FloatViewSaver;
import com.pl.getaway.db.setting.LearnToUseSaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.MonitorWhiteListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.PageUninstallListSaver;
import com.pl.getaway.db.setting.PunishViewHSaver;
import com.pl.getaway.db.setting.PunishViewSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.db.setting.WhiteNoiseListSaver;
import com.pl.getaway.db.setting.parent.StudentDataSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.getaway.R;

import app.core.AppConfig;
import app.core.PreferenceUtil;
import app.core.CloseUtils;
import app.core.AppState;
import app.core.JobTagBeanSaver;
import g.CurrentUser;
import app.core.ParentSdkBridge;
import app.core.PointsSaver;
import app.core.ToastUtil;

import java.io.File;

public class LeanCloudUtil {
    public static final boolean USE_DEBUG_USER = false;
    /**
     * These static fields read string resources through GetAwayApplication.getInstance() when the
     * class is first loaded, so that instance must already exist by then; parent mode swaps in a
     * separate id and key.
     */
    public static final String LEAN_CLOUD_ID = AppConfig.parentMode ? GetAwayApplication.getInstance().getString(R.string.parent_parse_app_id) : GetAwayApplication.getInstance().getString(R.string.leancloud_id);
    public static final String LEAN_CLOUD_KEY = AppConfig.parentMode ? GetAwayApplication.getInstance().getString(R.string.parent_parse_client_key) : GetAwayApplication.getInstance().getString(R.string.leancloud_key);
    public static volatile boolean inited = false;
    public static final String DEBUG_USER_ID = "";

    /**
     * Namespaces the command cache, installation file and Paas directory; with prefix "X" they
     * become "XCommandCache", "Xinstallation" and "XPaas". In parent mode the prefix is the app id
     * itself.
     */
    private static String currentAppPrefix = AppConfig.parentMode ? LEAN_CLOUD_ID : GetAwayApplication.getInstance().getString(R.string.leancloud_prefix);

    public static File getCacheDir() {
        return GetAwayApplication.getInstance().getCacheDir();
    }

    public static File getCommandCacheDir() {
        // mkdirs runs on every call, so callers get a created path, and it does nothing further
        // when the directory already exists.
        File temp = new File(getCacheDir(), currentAppPrefix + "CommandCache");
        temp.mkdirs();
        return temp;
    }

    private final static String INSTALLATION = "installation";

    private static File getFilesDir(Context context) {
        // A null context falls back to the application instance, so the exception is thrown only
        // when both are null.
        Context applicationContext = context != null ? context : GetAwayApplication.getInstance();
        if (applicationContext == null) {
            throw new IllegalStateException(
                    "applicationContext is null, Please call AVOSCloud.initialize first");
        }
        return applicationContext.getFilesDir();
    }

    public static File getInstallationFile(Context context) {
        return new File(getFilesDir(context), currentAppPrefix + INSTALLATION);
    }

    public static File getPaasDocumentDir() {
        // Context.getDir creates the directory if it is missing, so calling this also brings the
        // new location into existence.
        return GetAwayApplication.getInstance().getDir(currentAppPrefix + "Paas", Context.MODE_PRIVATE);
    }

    @Deprecated
    private static File getPaasDocumentDir_old() {
        // The unprefixed old locations here and below are read only by the one-time migration in
        // raw_init.
        return GetAwayApplication.getInstance().getDir("Paas", Context.MODE_PRIVATE);
    }

    @Deprecated
    private static File getCommandCacheDir_old() {
        File temp = new File(getCacheDir(), "CommandCache");
        temp.mkdirs();
        return temp;
    }

    private static File getInstallationFile_old(Context context) {
        return new File(getFilesDir(context), INSTALLATION);
    }

    /**
     * Turns any throwable into a user-facing toast, wrapping non-AVException causes in an
     * AVException so every path has a code.
     */
    public static void handleLoginError(Throwable t) {
        AVException exception = null;
        if (t instanceof AVException) {
            exception = (AVException) t;
        } else {
            exception = new AVException(t);
        }
        String showMessage = "";
        if (exception != null) {
            showMessage = exception.getMessage();
            // A listed code replaces the SDK message with a localized resource string; any other
            // code keeps exception.getMessage(). For example, code 202 shows "202 " followed by
            // the leancloud_error_202 text.
            switch (exception.getCode()) {
                case 210:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_210);
                    break;
                case 202:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_202);
                    break;
                case 203:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_203);
                    break;
                case 205:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_205);
                    break;
                case 214:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_214);
                    break;
                case 211:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_211);
                    break;
                case 213:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_213);
                    break;
                case 217:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_217);
                    break;
                case 219:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_219);
                    break;
                case 603:
                    showMessage = GetAwayApplication.getInstance().getString(R.string.leancloud_error_603);
                    break;
            }
        }
        ToastUtil.show(exception.getCode() + " " + showMessage);
    }

    /**
     * Double-checked locking: the volatile read skips the lock after setup, and the second check
     * inside the lock stops two racing threads from both running raw_init.
     */
    public static void init(Application application) {
        if (inited) {
            return;
        }
        synchronized (LeanCloudUtil.class) {
            if (inited) {
                return;
            }
            raw_init(application);
            // The flag is set only after raw_init returns, so if raw_init throws, the next init
            // call tries again.
            inited = true;
        }
    }

    private static void raw_init(Application application) {
        // Users returned by the SDK are built as CurrentUser.
        AVUser.alwaysUseSubUserClass(CurrentUser.class);

        // Each registration makes the SDK build that typed subclass for the matching cloud class.
        // A new saver type must be added to this list, and the list runs before
        // AVOSCloud.initialize.
        AVObject.registerSubclass(SharingPic.class);
        AVObject.registerSubclass(UsageRankingRoom.class);
        AVObject.registerSubclass(PomoHandlerSaver.class);
        AVObject.registerSubclass(PunishHandlerSaver.class);
        AVObject.registerSubclass(AppMonitorHandlerSaver.class);
        AVObject.registerSubclass(SleepHandlerSaver.class);
        AVObject.registerSubclass(PointsSaver.class);
        AVObject.registerSubclass(MonitorBlackListSaver.class);
        AVObject.registerSubclass(MonitorWhiteListSaver.class);
        AVObject.registerSubclass(PunishWhiteListSaver.class);
        AVObject.registerSubclass(SettingsSaver.class);
        AVObject.registerSubclass(PunishViewSaver.class);
        AVObject.registerSubclass(PunishViewHSaver.class);
        AVObject.registerSubclass(FloatViewSaver.class);
        AVObject.registerSubclass(UsageWhiteListSaver.class);
        AVObject.registerSubclass(DoubleAppListSaver.class);
        AVObject.registerSubclass(PointsHistorySaver.class);
        AVObject.registerSubclass(TargetSaver.class);
        AVObject.registerSubclass(MottoSaver.class);
        AVObject.registerSubclass(PunishStatisticsSaver.class);
        AVObject.registerSubclass(MonitorStatisticsSaver.class);
        AVObject.registerSubclass(WePayPaymentSaver.class);
        AVObject.registerSubclass(DealPaymentSaver.class);
        AVObject.registerSubclass(WhiteNoiseData.class);
        AVObject.registerSubclass(WhiteNoiseListSaver.class);
        AVObject.registerSubclass(JobTagBeanSaver.class);
        AVObject.registerSubclass(DiyUninstallSaver.class);
        AVObject.registerSubclass(BreakDealHistorySaver.class);
        AVObject.registerSubclass(ShareSettingsSaver.class);
        AVObject.registerSubclass(CouponSaver.class);
        AVObject.registerSubclass(AppCategorySaver.class);
        AVObject.registerSubclass(PageUninstallListSaver.class);
        AVObject.registerSubclass(CouponCodeSaver.class);
        AVObject.registerSubclass(CloudSaverSubclass.class);
        AVObject.registerSubclass(LearnToUseSaver.class);
        AVObject.registerSubclass(ProductsPaymentSaver.class);
        AVObject.registerSubclass(GooglePayPaymentSaver.class);
        AVObject.registerSubclass(MultiFunPaymentSaver.class);
        AVObject.registerSubclass(OpenConditionListSaver.class);
        AVObject.registerSubclass(StudentDataSaver.class);
        // One-time move of data kept under the old unprefixed names to the prefixed locations
        if (!PreferenceUtil.getBoolean("main_tag_had_compat_old_leancloud", false)) {
            File oldDir = getPaasDocumentDir_old();
            // Nothing moves unless the old document directory holds content; the command cache and
            // installation file are checked only inside this branch.
            if (oldDir.exists() && !CloseUtils.isEmpty(oldDir)) {
                File newDir = getPaasDocumentDir();
                // The move happens only when the new location is empty, so existing prefixed data
                // is never overwritten.
                if (CloseUtils.isEmpty(newDir) && oldDir.exists()) {
                    if (oldDir.renameTo(newDir)) {
                        LogUtil.getLogger(LeanCloudUtil.class).i("succeed to migrate document dir.");
                    } else {
                        LogUtil.getLogger(LeanCloudUtil.class).e("failed to migrate document dir");
                    }
                }
                File oldCommandCacheDir = getCommandCacheDir_old();
                // getCommandCacheDir creates the new directory, so the emptiness check below sees
                // an existing, empty folder on a first run.
                File newCommandCacheDir = getCommandCacheDir();
                if (CloseUtils.isEmpty(newCommandCacheDir) && oldCommandCacheDir.exists()) {
                    if (oldCommandCacheDir.renameTo(newCommandCacheDir)) {
                        LogUtil.getLogger(LeanCloudUtil.class).i("succeed to migrate command cache dir.");
                    } else {
                        LogUtil.getLogger(LeanCloudUtil.class).e("failed to migrate command cache dir");
                    }
                }
                File oldInstallation = getInstallationFile_old(application);
                File newInstallation = getInstallationFile(application);
                // The installation file moves only if no prefixed one exists yet.
                if (oldInstallation.exists() && !newInstallation.exists()) {
                    if (oldInstallation.renameTo(newInstallation)) {
                        LogUtil.getLogger(LeanCloudUtil.class).i("succeed to migrate installation file.");
                    } else {
                        LogUtil.getLogger(LeanCloudUtil.class).e("failed to migrate installation file.");
                    }
                }
            }

            // Set even when a rename failed, so failed moves are logged once and not retried.
            PreferenceUtil.putBoolean("main_tag_had_compat_old_leancloud", true);
        }

        String myServerUrl = AppConfig.parentMode ? GetAwayApplication.getInstance().getString(R.string.parent_parse_server_url) :
                "https://" +
                        GetAwayApplication.getInstance().getString(R.string.leancloud_service_api) + "";
        AVOSCloud.initialize(application,
                AppConfig.parentMode ? ParentSdkBridge.initParentSdk(LEAN_CLOUD_ID, myServerUrl) : LEAN_CLOUD_ID,
                LEAN_CLOUD_KEY, myServerUrl);

        if(USE_DEBUG_USER) {
            cn.leancloud.core.AVOSCloud.setMasterKey("YOUR_MASTER_KEY");
        }
    }
}
