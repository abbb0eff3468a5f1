/*
 * Wraps system-service lookups so that, until the privacy policy is confirmed, a request for
 * "sensor" is logged and returns null instead of reaching the system. Other names, and any name
 * after confirmation, pass through. The Alt variant differs only in its log tag and in delegating
 * to ServiceLookup. Callers must therefore handle a null result for "sensor" before confirmation.
 */
package app.core;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.pl.getaway.component.GetAwayApplication;

public class SensorServiceGuard {
    public static Object getSensorSafeService(ContextThemeWrapper context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")) {
            AppLog.debug("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }

    public static Object getSensorSafeServiceAlt(ContextThemeWrapper context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")) {
            AppLog.debug("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return ServiceLookup.getSystemService(context, name);
    }
}
