/*
 * Both lookups share the same gate: the sensor service returns null with a log while
 * policyConfirmed is false, and every other name passes through. getGuardedService asks the
 * context directly. getGuardedServiceViaBoot goes through BootService.getSystemServiceGuarded,
 * which calls getGuardedService, so on that path the gate runs twice.
 */
package com.pl.getaway.component.directBoot;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class ServiceHookHelper {
    /**
     * 获取基于 context 的服务
     */
    public static Object getGuardedService(GetAwayApplication context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error( "PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
    
    public static Object getGuardedServiceViaBoot(GetAwayApplication context, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error( "PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return BootService.getSystemServiceGuarded(context, name);
    }
}
