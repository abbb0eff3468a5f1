package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's registration info holder {@code b} (not served by any
 * registry). The app never registers with the push server, so the app id stays null.
 */
public class b {
    private static b instance;

    public static synchronized b c(Context context) {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /**
     * Registered app id, or null.
     */
    public String d() {
        return null;
    }
}
