/*
 * Gates system-service lookups made for ClubWebActivity on a privacy-policy flag. While
 * GetAwayApplication.policyConfirmed is false and the sensor service is asked for, each method
 * logs and returns null; otherwise it hands the lookup on. The four methods differ only in the log
 * text and where they hand it: a plain Context, the activity's own getSystemService, or one of two
 * static helpers on ClubWebActivity.
 */
package com.pl.getaway.component.Activity;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppLog;

import com.pl.getaway.component.GetAwayApplication;

// Returns null for the sensor service until the privacy policy is confirmed.
public class ClubWebActivityHooker {
    public static Object getContextService(Context target, String name) {
        // TextUtils.equals is false for a null name against SENSOR_SERVICE, so a null name always
        // reaches the delegate.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return target.getSystemService(name);
        }
    }

    public static Object getActivityService(ClubWebActivity target, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return target.getSystemService(name);
        }
    }

    /**
     * The suffix 1 or 2 in the log text shows which entry point blocked the call. Once the flag is
     * set, the result comes only from the delegate helper.
     */
    public static Object getActivityServiceViaHook1(ClubWebActivity target, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        } else {
            return ClubWebActivity.getSystemServiceSuper(target, name);
        }
    }

    public static Object getActivityServiceViaHook2(ClubWebActivity target, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService2 name=" + name);
            return null;
        } else {
            return ClubWebActivity.getSystemServiceFallback(target, name);
        }
    }
}
