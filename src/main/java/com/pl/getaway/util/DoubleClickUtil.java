package com.pl.getaway.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops the second of two quick taps: a click counts only if the same view was not clicked in the
 * last half second.
 */
public final class DoubleClickUtil {
    private static final long MIN_INTERVAL_MILLIS = 500L;
    private static final int TAG_LAST_CLICK = 0x7f0b0000 | 0x1c1c;

    private DoubleClickUtil() {
    }

    public static boolean isValidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(TAG_LAST_CLICK);
        view.setTag(TAG_LAST_CLICK, now);
        return !(last instanceof Long) || now - (Long) last >= MIN_INTERVAL_MILLIS;
    }

    public static boolean isClickAllowed(View view) {
        return isValidClick(view);
    }
}
