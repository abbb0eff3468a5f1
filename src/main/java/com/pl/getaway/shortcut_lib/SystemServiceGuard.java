/*
 * Passes each request through to Context.getSystemService, except that a request for the "sensor"
 * service while GetAwayApplication.policyConfirmed is false logs an error and returns null
 * instead.
 */
package com.pl.getaway.shortcut_lib;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.Logger2;

public class SystemServiceGuard {

    public static Object getSystemServiceWithPrivacyHook(Context context, String name) {
        // The sensor service is withheld until privacy has been agreed to
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")) {
            Logger2.e("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
