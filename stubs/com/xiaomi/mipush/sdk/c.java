package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's client holder {@code c} (not served by any registry): it
 * answers the context that the push client was started with; it is never started, so null.
 */
public class c {
    public static Context a() {
        return null;
    }
}
