package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system (ROM) the phone runs, read from its system properties, and the screens of
 * that system where the user grants this app its permissions.
 */
public final class RomInfo {

    private RomInfo() {
    }

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(property("ro.miui.ui.version.name"));
    }

    /** Xiaomi's HyperOS, which followed MIUI. */
    public static boolean isXiaomiOs() {
        return !TextUtils.isEmpty(property("ro.mi.os.version.name"));
    }

    public static boolean isHuaweiRom() {
        return !TextUtils.isEmpty(property("ro.build.version.emui"));
    }

    public static boolean isVivoRom() {
        return !TextUtils.isEmpty(property("ro.vivo.os.version"));
    }

    public static boolean isOppoRom() {
        return !TextUtils.isEmpty(property("ro.build.version.opporom"));
    }

    public static boolean isOnePlusRom() {
        return !TextUtils.isEmpty(property("ro.oxygen.version")) || "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizuRom() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /** The name of the vendor system, "android" when it is none of the known ones. */
    public static String getName() {
        if (isXiaomiOs()) {
            return "hyperos";
        } else if (isMiuiRom()) {
            return "miui";
        } else if (isHuaweiRom()) {
            return "emui";
        } else if (isOppoRom()) {
            return "coloros";
        } else if (isVivoRom()) {
            return "funtouch";
        } else if (isOnePlusRom()) {
            return "oxygenos";
        } else if (isMeizuRom()) {
            return "flyme";
        }
        return "android";
    }

    /** The version of the vendor system, or the Android release. */
    public static String getVersion() {
        String[] keys = {"ro.mi.os.version.name", "ro.miui.ui.version.name", "ro.build.version.emui",
                "ro.build.version.opporom", "ro.vivo.os.version", "ro.oxygen.version"};
        for (String key : keys) {
            String value = property(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return isMeizuRom() ? Build.DISPLAY : Build.VERSION.RELEASE;
    }

    /** Xiaomi's version name: "OS1.0" on HyperOS, "V14" on MIUI. */
    public static String getVersionName() {
        String hyperOs = property("ro.mi.os.version.name");
        return TextUtils.isEmpty(hyperOs) ? property("ro.miui.ui.version.name") : hyperOs;
    }

    /** The system's page of this app. */
    public static Intent getAppDetailIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The vendor's permission editor for this app where there is one, else the app's page. */
    public static Intent getAppPermissionIntent(Context context, String permissionName) {
        if (isMiuiRom() || isXiaomiOs()) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return intent;
            }
        }
        return getAppDetailIntent(context);
    }

    /** Where the user sets the named permission of this app. */
    public static Intent getPermissionSettingIntent(Context context, String permissionName) {
        return getAppPermissionIntent(context, permissionName);
    }

    /** A system property, "" when it is not set or cannot be read. */
    private static String property(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
