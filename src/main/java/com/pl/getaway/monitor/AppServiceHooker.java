/*
 * Guards lookups on the application object. Until GetAwayApplication.policyConfirmed is set, a
 * request for the sensor service is logged and answered with null. Every other name, and any name
 * after confirmation, goes to the normal lookup.
 */
package com.pl.getaway.monitor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class AppServiceHooker {
    @Nullable
    public static Object getSystemService(@NonNull GetAwayApplication application, @NonNull String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    /**
     * Applies the same sensor check, then delegates to PhoneAndVoiceCallHelper.getSystemService.
     * That method calls getSystemService above, so the check runs twice on this path.
     */
    public static Object getSystemServiceViaHelper(@NonNull GetAwayApplication application ,String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return PhoneAndVoiceCallHelper.getSystemService(application, name);
    }
}
