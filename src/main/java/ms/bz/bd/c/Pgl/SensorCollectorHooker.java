/*
 * Consent gate for the accelerometer path. Before GetAwayApplication.policyConfirmed is true, the
 * default-sensor lookup and the sensor system service log and return null. SensorCollector is then
 * left without a manager or a sensor. Requests for other services always pass through.
 */
package ms.bz.bd.c.Pgl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

class SensorCollectorHooker {
    private SensorCollectorHooker() {
    }

    public static Sensor getDefaultSensor(SensorManager sensorManager, int sensorType) {
        if (GetAwayApplication.policyConfirmed) {
            return sensorManager.getDefaultSensor(sensorType);
        } else {
            AppLog.error("PrivacyHooker", "getDefaultSensor");
            return null;
        }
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
