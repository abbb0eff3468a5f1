/*
 * Blocks lookups of the sensor service until GetAwayApplication.policyConfirmed is true, logging
 * the request and returning null instead. Any other service name, or any name once the policy is
 * confirmed, is passed on to the MonitorBlackListActivity. The three static entry points share
 * this gate and differ only in how they fetch the service and in their log message, so callers
 * must cope with a null result.
 */
package com.pl.getaway.component.Activity.monitorlist;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class PrivacyServiceHooker {

    /**
     * Falls through to the activity's normal getSystemService.
     */
    public static Object getSystemServiceSafe(MonitorBlackListActivity owner, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService" + " name=" + name);
            return null;
        }
        return owner.getSystemService(name);
    }

    /**
     * Works like getSystemServiceSafe but goes through getSystemServiceSuper; the log tag suffix
     * tells the three paths apart.
     */
    public static Object getSystemServiceSafeLegacy(MonitorBlackListActivity owner, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1" + " name=" + name);
            return null;
        }
        return MonitorBlackListActivity.getSystemServiceSuper(owner, name);
    }

    /**
     * Same gate, delegating to getSystemServiceSuperSecond.
     */
    public static Object getSystemServiceSafeAlt(MonitorBlackListActivity owner, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService2" + " name=" + name);
            return null;
        }
        return MonitorBlackListActivity.getSystemServiceSuperSecond(owner, name);
    }
}
