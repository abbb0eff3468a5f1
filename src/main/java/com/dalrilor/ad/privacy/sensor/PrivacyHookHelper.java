/*
 * Keeps sensor access closed until the user confirms the privacy policy. While
 * GetAwayApplication.policyConfirmed is false, both calls log an error and return null instead of
 * reaching the platform.
 */
package com.dalrilor.ad.privacy.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

class PrivacyHookHelper {

    private PrivacyHookHelper() {

    }

    // Sensor access is refused while GetAwayApplication.n is not set
    public static Sensor com_pl_getaway_privacy_PrivacyHooker_getDefaultSensor(SensorManager instance, int type) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getDefaultSensor");
            // Callers get null, so they must handle a missing sensor.
            return null;
        }
        return instance.getDefaultSensor(type);
    }

    public static Object com_pl_getaway_privacy_PrivacyHooker_getSystemService(Context instance, String name) {
        // Only the sensor service name is blocked; any other name passes straight to
        // getSystemService.
        if (!GetAwayApplication.policyConfirmed && (TextUtils.equals(name, Context.SENSOR_SERVICE) )) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return instance.getSystemService(name);
    }

}
