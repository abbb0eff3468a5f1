/*
 * Stands in for Context.getSystemService and hands out no sensor service until the privacy policy
 * is confirmed. Every other request goes straight to the context.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class SensorPrivacyHooker {
    public static Object getSystemService(Context context, String name) {


        // TextUtils.equals accepts a null name, so a null name falls through to the context call
        // instead of throwing.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.d("PrivacyHooker", "getSystemService name=" + name);
            // Callers must handle a null result for the sensor service before confirmation.
            return null;
        }

        return context.getSystemService(name);
    }
}
