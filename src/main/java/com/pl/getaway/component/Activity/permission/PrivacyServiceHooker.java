/*
 * Wraps getSystemService-style lookups for CheckPermissionActivity and for the application. While
 * GetAwayApplication.policyConfirmed is false, a request for Context.SENSOR_SERVICE is logged and
 * answered with null. Every other name, and every name after confirmation, goes to the method's
 * fallback: the receiver's own getSystemService or one of CheckPermissionActivity's static
 * lookups. The log text shows which variant took the call, except that the first two share theirs.
 */
package com.pl.getaway.component.Activity.permission;

import android.content.Context;
import android.text.TextUtils;

import app.core.Logger2;

import com.pl.getaway.component.GetAwayApplication;

/**
 * 隐私政策确认之前，拦截对传感器服务的获取
 */
public class PrivacyServiceHooker {

    public static Object hookActivityService(CheckPermissionActivity activity, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.d("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return activity.getSystemService(name);
    }

    public static Object hookApplicationService(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.d("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    /**
     * Same guard, falling back to CheckPermissionActivity.getNotificationService with the same
     * name.
     */
    public static Object hookActivityServiceCompat(CheckPermissionActivity activity, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.d("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return CheckPermissionActivity.getNotificationService(activity, name);
    }

    /**
     * Falls back to CheckPermissionActivity.getTelephonyService, passing the application and the
     * name unchanged.
     */
    public static Object hookApplicationServiceCompat(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.d("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return CheckPermissionActivity.getTelephonyService(application, name);
    }

    /**
     * Falls back to CheckPermissionActivity.getAccessibilityService; its log text ends in 2.
     */
    public static Object hookActivityServiceLegacy(CheckPermissionActivity activity, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.d("PrivacyHooker", "getSystemService2 name=" + name);
            return null;
        }
        return CheckPermissionActivity.getAccessibilityService(activity, name);
    }
}
