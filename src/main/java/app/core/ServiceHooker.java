/*
 * Three variants of a system-service lookup for a BaseActivity that return null for the sensor
 * service until GetAwayApplication.policyConfirmed is set, logging each refusal; other names, and
 * every name after confirmation, go to a different BaseActivity lookup per variant.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;

public class ServiceHooker {
    public static Object hookGetSystemService(BaseActivity activity, String name) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return activity.getSystemService(name);
        }
    }

    /**
     * Same gate as above, but the pass-through uses BaseActivity.getSystemServiceSuper, and the
     * log label ends in 1 to tell the paths apart.
     */
    public static Object hookGetSystemServiceFirst(BaseActivity activity, String name) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        } else {
            return BaseActivity.getSystemServiceSuper(activity, name);
        }
    }

    /**
     * Second variant of the gate, delegating to getSystemServiceSuperSecond and logging with the
     * label suffix 2.
     */
    public static Object hookGetSystemServiceSecond(BaseActivity activity, String name) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService2 name=" + name);
            return null;
        } else {
            return BaseActivity.getSystemServiceSuperSecond(activity, name);
        }
    }
}
