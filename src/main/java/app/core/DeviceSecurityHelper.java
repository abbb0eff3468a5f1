package app.core;

import android.content.Context;

/**
 * The device security check service. This build has no such service configured: init keeps the
 * context, and register refuses a registration without a device id and key.
 */
public final class DeviceSecurityHelper {
    private static Context appContext;

    private DeviceSecurityHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void register(Context context, String deviceId, String appKey) {
        if (appContext == null) {
            init(context);
        }
        if (deviceId == null || deviceId.isEmpty() || appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("device security: no device id or key");
        }
    }
}
