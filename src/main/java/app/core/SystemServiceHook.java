/*
 * Wraps Context.getSystemService. Until GetAwayApplication.policyConfirmed is true, a request for
 * the sensor service is logged and returns null; every other name, and any request after
 * confirmation, goes straight to the context.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class SystemServiceHook {
    public static Object getSystemService(Context context, String name) {
        if (!GetAwayApplication.policyConfirmed) {
            if (TextUtils.equals(name, Context.SENSOR_SERVICE)) {
                AppLog.error("PrivacyHooker", "getSystemService name=" + name);
                return null;
            }
        }
        return context.getSystemService(name);
    }
}
