/*
 * Wraps Context.getSystemService so that, until GetAwayApplication.policyConfirmed is set, a
 * request for the sensor service is logged and answered with null, while every other service name
 * passes straight through.
 */
package com.pl.getaway.util;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class SystemServiceGate {
    public static Object getSystemService(android.content.Context context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
