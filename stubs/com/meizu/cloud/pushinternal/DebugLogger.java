package com.meizu.cloud.pushinternal;

import android.util.Log;

/**
 * Stand-in for the Meizu push SDK's DebugLogger (not served by any registry): writes to the Android
 * log.
 */
public class DebugLogger {
    private DebugLogger() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
