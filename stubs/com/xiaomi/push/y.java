package com.xiaomi.push;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's info collector base {@code y} (not served by any registry).
 * Subclasses say which kind of data they collect; {@link #d} hands a stats event to the push
 * channel, which delivers nothing here.
 */
public abstract class y {
    public final Context context;
    public final int sdkInt;

    public y(Context context, int sdkInt) {
        this.context = context;
        this.sdkInt = sdkInt;
    }

    /**
     * Collector id.
     */
    public abstract int a();

    /**
     * Target of the collected data.
     */
    public abstract Object b();

    /**
     * Collected content, or null when there is none.
     */
    public abstract String c();

    /**
     * Sends a stats event through the push channel; with no push channel nothing is sent.
     */
    public static void d(Context context, Object event) {
    }
}
