/*
 * Returns Android system services through the application, except the sensor service, which yields
 * null with an error log while the privacy policy is unconfirmed.
 */
package com.pl.getaway.component.fragment.pomodoro;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

/**
 * Withholds the sensor service until the privacy policy has been confirmed.
 */
public class SystemServiceHooker {
    /**
     * Callers must handle a null result for the sensor service until policyConfirmed is set.
     */
    public static Object getSystemService(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return application.getSystemService(name);
        }
    }

    /**
     * Applies the same gate as getSystemService and differs only in the log message.
     */
    public static Object getSystemServiceSafe(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        } else {
            return application.getSystemService(name);
        }
    }
}
