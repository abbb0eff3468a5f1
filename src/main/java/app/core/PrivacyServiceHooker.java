/*
 * Wraps Context.getSystemService: before the privacy policy is confirmed, a request for "sensor"
 * is logged and answered with null; other names pass straight through.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyServiceHooker {
    public static Object getSystemService(Context context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
