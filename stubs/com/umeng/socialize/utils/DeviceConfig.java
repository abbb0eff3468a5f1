package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Umeng share's DeviceConfig (share-core is not served by any registry).
 */
public class DeviceConfig {
    private DeviceConfig() {
    }

    /**
     * Whether the app with that package is installed on this phone.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        if (packageName == null || context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
