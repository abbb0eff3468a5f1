/*
 * Both methods return null instead of a service when the sensor service is requested before
 * GetAwayApplication.policyConfirmed is set, logging the requested name. Otherwise the first asks
 * the application directly and the second goes through DealBreakChecker.getSystemServiceCompat.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class SystemServiceHook {

    public static Object getSystemService(GetAwayApplication thiz, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.debug("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return thiz.getSystemService(name);
    }

    public static Object getSystemServiceSafely(GetAwayApplication thiz, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.debug("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return DealBreakChecker.getSystemServiceCompat(thiz, name);
    }

}
