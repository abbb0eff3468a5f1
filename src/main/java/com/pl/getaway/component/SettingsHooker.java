/*
 * Gates GetAwayNotificationListenerService and application calls on
 * GetAwayApplication.policyConfirmed. The android id is withheld as null until confirmation, then
 * served from PrivacyCache, which is refreshed when its entry reports it must be re-read.
 * Sensor-service lookups return null before confirmation, in direct and fallback forms; the
 * fallbacks read through GetAwayNotificationListenerService helpers.
 */
package com.pl.getaway.component;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.util.Pair;

import app.core.AppLog;
import app.core.PrivacyCache;

/**
 * Blocks privacy-sensitive system calls until the privacy policy has been confirmed
 * and caches the android id lookup.
 */
public class SettingsHooker {

    public static String getStringSetting(ContentResolver resolver, String name) {
        // Only ANDROID_ID goes through the gate and the cache. Every other setting is read
        // directly on each call.
        if (TextUtils.equals(Settings.Secure.ANDROID_ID, name)) {
            if (!GetAwayApplication.policyConfirmed) {
                AppLog.error("PrivacyHooker", "getString name=" + name);
                return null;
            }
            String tag = "getString" + name;
            // Cached under "getString" plus the name. When the pair's first is true, the setting
            // is re-read and stored; otherwise the cached second is returned. A null read is
            // stored and returned as it is.
            Pair<Boolean, String> tagPair = PrivacyCache.getCacheWithExpiry(tag);
            String value = tagPair.second;
            if (tagPair.first) {
                value = GetAwayNotificationListenerService.getSecureSetting(resolver, name);
                PrivacyCache.putCache(tag, value);
            }
            return value;
        } else {
            return GetAwayNotificationListenerService.getSecureSetting(resolver, name);
        }
    }

    /**
     * Only SENSOR_SERVICE is blocked before confirmation. Other names reach the application's
     * getSystemService.
     */
    public static Object getSystemServiceSafe(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    public static Object getSystemServiceFromService(GetAwayNotificationListenerService service, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return service.getSystemService(name);
    }

    public static Object getSystemServiceFallback(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        // The fallback for the application reads through
        // GetAwayNotificationListenerService.getApplicationField.
        return GetAwayNotificationListenerService.getApplicationField(application, name);
    }

    public static Object getSystemServiceFallbackFromService(GetAwayNotificationListenerService service, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        // The fallback for the listener service reads through getFieldValue with the same name.
        return GetAwayNotificationListenerService.getFieldValue(service, name);
    }
}
