/*
 * Wrappers around application-level system calls that return empty results until
 * GetAwayApplication.policyConfirmed is set. Sensor-service lookups return null. The
 * running-process query returns an empty list. Once confirmed, every call passes straight through.
 */
package com.pl.getaway.component;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import app.core.AppLog;

import java.util.Collections;
import java.util.List;

/**
 * Blocks privacy-sensitive system calls until the privacy policy has been confirmed.
 */
public class PrivacyHooker {

    public static Object getSystemServiceSafe(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    /**
     * Behaves exactly like getSystemServiceSafe apart from its log message.
     */
    public static Object getSystemServiceFallback(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    public static List getSafeRunningProcesses(ActivityManager activityManager) {
        // Before confirmation it returns an empty list instead of null, so callers can iterate
        // without a null check.
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getRunningAppProcesses");
            return Collections.emptyList();
        }
        return activityManager.getRunningAppProcesses();
    }
}
