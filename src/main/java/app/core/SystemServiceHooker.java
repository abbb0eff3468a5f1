/*
 * Gates system-service lookups on the application's policyConfirmed flag. Until that flag is set,
 * the sensor service is withheld, logged as an error and returned as null. Every other name goes
 * straight to getSystemService, and both methods apply the same rule.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class SystemServiceHooker {
    public static Object hookGetSystemService(GetAwayApplication GetAwayApplication, String name) {
        // TextUtils.equals accepts a null name, which never matches the sensor name, so null is
        // passed through to getSystemService.
        if (GetAwayApplication.policyConfirmed || !TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            return GetAwayApplication.getSystemService(name);
        } else {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
    }

    public static Object hookGetSystemServiceLegacy(GetAwayApplication GetAwayApplication, String name) {
        // Apply Privacy
        if (GetAwayApplication.policyConfirmed || !TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            // Same rule as above; only the log text differs.
            return GetAwayApplication.getSystemService(name);
        } else {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
    }
}
