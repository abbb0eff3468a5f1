package app.core;

import android.os.Build;

/**
 * Tells whether the system grants dangerous permissions at run time.
 */
public class ParamChecker {

    /**
     * True from Android 6.0 on, where a dangerous permission must be checked and requested.
     */
    public static boolean needsPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
