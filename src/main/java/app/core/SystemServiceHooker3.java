/*
 * Wraps Context.getSystemService so the sensor service lookup returns null until the policy is
 * confirmed; every other name passes straight through.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class SystemServiceHooker3 {
    public static Object getSystemServiceSafely(Context context, String name) {
        // The sensor service is withheld while privacyAgreed is not set
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")) {
            Logger2.d("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return context.getSystemService(name);
        }
    }
}
