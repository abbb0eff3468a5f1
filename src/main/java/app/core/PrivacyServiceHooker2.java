/*
 * Stands in for Context.getSystemService. It returns null for the sensor service until the privacy
 * policy is confirmed, and passes every other request through unchanged.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyServiceHooker2 {
    public static Object getSystemService(Context context, String name){
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)){
            AppLog.error("PrivacyHooker", "getSystemService name="+name);
            return null;
        }
        return context.getSystemService(name);
    }
}
