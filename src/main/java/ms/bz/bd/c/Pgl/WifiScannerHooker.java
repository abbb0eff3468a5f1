/*
 * Consent gate for system-service lookups. Before GetAwayApplication.policyConfirmed is true, only
 * the sensor service is withheld, with a log entry. The Wi-Fi service requested by WifiScanner
 * always passes through.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

class WifiScannerHooker {
    private WifiScannerHooker() {
    }

    public static Object getSystemService(Context context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return context.getSystemService(name);
        }
    }
}
