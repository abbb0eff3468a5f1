/*
 * Wraps Activity.getSystemService so that, while GetAwayApplication.policyConfirmed is false, a
 * lookup of the sensor service returns null and is logged under PrivacyHooker, and any other
 * service name passes through unchanged. The three methods call one another through the activity's
 * static proxies, so a single lookup can be checked up to three times.
 */
package com.pl.getaway.component.Activity.help;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class SystemServiceHelper {
    /**
     * The last step of the chain and the only place that calls activity.getSystemService.
     */
    public static Object getSafeSystemService(CommonProblemActivity activity, String name) {
        if (!GetAwayApplication.policyConfirmed) {
            if (TextUtils.equals(name, Context.SENSOR_SERVICE)) {
                AppLog.error("PrivacyHooker", "getSystemService name=" + name);
                return null;
            }
        }

        return activity.getSystemService(name);
    }

    /**
     * Each stage logs its own message, so the log shows which stage refused the lookup.
     */
    public static Object getSafeSystemServiceProxy(CommonProblemActivity activity, String name) {
        if (!GetAwayApplication.policyConfirmed) {
            if (TextUtils.equals(name, Context.SENSOR_SERVICE)) {
                AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
                return null;
            }
        }

        return CommonProblemActivity.getSystemServiceProxy(activity, name);
    }

    public static Object getSafeSystemServiceProxy2(CommonProblemActivity activity, String name) {
        if (!GetAwayApplication.policyConfirmed) {
            if (TextUtils.equals(name, Context.SENSOR_SERVICE)) {
                AppLog.error("PrivacyHooker", "getSystemService2 name=" + name);
                return null;
            }
        }

        return CommonProblemActivity.getSystemServiceProxy2(activity, name);
    }
}
