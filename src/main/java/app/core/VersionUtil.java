package app.core;

import android.os.Build;

/**
 * What the running Android version supports.
 */
public final class VersionUtil {
    private VersionUtil() {
    }

    /**
     * Dark colours are applied by hand (with the system's force-dark turned off per view) from
     * Android 10 on, and only while night mode is on.
     */
    public static boolean isDarkStyleSupported(int sdkInt, boolean nightMode) {
        return nightMode && sdkInt >= Build.VERSION_CODES.Q;
    }
}
