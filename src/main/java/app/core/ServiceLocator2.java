/*
 * Wraps system service lookups. Until the privacy policy has been confirmed, a request for the
 * sensor service is logged and answered with null. Any other name, or any name after confirmation,
 * is passed on.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class ServiceLocator2 {
    public static Object getSystemService(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        // Callers must handle a null sensor service before confirmation.
        return application.getSystemService(name);
    }

    /**
     * Same gate as above, but other names go to WhiteNoisePlayController.getSystemService.
     */
    public static Object getSystemService1(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return WhiteNoisePlayController.getSystemService(application, name);
    }
}
