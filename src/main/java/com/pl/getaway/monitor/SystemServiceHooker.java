/*
 * Wraps Context.getSystemService for any context. Before GetAwayApplication.policyConfirmed is
 * set, the sensor service name yields null and an error log; other names pass through unchanged.
 */
package com.pl.getaway.monitor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class SystemServiceHooker {
    @Nullable
    public static Object getSystemService(@NonNull Context context, @NonNull String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
