package com.umeng.socialize.utils;

import android.util.Log;

/**
 * Stand-in for Umeng share's SLog (share-core is not served by any registry): writes to the Android
 * log.
 */
public class SLog {
    private SLog() {
    }

    public static void error(Throwable t) {
        Log.e("UMSocial", String.valueOf(t), t);
    }
}
