package com.meizu.cloud.pushsdk.util;

import android.os.Build;

/**
 * Stand-in for the Meizu push SDK's MinSdkChecker (not served by any registry).
 */
public class MinSdkChecker {
    private MinSdkChecker() {
    }

    /**
     * Whether custom notification building (Notification.Builder styles, API 16) is available.
     */
    public static boolean isSupportNotificationBuild() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
