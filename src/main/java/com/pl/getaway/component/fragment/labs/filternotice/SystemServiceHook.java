/*
 * Returns the requested system service, except that the sensor service is withheld, logged as an
 * error and returned as null until GetAwayApplication.policyConfirmed is set.
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class SystemServiceHook {
    public static Object getSystemServiceGuarded(Context context, String name) {
        if (GetAwayApplication.policyConfirmed || !TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            return context.getSystemService(name);
        } else {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
    }

}
