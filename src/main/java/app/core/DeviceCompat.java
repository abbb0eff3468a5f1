/*
 * Feature check that reports every named feature as unsupported, whatever the context.
 */
package app.core;

import android.content.Context;

public class DeviceCompat {
    public static boolean isFeatureSupported(Context context, String name) {
        return false;
    }
}
