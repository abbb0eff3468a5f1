/*
 * Returns the named system service from the given context, except that the sensor service yields
 * null with an error log while GetAwayApplication.policyConfirmed is false.
 */
package com.pl.getaway.component.directBoot;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class SensorServiceGuard {
    public static Object getGuardedService(Context context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error( "PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
