/*
 * Three routes to getSystemService that refuse the sensor service until
 * GetAwayApplication.policyConfirmed is set. While it is false, a request for
 * Context.SENSOR_SERVICE is logged and answered with null. Every other name, or any name once
 * confirmed, passes through to the activity's own getSystemService or to
 * SelectAppToSetBaseActivity's getSystemServiceSuper or getSystemServiceSuperSecond. Callers must
 * therefore accept a null sensor service.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

public class SystemServiceHooker {
    public static Object hookGetSystemService(SelectAppToSetBaseActivity activity, String name){
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)){
            AppLog.error("PrivacyHooker", "getSystemService name="+name);
            return null;
        }
        return activity.getSystemService(name);
    }
    public static Object hookGetSystemServiceBase(SelectAppToSetBaseActivity activity, String name){
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)){
            // The log messages differ only in their suffix so each route can be told apart in the
            // log.
            AppLog.error("PrivacyHooker", "getSystemService1 name="+name);
            return null;
        }
        return SelectAppToSetBaseActivity.getSystemServiceSuper(activity, name);
    }
    public static Object hookGetSystemServiceDerived(SelectAppToSetBaseActivity activity, String name){
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)){
            AppLog.error("PrivacyHooker", "getSystemService2 name="+name);
            return null;
        }
        return SelectAppToSetBaseActivity.getSystemServiceSuperSecond(activity, name);
    }
}
