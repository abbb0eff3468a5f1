package com.xiaomi.push;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's device-id helper {@code h0} (not served by any registry). With
 * no push registration there are no push ids: the id lookups answer null and the space id answers
 * -1 (none).
 */
public class h0 {
    private h0() {
    }

    /**
     * Device id known to the push SDK, or null.
     */
    public static String C(Context context) {
        return null;
    }

    /**
     * Secondary device id known to the push SDK, or null.
     */
    public static String E(Context context) {
        return null;
    }

    /**
     * User space id of this process, or -1 when unknown.
     */
    public static int c() {
        return -1;
    }

    /**
     * Push id registered for the package, or null.
     */
    public static String J(String packageName) {
        return null;
    }
}
