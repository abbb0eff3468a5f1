/*
 * Routes PendingIntent creation and system-service lookups for GetAwayNotice. Both PendingIntent
 * factories pass the flags through PendingIntentFlags.adjustFlags and then call GetAwayNotice's
 * wrappers. Each of the three lookups returns null for the sensor service while
 * GetAwayApplication.policyConfirmed is false, logging the request under the PrivacyHooker tag;
 * every other name goes to the real getSystemService.
 */
package com.pl.getaway.notice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;
import app.core.PendingIntentFlags;

public class NoticeServiceHelper {
    
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return GetAwayNotice.getActivityPendingIntent(context, requestCode, intent, PendingIntentFlags.adjustFlags(intent, flags));
    }

    public static PendingIntent createBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return GetAwayNotice.getBroadcastPendingIntent(context, requestCode, intent, PendingIntentFlags.adjustFlags(intent, flags));
    }

    public static Object getSystemServiceFromContext(Context context, String n) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(n, Context.SENSOR_SERVICE)) {
            AppLog.logWithTag("PrivacyHooker", "getSystemService name=" + n);
            return null;
        }
        return context.getSystemService(n);
    }

    public static Object getSystemServiceFromApp(GetAwayApplication application, String n) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(n, Context.SENSOR_SERVICE)) {
            AppLog.logWithTag("PrivacyHooker", "getSystemService name=" + n);
            return null;
        }
        return application.getSystemService(n);
    }

    /**
     * Goes through GetAwayNotice.getSystemServiceOrNull, which calls getSystemServiceFromApp, so
     * on this path the sensor check runs twice; only the log text differs.
     */
    public static Object getSystemServiceViaNotice(GetAwayApplication application, String n) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(n, Context.SENSOR_SERVICE)) {
            AppLog.logWithTag("PrivacyHooker", "getSystemService1 name=" + n);
            return null;
        }
        return GetAwayNotice.getSystemServiceOrNull(application, n);
    }

}
