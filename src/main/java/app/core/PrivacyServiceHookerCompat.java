/*
 * Same gate as PrivacyServiceHooker: until policyConfirmed is set, "sensor" requests are logged
 * and return null, while every other service name goes to the context.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyServiceHookerCompat {
    public static Object getSystemService(Context context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
