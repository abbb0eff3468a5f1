/*
 * Filters system-service lookups made for WebActivity, logging each blocked sensor request under a
 * tag that names its entry point. getContextService serves a plain Context, and getActivityService
 * asks the activity directly. The two hook methods instead bounce through WebActivity's static
 * helpers back into this class, so the same policy check repeats at each hop before the activity's
 * own getSystemService answers.
 */
package com.pl.getaway.component.Activity;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppLog;

import com.pl.getaway.component.GetAwayApplication;

// Returns null for the sensor service until the privacy policy is confirmed.
public class WebActivityHooker {
    /**
     * WebActivity.onCreate calls this with the application context, so the window manager it
     * receives belongs to the application, not the activity.
     */
    public static Object getContextService(Context target, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return target.getSystemService(name);
        }
    }

    public static Object getActivityService(WebActivity target, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return target.getSystemService(name);
        }
    }

    public static Object getActivityServiceViaHook1(WebActivity target, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        } else {
            return WebActivity.getSystemServiceDirect(target, name);
        }
    }

    /**
     * Call path for WINDOW_SERVICE: this method, then WebActivity.getSystemServiceFallback,
     * getActivityServiceViaHook1, WebActivity.getSystemServiceDirect, getActivityService, and
     * finally the activity's getSystemService. The name passes the check three times along the
     * way.
     */
    public static Object getActivityServiceViaHook2(WebActivity target, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService2 name=" + name);
            return null;
        } else {
            return WebActivity.getSystemServiceFallback(target, name);
        }
    }

}
