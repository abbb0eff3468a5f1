/*
 * Gates sensor access on GetAwayApplication.policyConfirmed: until it is true, both methods log an
 * error and return null, so callers must handle a null sensor or service.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacySensorHooker {
    /* ----------------------------- Hook START: SensorManager ----------------------------- */

    public static Sensor getDefaultSensorGuarded(SensorManager sensorManager, int type) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getDefaultSensor");
            return null;
        }
        return sensorManager.getDefaultSensor(type);
    }

    public static Object getSystemServiceGuarded(Context context, String name) {
        // Only the sensor service is held back; any other name, or any name once the policy is
        // confirmed, passes straight to the Context.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }

    /* ----------------------------- Hook END: SensorManager ----------------------------- */
}
