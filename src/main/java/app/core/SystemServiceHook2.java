/*
 * Gates system-service lookups until the privacy policy is confirmed: a sensor-service request
 * before confirmation is logged and answered with null, and any other name, or any request after
 * confirmation, goes to the application or, in the compat variant, to NoticeSender.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class SystemServiceHook2 {

    public static Object getSystemService(GetAwayApplication application, String str) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(str, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + str);
            return null;
        } else
            return application.getSystemService(str);
    }

    public static Object getSystemServiceCompat(GetAwayApplication application, String str) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(str, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + str);
            return null;
        }

        return NoticeSender.getSystemService(application, str);
    }
}
