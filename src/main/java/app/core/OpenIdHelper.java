/*
 * Wraps OaidManager for two queries: whether the identifier is supported, and what its value is.
 * isSupported needs a Context but is given none, so it finds ActivityThread.currentApplication by
 * reflection. It caches that Method in a static field for later calls.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class OpenIdHelper {
    static final String TAG = "OpenIdHelper";
    public static Method currentApplicationMethod;

    public static final boolean isSupported() {
        Context context = null;
        try {
            if (currentApplicationMethod == null) {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                currentApplicationMethod = activityThread.getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }
            context = (Context) currentApplicationMethod.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "ActivityThread:currentApplication --> " + e.toString());
        }
        // Any reflection failure is logged and leaves context null, which reports the feature as
        // unsupported instead of throwing.
        if (context == null) {
            return false;
        }
        return OaidManager.getInstance().isSupported(context, false);
    }

    public static String getOaid(Context context) {
        OaidManager instance = OaidManager.getInstance();
        // Passes the application context and the manager's own defaultOaid as the fallback value.
        return instance.getOaid(context.getApplicationContext(), instance.defaultOaid);
    }
}
