/*
 * Keeps process-wide device facts and device helpers as static members. The static initializer
 * runs once: it normalizes the build brand and derives vendor, ROM-version and special-ROM flags
 * that callers then read without recomputing. Ringtone playback shares one MediaPlayer in
 * ringPlayer among prepareRington, playRingtone and stopRingtone, and the main-thread handler,
 * which stops playback when a delayed timeout message arrives. Screen locking goes through the
 * accessibility service when it is stable, and through the device policy manager otherwise.
 * Launcher entries are switched among three components by preference values, either at once or
 * deferred through markLauncherPending and updateLauncherIfPending.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivityNotLauncher;
import com.pl.getaway.component.Activity.welcome.SplashActivityWithNoHistorNotLauncher;
import com.pl.getaway.component.Activity.welcome.SplashActivityWithNoHistory;
import com.pl.getaway.component.AntiUninstallReceiver;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.permission.PermissionChecker;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.joor.Reflect;
import org.joor.ReflectException;

public class AppState {
    /**
     * Set only in the static initializer's first vendor branch, together with isOsVersion14Plus
     * and isOsVersion11, from the parsed ROM version. A version name V12 parses to 12, so this
     * flag becomes true while isOsVersion14Plus stays false.
     */
    public static boolean isOsVersion11Plus = false;
    public static boolean isOsVersion14Plus = false;
    public static boolean isOsVersion11 = false;
    /**
     * Set only when the HarmonyOs branch finds a platform major version of 4 or more.
     */
    public static boolean isHuaweiAtLeast4 = false;
    /**
     * Computed once at the end of the static initializer and read back through isSpecialRom().
     */
    public static boolean isSpecialRom = false;
    /**
     * Written by startLauncher before the home intent is sent, and compared by isRecentlyLaunched
     * against a one-second window.
     */
    public static long lastLauncherTime;
    /**
     * Raised by markLauncherPending and cleared by updateLauncherIfPending once the launcher
     * components have been rewritten.
     */
    public static boolean pendingLauncherUpdate = false;
    /**
     * The only player this class tracks: rawPlayRington stores it after prepare, and stopRingtone
     * stops, releases and nulls it. prepareRington calls stopRingtone first, so the previous
     * player is released before this reference is replaced.
     */
    public static MediaPlayer ringPlayer;
    public static boolean isVivo = false;
    public static boolean isOppo = false;
    public static boolean isHuawei = false;
    public static boolean isXiaomi = false;

    /**
     * Lower-cased Build.BRAND, with null turned into an empty string. The static initializer
     * rewrites several sub-brand values to a parent name before the vendor flags compare against
     * it.
     */
    public static String brand;

    /**
     * Builds, prepares and stores a new player for the Uri. Playback itself begins in the prepared
     * listener, and the callback runs when a non-looping sound completes. An IOException from
     * setDataSource or prepare reaches the caller; when the caller is playRingtone, this leads to
     * stopRingtone.
     */
    public static void rawPlayRington(Uri path, int ringerMode, boolean looping, @NonNull final Callback2 callback) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(GetAwayApplication.getInstance(), path);

        // ringerMode carries a stream type. On API 21 and later it is wrapped as a legacy stream
        // type in AudioAttributes; earlier releases take it through the older stream-type setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setLegacyStreamType(ringerMode)
                    .build());
        } else {
            player.setAudioStreamType(ringerMode);
        }

        // For the voice-call stream, the speakerphone is turned off and the mode is set to
        // in-communication so the sound plays as call audio. stopRingtone later restores the
        // normal mode.
        if (ringerMode == AudioManager.STREAM_VOICE_CALL) {
            AudioManager manager = ((AudioManager) PrivacyHooker.getSystemService(GetAwayApplication.getInstance(), Context.AUDIO_SERVICE));
            if (null != manager) {
                manager.setSpeakerphoneOn(false);
                manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                AppLog.debug("DeviceUtil", "rawPlayRington onPrepared");
                try {
                    // The completion listener is attached inside onPrepared, so it exists before
                    // start. With looping enabled, MediaPlayer does not report completion, so the
                    // callback never fires and the sound ends only through stopRingtone.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            AppLog.debug("DeviceUtil", "rawPlayRington onCompletion");
                            callback.call();
                        }
                    });
                    mediaPlayer.start();
                }catch (Throwable throwable){
                    // Failures in start go to the application's exception handler instead of being
                    // thrown, because this runs in a player callback where the caller can no
                    // longer catch them.
                    GetAwayApplication.getInstance().handleException(throwable);
                }
            }
        });

        // prepare() is synchronous and throws on an unreadable source, so ringPlayer is assigned
        // only after the source has loaded.
        player.prepare();
        AppLog.debug("DeviceUtil", "rawPlayRington prepare");
        ringPlayer = player;
        ringPlayer.setLooping(looping);
    }

    /**
     * Empty body; playRingtone uses it as the completion callback when the caller passes null.
     */
    public static void noOp() {
    }

    /**
     * Does nothing for a null Uri. Otherwise it stops any current sound and drops a pending
     * timeout message. When timeout is true, it queues message 102 on the main handler so the
     * sound is stopped after 10000 ms; a looping ring then lasts ten seconds.
     */
    public static void prepareRington(Uri defaultUri, int mode, boolean timeout, boolean looping, @Nullable Callback2 callback) {
        if (null != defaultUri) {
            stopRingtone();
            // Removing the earlier timeout first keeps an old delay from cutting the new sound
            // short.
            handler.removeMessages(102);
            if (timeout)
                handler.sendEmptyMessageDelayed(102, 10000L);
            playRingtone(defaultUri, mode, looping, callback);
        }
    }


    /**
     * Going by the code, returns true when the installed-apps permission appears to exist on this
     * device: either the permission is defined or the secure setting equals 1. Only when both
     * checks fail is the result false.
     */
    public static boolean hasInstalledAppsPermission() {
        boolean granted = true;
        // When isVivo is set, on API 30 through 33, the answer comes instead from how many
        // installed apps are visible. Fewer than 20 entries counts as true: 12 visible apps yields
        // true and 150 yields false.
        if (isVivo && isAndroid11OrLater && !isAboveAndroid13) {
            return CollectionUtils.size(AppInfoUtil.getInstalledAppString()) < 20;
        }

        int state = 0;
        try {
            // A missing setting leaves state at 0, which counts the same as the setting being off.
            state = Settings.Secure.getInt(GetAwayApplication.getInstance().getContentResolver(), "oem_installed_apps_runtime_permission_enable");
        } catch (Settings.SettingNotFoundException ignore) {
        }

        boolean exit = false;
        try {
            PermissionInfo info = GetAwayApplication.getInstance().getPackageManager().getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
            exit = info != null;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // Permission info absent and setting 0 gives false. Permission absent but setting 1 gives
        // true. Permission present gives true whatever the setting.
        if (!exit && state != 1) {
            granted = false;
        }
        return granted;
    }

    /**
     * True only when the permission is available on the device but not yet granted to this app.
     */
    public static boolean needsInstalledAppsPermission() {
        return hasInstalledAppsPermission() && !PermissionChecker.hasPermission("com.android.permission.GET_INSTALLED_APPS");
    }

    /**
     * On API 23 and later the result is the negation of Settings.canDrawOverlays. On API 19 to 22
     * it falls to the app-op check. Below API 19 both parts pass and the result is false.
     */
    public static boolean needsOverlayPermission(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) ||
                !hasFloatWindowPermission(context);
    }

    public static boolean hasFloatWindowPermission(Context context) {
        // Only API 19 to 22 query the app op. Other levels report true here, which leaves API 23
        // and later to Settings.canDrawOverlays in needsOverlayPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 24 is the app op for drawing over other apps
            return checkAppOp(context, 24);
        } else {
            return true;
        }
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) by reflection with the calling uid and this
     * package. Any exception, a mode other than MODE_ALLOWED, or a release below API 19 gives
     * false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) PrivacyHooker.getSystemService(context, Context.APP_OPS_SERVICE);
            try {
                int mode = (Integer) AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
                if (mode == AppOpsManager.MODE_ALLOWED) {
                    return true;
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    /**
     * True only when the screen is interactive and the keyguard is not locked. The keyguard is
     * consulted only after the screen is found to be on.
     */
    public static boolean isScreenInteractiveUnlocked(Context context) {
        PowerManager pm = (PowerManager) PrivacyHooker.getSystemService(context, Context.POWER_SERVICE);
        boolean powerScreenOn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            powerScreenOn = pm.isInteractive();//获得屏幕点亮状态
        } else {
            powerScreenOn = pm.isScreenOn();//获得屏幕点亮状态
        }

        // Holds true when the keyguard is not locked: on API 17 and later it is the negation of
        // isKeyguardLocked, and on earlier releases the negation of inKeyguardRestrictedInputMode.
        boolean inKeyguardRestrictedInputMode = false;
        if (powerScreenOn) {
            KeyguardManager km = (KeyguardManager) PrivacyHooker.getSystemService(context, Context.KEYGUARD_SERVICE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                inKeyguardRestrictedInputMode = !km.isKeyguardLocked();//获得屏幕锁定状态
            } else {
                inKeyguardRestrictedInputMode = !km.inKeyguardRestrictedInputMode();//获得屏幕锁定状态
            }
        }
        return powerScreenOn && inKeyguardRestrictedInputMode;
    }


    /**
     * Null means not yet computed. The static initializer sets it to null and isTabletLike fills
     * it on the first call; later calls return the stored answer even if the configuration
     * changes.
     */
    public static Boolean cachedIsTablet = null;
    public static boolean isTabletLike(Context context){
        if(cachedIsTablet == null){
            // The screenLayout size bits are compared with SIZE_LARGE, so large and extra-large
            // layouts both count. Failing that, the build property or the posture sensor feature
            // can still mark the device as tablet-like.
            int configurationSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            cachedIsTablet = configurationSize >= Configuration.SCREENLAYOUT_SIZE_LARGE || isTabletProperty() || hasHonorPostureSensor();
        }
        return cachedIsTablet;
    }

    /**
     * Requires isHonor, then a system feature check through the package manager.
     */
    public static boolean hasHonorPostureSensor(){
        return isHonor && GetAwayApplication.getInstance().getPackageManager() != null && GetAwayApplication.getInstance().getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture");
    }

    /**
     * Reads ro.build.characteristics through the hidden SystemProperties.get by reflection and
     * looks for the word tablet in it. A reflection failure or a null value ends in false.
     */
    public static boolean isTabletProperty(){
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String result = (String) method.invoke(null, "ro.build.characteristics");
            return result.contains("tablet");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Locks the device only when PowerManager reports the screen on, so an already dark screen is
     * left untouched.
     */
    public static void closeScreenIfOn(Context context) {
        PowerManager pm = (PowerManager) PrivacyHooker.getSystemService(context, Context.POWER_SERVICE);
        boolean powerScreenOn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            powerScreenOn = pm.isInteractive();//获得屏幕点亮状态
        } else {
            powerScreenOn = pm.isScreenOn();//获得屏幕点亮状态
        }
        if (powerScreenOn) {
            AppLog.debug("closeScreen", "powerScreenOn = true on post");
            lockScreen(context);
        }
    }

    /**
     * Bound to the main looper, so the timeout posted by prepareRington stops the player on the
     * main thread. Message 102 is the only code it handles itself.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 102) {
                stopRingtone();
                return;
            }
            super.handleMessage(msg);
        }
    };


    public static ComponentName getAdminComponent(Context context) {
        return new ComponentName(context, AntiUninstallReceiver.class);
    }

    /**
     * False when no DevicePolicyManager is available or when AntiUninstallReceiver is not an
     * active admin.
     */
    public static boolean isDeviceAdminActive(Context context) {
        ComponentName deviceAdmin = getAdminComponent(context);
        DevicePolicyManager dpm = (DevicePolicyManager) PrivacyHooker.getSystemService(context, Context.DEVICE_POLICY_SERVICE);
        if (dpm == null)
            return false;
        if (dpm.isAdminActive(deviceAdmin))
            return true;
        return false;
    }

    /**
     * lockNow works only while the admin component is active. Any exception from it, such as a
     * SecurityException when admin is inactive, is printed and swallowed.
     */
    public static void lockScreen(Context context) {
        DevicePolicyManager policyManager = (DevicePolicyManager) PrivacyHooker.getSystemService(context, Context.DEVICE_POLICY_SERVICE);
        if (policyManager != null) {
            try {
                if (AppLog.isFileLogEnabled())
                    AppLog.debug("DeviceUtil", "closeScreen");
                policyManager.lockNow();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * Removes the +86 prefix wherever it appears in the line-1 number. A null number, a missing
     * permission or any other error gives an empty string.
     */
    public static String getPhoneNumber(AppCompatActivity activity) {
        TelephonyManager tm = (TelephonyManager) PrivacyHooker.getSystemService(activity, Context.TELEPHONY_SERVICE);
        try {
            String phoneNumber = tm.getLine1Number();
            phoneNumber = phoneNumber.replace("+86", "");
            return phoneNumber;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    public static void requestIgnoreBatteryOptimization(Activity activity) {
        // The system dialog opens only on API 23 and later when the app is not yet exempt, and a
        // successful start returns early. An exemption already held, an older release or a failed
        // start shows the toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !((PowerManager) PrivacyHooker.getSystemService(activity, Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(activity.getPackageName())) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.device_util_battery_optimization_set));
    }

    /**
     * Releases before API 23 have no battery optimization, so this reports true.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) PrivacyHooker.getSystemService(context, Context.POWER_SERVICE);
            return pm.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return true;
    }

    /**
     * Filled by the static initializer from getTargetSdkVersion, so it is -1 if the application
     * info could not be read.
     */
    public static int targetSdkVersion;

    public static int getTargetSdkVersion(Context context) {
        try {
            return context.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only API 31 and later can refuse exact alarms; earlier releases always report false.
     */
    public static boolean cannotScheduleExactAlarm() {
        if (isAndroid12OrLater) {
            AlarmManager alarmManager = (AlarmManager) PrivacyHooker.getSystemService(GetAwayApplication.getInstance(), Context.ALARM_SERVICE);
            return !alarmManager.canScheduleExactAlarms();
        }
        return false;
    }

    public static boolean isSpecialRom() {
        return isSpecialRom;
    }

    /**
     * This and the version flags below are final and fixed at class load from
     * Build.VERSION.SDK_INT.
     */
    public static final boolean isBelowOreo = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    /**
     * Always false; it serves below as the default for the both_tag_hide_activity_task preference.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    public static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public static final boolean isAndroid11OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    public static final boolean isAndroid12OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    public static final boolean isAndroid13OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    /** Android 12 and 12L (API 32) and below. */
    public static final boolean isAndroid12OrEarlier = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    /** Qualcomm devices whose secure UI service must stay reachable (its package is whitelisted). */
    public static final boolean usesQualcommSecureUi = Build.HARDWARE != null && Build.HARDWARE.toLowerCase().contains("qcom");
    /**
     * A build for an app market channel: updates come through the market, whose approved version
     * the remote config names, so the app runs no update check of its own.
     */
    public static boolean pendingUpdate;

    /**
     * The ad SDKs that the ad config picks between ship native code for ARM only; other devices
     * take the basic wrapper.
     */
    public static boolean isSupported(Context context) {
        // Any supported ABI beginning with arm, such as arm64-v8a or armeabi-v7a, gives true.
        // Devices listing only other ABIs give false.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi != null && abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }
    /**
     * Strictly above API 33, so true on API 34 and later.
     */
    public static final boolean isAboveAndroid13 = Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU;
    public static final boolean isAndroid15OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    /**
     * Compares with the raw level 36, so true only from API 37.
     */
    public static final boolean isAboveAndroid16 = Build.VERSION.SDK_INT > 36;

    /**
     * The flags below are filled by the static initializer. Their explicit false initializers run
     * first because they appear earlier in the source.
     */
    public static boolean isMeizu = false;
    public static boolean isOnePlus = false;

    public static boolean isSamsung = false;
    public static boolean isHonor = false;
    public static boolean isHonorMagicOs = false;
    public static boolean isHarmonyOs = false;

    public static boolean isHonorOsAtLeast38 = false;

    public static boolean isHuaweiEmuiAtLeast3 = false;

    public static boolean isMiuiMultiDisplay = false;

    public static boolean isOsVersion816Plus = false;
    public static boolean isOsVersion817Plus = false;

    static {
        // Field initializers and static blocks run in source order, so every field assigned here
        // must be declared above this block. A field with an initializer placed below it would
        // overwrite the value computed here.
        brand = Build.BRAND;
        if (brand == null) {
            brand = "";
        }
        brand = brand.toLowerCase();
        // Three lower-case values collapse to one parent brand. Only the first of them also runs
        // the device-maker and SDK checks, and those results stay set after brand is rewritten.
        if (TextUtils.equals(brand, "honor") || TextUtils.equals(brand, "hw") || TextUtils.equals(brand, "nova")) {
            if (TextUtils.equals(brand, "honor")) {
                isHonor = isHonorDevice();
                isHonorMagicOs = isHonor && isMagicUi();
                // Must follow the isHonor assignment, because getHonorSdkInt returns -1 while
                // isHonor is still false.
                isHonorOsAtLeast38 = getHonorSdkInt() >= 38;
            }
            brand = "huawei";
        } else if (TextUtils.equals(brand, "hongmi") || TextUtils.equals(brand, "redmi")) {
            brand = "xiaomi";
        } else if (TextUtils.equals(brand, "oppo") || TextUtils.equals(brand, "realme")) {
            brand = "oppo";
        } else if (TextUtils.equals(brand, "meizu")) {
            brand = "meizu";
        } else if (TextUtils.equals(brand, "oneplus")) {
            brand = "oneplus";
        } else if (TextUtils.equals(brand, "iqoo")) {
            brand = "vivo";
        }
        // Each flag matches either the normalized brand or a ROM check, so a device sold under
        // another brand can still set it. isSamsung relies on the brand alone.
        isXiaomi = TextUtils.equals(brand, "xiaomi") || RomInfo.isMiuiRom() || RomInfo.isXiaomiOs();

        isVivo = TextUtils.equals(brand, "vivo") || RomInfo.isVivoRom();

        isHuawei = TextUtils.equals(brand, "huawei") || RomInfo.isHuaweiRom();

        isOppo = TextUtils.equals(brand, "oppo") || RomInfo.isOppoRom();

        isMeizu = TextUtils.equals(brand, "meizu") || RomInfo.isMeizuRom();

        isOnePlus = TextUtils.equals(brand, "oneplus") || RomInfo.isOnePlusRom();

        isSamsung = TextUtils.equals(brand, "samsung");

        if (isXiaomi) {
            int osVersion;
            if (RomInfo.isXiaomiOs()) {
                // "OS" style version names are scaled so they compare above the plain version numbers
                try {
                    // The cast binds before the multiplication, so the fractional part is dropped
                    // first. OS1.0 gives 1 * 816 = 816 and OS2.0 gives 1632; both pass
                    // isOsVersion816Plus, but only the second passes isOsVersion817Plus.
                    osVersion = (int) Double.parseDouble(RomInfo.getVersionName().replaceAll("OS", "")) * 816;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    osVersion = 0;
                }
            } else {
                try {
                    // Expects a whole number after V is removed, so V14 gives 14. A dotted value
                    // such as V12.5 fails parseInt and leaves 0, which clears every version flag.
                    osVersion = Integer.parseInt(RomInfo.getVersionName().replaceAll("V", ""));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    osVersion = 0;
                }
            }
            isOsVersion11 = osVersion == 11;
            isOsVersion11Plus = osVersion >= 11;
            isOsVersion14Plus = osVersion >= 14;
            isOsVersion816Plus = osVersion >= 816;
            isOsVersion817Plus = osVersion >= 817;
            // True when either reflective rear-display query reports true.
            isMiuiMultiDisplay = isMiuiIndependentRearDevice() || isMiuiRearDevice();
        } else if (isHuawei) {
            isHarmonyOs = isHarmonyOsBrand();
            if (isHarmonyOs) {
                String platformVersion = getHwPlatformVersion();
                if (!TextUtils.isEmpty(platformVersion)) {
                    // Only the part before the first dot is used. 3.0.0 gives major 3, which sets
                    // isHuaweiEmuiAtLeast3 but not isHuaweiAtLeast4; a non-numeric part leaves
                    // major at 0.
                    String[] version = platformVersion.split("\\.");
                    if (version.length > 0) {
                        int major = 0;
                        try {
                            major = Integer.parseInt(version[0]);
                        } catch (NumberFormatException ignore) {
                        }
                        isHuaweiEmuiAtLeast3 = major >= 3;
                        isHuaweiAtLeast4 = major >= 4;
                    }
                }
            } else {
                isHuaweiEmuiAtLeast3 = false;
            }
        } else {
            // Devices outside both vendor branches get every version flag set to false.
            isHarmonyOs = false;
            isHuaweiEmuiAtLeast3 = false;
            isOsVersion11Plus = false;
            isOsVersion14Plus = false;
            isOsVersion11 = false;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        AppLog.debug("DeviceUtil", "Build.VERSION.SDK_INT =" + sdkInt);
        // && binds tighter than ||, so isVivo counts only on API 26 and later, while the other two
        // flags count at any level.
        isSpecialRom = isXiaomi || isVivo && sdkInt >= 26 || isHuaweiEmuiAtLeast3;
        targetSdkVersion = getTargetSdkVersion(GetAwayApplication.getInstance());
        pendingUpdate = !TextUtils.isEmpty(ChannelNames.getChannel(GetAwayApplication.getInstance()));
        // Clears the cache so the first isTabletLike call computes the answer with its own
        // context.
        cachedIsTablet = null;
    }


    /**
     * On API 31 and later it reads MAGIC_SDK_INT by reflection; on API 30 and 29 it returns fixed
     * values. Other levels, a failed lookup, or isHonor being false give -1.
     */
    public static int getHonorSdkInt() {
        if (!isHonor) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                return (Integer) Reflect.on("com.hihonor.android.os.Build$VERSION").field("MAGIC_SDK_INT").get();
            } catch (ReflectException ignored) {
                return -1;
            }
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            return 31;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return 26;
        }
        return -1;
    }

    /**
     * Falls back to an empty string when the property is missing, empty or unreadable; the static
     * initializer treats that as no version.
     */
    public static String getHwPlatformVersion() {
        return getSystemPropertyOrDefault("hw_sc.build.platform.version", "");
    }

    public static boolean isHarmonyOsBrand() {
        boolean harmony = false;
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // Invokes the static getOsBrand method by reflection and compares its text with the
            // expected brand, ignoring case. A missing class or method, a null result, or any
            // other throwable yields false.
            harmony = "Harmony".equalsIgnoreCase(buildExClass.getMethod("getOsBrand").invoke(buildExClass).toString());
        } catch (Throwable ignore) {
        }
        return harmony;
    }


    /**
     * Calls a static vendor method by reflection. A non-Boolean result or any of the caught
     * reflection exceptions yields false.
     */
    public static boolean isMiuiIndependentRearDevice() {
        try {
            // 获取 MiuiMultiDisplayTypeInfo 类对象
            Class<?> miuiMultiDisplayTypeInfoClass = Class.forName("miui.util.MiuiMultiDisplayTypeInfo");

            // 获取 isIndependentRearDevice() 方法
            java.lang.reflect.Method isIndependentRearDeviceMethod = miuiMultiDisplayTypeInfoClass.getMethod("isIndependentRearDevice");

            // 调用静态方法
            Object result = isIndependentRearDeviceMethod.invoke(null); // 静态方法调用时，第一个参数为 null

            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Same reflective pattern as isMiuiIndependentRearDevice, but calling isRearDevice.
     */
    public static boolean isMiuiRearDevice() {
        try {
            Class<?> miuiMultiDisplayTypeInfoClass = Class.forName("miui.util.MiuiMultiDisplayTypeInfo");
            java.lang.reflect.Method isIndependentRearDeviceMethod = miuiMultiDisplayTypeInfoClass.getMethod("isRearDevice");
            Object result = isIndependentRearDeviceMethod.invoke(null); // 静态方法调用时，第一个参数为 null
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Honor (MagicUI)
     */
    public static boolean isHonorDevice() {
        // Compares Build.MANUFACTURER case-insensitively, whereas the static initializer's brand
        // checks use the lower-cased Build.BRAND.
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }
    public static boolean isMagicUi() {
        String emuiVersion = getSystemProperty("ro.build.version.emui");
        // True when the version property contains either marker. An unreadable property gives
        // false, because getSystemProperty then returns an empty string.
        return !TextUtils.isEmpty(emuiVersion) &&
                (emuiVersion.contains("MagicUI") ||
                        emuiVersion.contains("MagicOS"));
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection. Any failure yields an empty
     * string, so callers cannot tell a missing property from an unreadable one.
     */
    public static String getSystemProperty(String paramString) {
        try {
            Class<?> localClass = Class.forName("android.os.SystemProperties");
            Method localMethod = localClass.getDeclaredMethod("get", new Class[]{String.class});
            return (String) (localMethod.invoke(localClass, new Object[]{paramString}));
        } catch (Throwable t) {
            // ignore
        }
        return "";
    }
    public static String getSystemPropertyOrDefault(String name, String defVal) {
        try {
            Class<?> localClass = Class.forName("android.os.SystemProperties");
            Method localMethod = localClass.getDeclaredMethod("get", new Class[]{String.class});
            String value = (String) (localMethod.invoke(localClass, new Object[]{name}));
            // An empty value is replaced by defVal, and so is a reflective failure, so the result
            // is defVal whenever the property yields nothing usable.
            if (TextUtils.isEmpty(value)) {
                value = defVal;
            }
            return value;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return defVal;
    }

    /**
     * With the accessibility service running and stable, it locks through that service and, 500 ms
     * later, calls closeScreenIfOn, which locks again through device admin only if the screen is
     * still on. Otherwise device admin locks at once.
     */
    public static void lockScreenAndClose(Context context) {
        if (MonitorTaskService.getInstance() != null && MonitorTaskService.isAccessibilityStable(context)) {
            MonitorTaskService.getInstance().lockScreen();
            HandlerUtil.postDelayed(() -> AppState.closeScreenIfOn(context), 500L);
        } else {
            AppState.lockScreen(context);
        }
    }

    /**
     * Only raises the flag; the component change happens on the next updateLauncherIfPending call.
     */
    public static void markLauncherPending(){
        pendingLauncherUpdate = true;
    }

    /**
     * Clears the flag after the update, so repeated calls without a new mark do nothing.
     */
    public static void updateLauncherIfPending() {
        if (pendingLauncherUpdate) {
            updateLauncherAlias(GetAwayApplication.getInstance());
            pendingLauncherUpdate = false;
        }
    }

    //隐藏图标
    public static void updateLauncherAlias(Context context) {
        // Chooses which of three launcher components stays enabled, in priority order: alias
        // display switched off, then the hide_launcher preference, then the both_tag preference
        // with zero delay, otherwise the alias. Every change uses DONT_KILL_APP so the running
        // process survives, and any failure is swallowed.
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName originalName = new ComponentName(context, SplashActivityWithNoHistory.class);
            ComponentName duplicateName = new ComponentName(context, SplashActivity.class);
            ComponentName aliasName = new ComponentName(context, "com.pl.getaway.component.Activity.getaway.GetAwayLauncherAlias");
            if (!GetAwayApplication.showLauncherAlias) {
                // SplashActivity is enabled before the no-history activity is disabled, and the
                // alias component is left as it was. The other enabling branches likewise enable
                // their target first.
                pm.setComponentEnabledSetting(duplicateName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(originalName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else if (PreferenceUtil.getBoolean("hide_launcher", false)) {
                // Disables all three components, so the app keeps no launcher entry.
                pm.setComponentEnabledSetting(duplicateName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(originalName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(aliasName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else if (PreferenceUtil.getBoolean("both_tag_hide_activity_task", AppState.isFeatureDisabled()) && PreferenceUtil.getInt("both_tag_hide_activity_task_delay", 0) == 0) {
                // The no-history splash activity becomes the only enabled entry.
                pm.setComponentEnabledSetting(originalName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(duplicateName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(aliasName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else {
                // Default case: the alias becomes the only enabled entry.
                pm.setComponentEnabledSetting(aliasName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(duplicateName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(originalName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        } catch (Throwable ignored) {
        }
    }

    //是否存在无障碍或激活设备管理器
    public static boolean isAccessibilityOrAdminActive(Context context) {
        // Returns true as soon as the accessibility service is running and stable; only otherwise
        // is the device admin state checked.
        if (null != MonitorTaskService.getInstance() && MonitorTaskService.isAccessibilityStable(context))
            return true;
        ComponentName deviceAdmin = getAdminComponent(context);
        DevicePolicyManager dpm = (DevicePolicyManager) PrivacyHooker.getSystemService(context, Context.DEVICE_POLICY_SERVICE);
        if (dpm.isAdminActive(deviceAdmin))
            return true;
        return false;
    }

    /**
     * A NameNotFoundException is printed and the result is false.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = GetAwayApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean exist = packageInfo != null;
        return exist;
    }

    public static void playRingtone(Uri defaultUri, int mode, boolean looping, @Nullable final Callback2 endCallback) {
        try {
            // rawPlayRington needs a non-null callback, so a null one is replaced with a lambda
            // that calls noOp. Any failure is printed, and stopRingtone then releases whatever
            // player was stored and resets the audio mode.
            rawPlayRington(defaultUri, mode, looping, endCallback == null ? (() -> noOp()) : endCallback);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            stopRingtone();
        }
    }

    /**
     * Works with no player stored: stop and release are skipped, but the audio mode is still reset
     * to normal, which undoes the in-communication mode set for voice-call playback.
     */
    public static void stopRingtone() {
        if (ringPlayer != null) {
            try {
                ringPlayer.stop(); // 停止播放
                ringPlayer.release(); // 释放
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Cleared even if stop or release threw, so the next playback starts from an empty
            // slot.
            ringPlayer = null;
        }
        AudioManager audioManager = ((AudioManager) PrivacyHooker.getSystemService(GetAwayApplication.getInstance(), Context.AUDIO_SERVICE));
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public static boolean isRecentlyLaunched() {
        // True when startLauncher ran less than 1000 ms ago: 400 ms after gives true and 1500 ms
        // after gives false.
        return TimeUtil.now() - lastLauncherTime < 1000L;
    }

    public static void startLauncher(Context context) {
        // The time is recorded before either send attempt, so isRecentlyLaunched reports true even
        // if both attempts fail.
        lastLauncherTime = TimeUtil.now();
        if (AppLog.isFileLogEnabled())
            AppLog.debug("DeviceUtil", "startLauncher");

        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        home.addCategory(Intent.CATEGORY_HOME);

        // The home intent is tried twice, first through an immutable PendingIntent and then
        // through startActivity. Each attempt has its own catch, so a failure in the first does
        // not skip the second.
        try {
            PendingIntent pendingIntent = PrivacyHooker.createPendingIntent(context, 0, home, PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.send();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            context.startActivity(home);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Picks the splash class to launch from the preferences that updateLauncherAlias reads, but
     * checks hide_launcher before showLauncherAlias. With hide_launcher set, it returns the
     * no-history non-launcher class when both_tag is on with zero delay, else
     * SplashActivityNotLauncher. Without the alias it returns SplashActivity; otherwise the same
     * both_tag test chooses SplashActivityWithNoHistory or SplashActivityNotLauncher.
     */
    public static Class<? extends SplashActivity> getSplashActivityClass(){
        Class<? extends SplashActivity> splashActivityClass = SplashActivityNotLauncher.class;
        if (PreferenceUtil.getBoolean("hide_launcher", false))
            return PreferenceUtil.getBoolean("both_tag_hide_activity_task", AppState.isFeatureDisabled()) && PreferenceUtil.getInt("both_tag_hide_activity_task_delay", 0) == 0
                    ? SplashActivityWithNoHistorNotLauncher.class : splashActivityClass;
        if (!GetAwayApplication.showLauncherAlias)
            return SplashActivity.class;
        return PreferenceUtil.getBoolean("both_tag_hide_activity_task", AppState.isFeatureDisabled()) && PreferenceUtil.getInt("both_tag_hide_activity_task_delay", 0) == 0
                ? SplashActivityWithNoHistory.class : splashActivityClass;
    }

    /**
     * All five forwarders return PrivacyHooker.getSystemService for the given name and differ only
     * in their names and parameter types.
     */
    public static Object forwardApplicationService(GetAwayApplication application, String name) {
        return PrivacyHooker.getSystemService(application, name);
    }

    public static Object forwardActivityService(Activity activity, String name) {
        return PrivacyHooker.getSystemService(activity, name);
    }

    public static Object forwardActivitySystemService(Activity activity, String name) {
        return PrivacyHooker.getSystemService(activity, name);
    }

    public static Object forwardCompatActivityService(AppCompatActivity activity, String name) {
        return PrivacyHooker.getSystemService(activity, name);
    }

    public static Object forwardCompatActivitySystemService(AppCompatActivity activity, String name) {
        return PrivacyHooker.getSystemService(activity, name);
    }

    /**
     * Passes the arguments straight to PendingIntent.getActivity, so on API 31 and later the
     * caller's flags must include a mutability flag.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
