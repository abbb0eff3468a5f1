/*
 * Gates MonitorTaskService calls on GetAwayApplication.policyConfirmed. Sensor-service lookups
 * return null until confirmation. The android id read also returns null until then, and afterwards
 * goes through PrivacyCache. Pending-intent flags are rewritten by PendingIntentFlags before the
 * intent is created.
 */
package com.pl.getaway.component;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.util.Pair;

import app.core.AppLog;
import app.core.PendingIntentFlags;
import app.core.PrivacyCache;

/**
 * Blocks privacy-sensitive system calls until the privacy policy has been confirmed
 * and adjusts pending intent flags.
 */
public class MonitorServiceHooker {

    public static Object getSystemServiceFromService(MonitorTaskService service, String name) {
        // Only SENSOR_SERVICE is blocked; any other name is looked up even before confirmation.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return service.getSystemService(name);
    }

    public static Object getSystemServiceFallbackFromService(MonitorTaskService service, String name) {
        // Same check as above, logged with a "1" suffix, but the lookup goes through
        // MonitorTaskService.getServiceAttribute.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        return MonitorTaskService.getServiceAttribute(service, name);
    }


    public static String getStringSetting(ContentResolver resolver, String name) {
        // Only ANDROID_ID is gated and cached. Every other setting is read directly on each call.
        if (TextUtils.equals(Settings.Secure.ANDROID_ID, name)) {
            if (!GetAwayApplication.policyConfirmed) {
                AppLog.error("PrivacyHooker", "getString name=" + name);
                return null;
            }
            String tag = "getString" + name;
            Pair<Boolean, String> tagPair = PrivacyCache.getCacheWithExpiry(tag);
            String value = tagPair.second;
            // When first is true, the cached second is not used. The setting is read again and
            // stored under "getString" plus the name, and the new value is returned.
            if (tagPair.first) {
                value = MonitorTaskService.getSecureSetting(resolver, name);
                PrivacyCache.putCache(tag, value);
            }
            return value;
        } else {
            return MonitorTaskService.getSecureSetting(resolver, name);
        }
    }

    public static PendingIntent createPendingIntent(Context context, int id, Intent intent, int originFlag) {
        // The caller's flags pass through adjustFlags with the intent before MonitorTaskService
        // creates the pending intent.
        return MonitorTaskService.createPendingIntent(context, id, intent, PendingIntentFlags.adjustFlags(intent, originFlag));
    }
}
