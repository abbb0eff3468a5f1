/*
 * Wraps Context.getSystemService and returns null for the sensor service until
 * GetAwayApplication.policyConfirmed is true, logging each request it blocks. Every other service
 * name, and sensors after confirmation, pass straight through, so callers must cope with a null
 * sensor manager.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppLog;
import com.pl.getaway.component.GetAwayApplication;

public class SystemServiceHooker {
    public static Object getSystemServiceGuarded(Context context, String name) {
        if (!GetAwayApplication.policyConfirmed) {
            // 未确认前拦截传感器服务
            if (TextUtils.equals(name, Context.SENSOR_SERVICE)) {
                AppLog.error("PrivacyHooker", "getSystemService name=" + name);
                return null;
            }
        }
        return context.getSystemService(name);
    }
}
