package com.andrognito.patternlockview.utils;

import android.content.Context;

/**
 * Stand-in for patternlockview's ResourceUtils (not served by any registry).
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Returns the dimension resource in pixels.
     */
    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
