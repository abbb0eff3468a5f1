package app.core;

import android.os.Build;
import org.joor.Reflect;

/**
 * The system's activity manager service (IActivityManager), read through reflection:
 * ActivityManager.getService() from API 26, ActivityManagerNative.getDefault() before.
 */
public final class ActivityManagerHelper {

    private ActivityManagerHelper() {
    }

    public static Object getService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Reflect.on("android.app.ActivityManager").call("getService").get();
        }
        return Reflect.on("android.app.ActivityManagerNative").call("getDefault").get();
    }
}
