package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in for ExoPlayer 2's Util (the 2.7-2.9 API is not served by any registry).
 */
public final class Util {
    private Util() {
    }

    /**
     * A user agent such as "uamp/1.0 (Linux;Android 14) ExoPlayerLib", with the app's version name.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
