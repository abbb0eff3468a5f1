package com.umeng.socialize.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Umeng share's SocializeUtils (share-core is not served by any registry).
 */
public class SocializeUtils {
    private SocializeUtils() {
    }

    /**
     * Opens the app store page of the package; throws when no store app can open it.
     */
    public static void openApplicationMarket(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
