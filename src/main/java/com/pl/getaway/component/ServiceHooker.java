/*
 * Four sensor-service gates, for the application and for GetAwayService objects, each with a
 * direct form and a fallback form. All return null for SENSOR_SERVICE until
 * GetAwayApplication.policyConfirmed is set and pass other names through.
 */
package com.pl.getaway.component;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppLog;

/**
 * Blocks sensor service lookups until the privacy policy has been confirmed.
 */
public class ServiceHooker {

    public static Object getSystemServiceSafe(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            // The log text reuses the PrivacyHooker tag. The "1" suffix in the fallback methods'
            // messages tells the two forms apart.
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    public static Object getSystemServiceFromService(GetAwayService service, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return service.getSystemService(name);
    }

    public static Object getSystemServiceFallback(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        // The fallback reads the service through GetAwayService.getApplicationAttribute instead of
        // calling getSystemService on the application.
        return GetAwayService.getApplicationAttribute(application, name);
    }

    public static Object getSystemServiceFallbackFromService(GetAwayService service, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        // The service fallback reads the service through GetAwayService.getServiceAttribute.
        return GetAwayService.getServiceAttribute(service, name);
    }
}
