/*
 * Wraps service lookups for the wallpaper service so the sensor service comes back null, with an
 * error log, until GetAwayApplication.policyConfirmed is set. Every other name passes straight
 * through to the service.
 */
package com.pl.getaway.component.paper;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class ServiceGuard {
    // The sensor service is withheld until the privacy terms have been accepted.
    public static Object getSystemService(GetawayPaperService service, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return service.getSystemService(name);
    }

    public static Object getSystemServiceWrapped(GetawayPaperService service, String name) {
        // Repeats the same check with its own log text, then delegates to getSystemService.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return getSystemService(service, name);
    }
}
