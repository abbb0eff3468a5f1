/*
 * Wraps system service lookups. Until the privacy policy is confirmed, a request for "sensor" is
 * logged and answered with null. Any other name, and any name after confirmation, goes to the real
 * lookup.
 */
package app.core;

import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyHooker3 {

    public static Object getSystemService(GetAwayApplication getAwayApplication, String str) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(str, "sensor")) {
            Logger2.e("PrivacyHooker", "getSystemService name=" + str);
            return null;
        }
        return getAwayApplication.getSystemService(str);
    }

    public static Object getSystemServiceFallback(GetAwayApplication getAwayApplication, String str) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(str, "sensor")) {
            Logger2.e("PrivacyHooker", "getSystemService1 name=" + str);
            return null;
        }
        // Makes the same check as above, but hands the lookup to SystemUsageProvider instead of
        // the application.
        return SystemUsageProvider.getSystemService(getAwayApplication, str);
    }
}
