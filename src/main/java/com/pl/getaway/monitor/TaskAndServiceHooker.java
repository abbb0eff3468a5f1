/*
 * Guards two lookups until GetAwayApplication.policyConfirmed is set. Recent tasks are withheld
 * entirely, while service lookups are withheld only for the sensor service; both cases log an
 * error.
 */
package com.pl.getaway.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

import java.util.Collections;
import java.util.List;

public class TaskAndServiceHooker {
    @NonNull
    public static List getRecentTasks(@NonNull ActivityManager manager, int maxNum, int flags) {
        // Blocks every argument combination, not just one name. It returns the immutable
        // Collections.emptyList() rather than null, so callers can iterate without a null check
        // but must not add to the result.
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getRecentTasks:" + maxNum + "," + flags);
            return Collections.emptyList();
        }
        return manager.getRecentTasks(maxNum, flags);
    }

    @Nullable
    public static Object getSystemService(@NonNull Context context, @NonNull String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
