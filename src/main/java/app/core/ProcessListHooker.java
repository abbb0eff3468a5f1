/*
 * Gatekeepers for process-list and system-service lookups that, until
 * GetAwayApplication.policyConfirmed is set, log an error under the PrivacyHooker tag and return
 * an empty result instead of querying Android.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import java.util.Collections;
import java.util.List;

public class ProcessListHooker {
    public static List hookRunningProcesses(ActivityManager am) {
        if(!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getRunningAppProcesses");
            return Collections.emptyList();
        } else {
            return am.getRunningAppProcesses();
        }
    }

    public static Object hookSystemService(Context context, String name) {
        // Only the sensor service is withheld, as null; every other name passes through even
        // before confirmation.
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return context.getSystemService(name);
        }
    }
}
