package com.pl.getaway.component.Activity.points;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

// Returns null for the sensor service while GetAwayApplication.privacyAgreed is false
public class SystemServiceHooker {
    /**
     * Callers must handle a null result for the sensor service until privacy is agreed. All other
     * service names pass through to the owner.
     */
    public static Object hookGetSystemService(LearnToUseActivity owner,String name) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return owner.getSystemService(name);
    }
    /**
     * Same guard, but it delegates to LearnToUseActivity.getSystemServiceSuper.
     */
    public static Object hookGetSystemServiceLegacy(LearnToUseActivity owner,String name) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return LearnToUseActivity.getSystemServiceSuper(owner, name);
    }
    /**
     * Same guard, but it delegates to LearnToUseActivity.getSystemServiceSuperSecond. The log tag suffix
     * tells the three paths apart.
     */
    public static Object hookGetSystemServiceAlt(LearnToUseActivity owner,String name) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService2 name=" + name);
            return null;
        }
        return LearnToUseActivity.getSystemServiceSuperSecond(owner, name);
    }
}
