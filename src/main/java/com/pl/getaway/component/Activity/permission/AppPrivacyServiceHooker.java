/*
 * Stands in for getSystemService calls on the application. While
 * GetAwayApplication.policyConfirmed is false, a request for Context.SENSOR_SERVICE is logged and
 * answered with null; any other name, or any name after confirmation, passes through. The two
 * methods differ only in their fallback (the application's own getSystemService or
 * CheckPermissionWrapper.getSystemService) and in their log text.
 */
package com.pl.getaway.component.Activity.permission;

import android.content.Context;
import android.text.TextUtils;

import app.core.Logger2;

import com.pl.getaway.component.GetAwayApplication;

/**
 * 隐私政策确认之前，拦截对传感器服务的获取
 */
public class AppPrivacyServiceHooker {
    public static Object hookApplicationService(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.d("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    public static Object hookApplicationServiceCompat(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            Logger2.d("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return CheckPermissionWrapper.getSystemService(application, name);
    }
}
