package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's message dispatcher {@code g} (not served by any registry; the
 * callers name it {@code g_2}). The push SDK delivers nothing, so a message handed to it goes
 * nowhere.
 */
public class g_2 {
    private g_2() {
    }

    public static void a(Context context, Object message) {
    }
}
