/*
 * Wraps three ways of getting a system service from PomodoroActivity. Until
 * GetAwayApplication.policyConfirmed is true, a request for the sensor service logs an error and
 * yields null instead of the service. The three methods make the same check and differ only in the
 * lookup they forward to when it passes: the activity's own getSystemService, or one of two static
 * lookups on PomodoroActivity.
 */
package com.pl.getaway.component.Activity.pomodoro;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.Logger2;

public class PrivacyHooker {
    // Returns null for the sensor service until the privacy flag is set.
    public static Object hookSystemService(PomodoroActivity pomodoroActivity, String name) {
        // Every other service name, and the sensor service once the flag is set, passes straight
        // through to the lookup.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.e("PrivacyHooker", "" + "getSystemService name=" + name);
            return null;
        }
        return pomodoroActivity.getSystemService(name);
    }

    public static Object hookSystemServiceFallback(PomodoroActivity pomodoroActivity, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.e("PrivacyHooker", "" + "getSystemService1 name=" + name);
            return null;
        }
        return PomodoroActivity.lookupSystemService(pomodoroActivity, name);
    }

    public static Object hookSystemServiceSecondary(PomodoroActivity pomodoroActivity, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.e("PrivacyHooker", "" + "getSystemService2 name=" + name);
            return null;
        }
        return PomodoroActivity.fetchSystemService(pomodoroActivity, name);
    }
}
