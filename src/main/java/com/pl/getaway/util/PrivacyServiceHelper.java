/*
 * Wraps Context.getSystemService so that, while GetAwayApplication.policyConfirmed is false, a
 * request for the sensor service is only logged and returns null; every other name is passed
 * straight through.
 */
package com.pl.getaway.util;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

/**
 * 获取系统服务；未允许时不返回传感器服务。
 */
public class PrivacyServiceHelper {

    public static Object getPrivacySystemService(Context context, String name) {
        Object object = null;

        if (!GetAwayApplication.policyConfirmed
                && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.debug("PrivacyHooker", "getSystemService name=" + name);
        } else {
            object = context.getSystemService(name);
        }

        return object;
    }
}
