/*
 * Wraps device-identifier and network lookups and sensor-service access behind the
 * GetAwayApplication.policyConfirmed consent flag. While the flag is false, each wrapper logs its
 * call name with AppLog.error and returns an empty list, an empty string or null without calling
 * the system API. Once consent is given, a wrapper reads the PrivacyCache entry under its own key,
 * calls the real API only when that entry needs refreshing, and stores the result back with
 * putCache.
 */
package com.lorradex.nf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;
import com.pl.getaway.util.permission.PermissionChecker;
import app.core.PrivacyCache;
import app.core.PrivacyGuard;

import java.util.Collections;
import java.util.List;

/**
 * Static stand-ins for privacy-sensitive system calls. Until GetAwayApplication.n is set
 * they return empty values; afterwards results are cached and only re-queried when the
 * cache asks for it.
 */
class PrivacyHooker {
    /**
     * Private so the class is used only through its static methods.
     */
    private PrivacyHooker() {
    }

    public static List getActiveSubscriptionInfoList(SubscriptionManager sub) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getActiveSubscriptionInfoList");
            // Collections.emptyList() is immutable, so callers must not add to the list returned
            // before consent.
            return Collections.emptyList();
        }
        String hookName = "getActiveSubscriptionInfoList";
        Pair<Boolean, List> cache = PrivacyCache.getCacheWithExpiry(hookName);
        List o = cache.second;
        // first tells whether the cached value has to be refreshed
        if(cache.first){
            o = sub.getActiveSubscriptionInfoList();
            PrivacyCache.putCache(hookName, o);
        }
        return o;
    }

    public static String getBSSID(WifiInfo wifiInfo) {

        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getBSSID");
            // Before consent the BSSID comes back as an empty string, not null, unlike the
            // telephony wrappers.
            return "";
        }

        String hookName = "getBSSID";
        Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry(hookName);
        String o = cache.second;
        if(cache.first){
            o = wifiInfo.getBSSID();
            PrivacyCache.putCache(hookName, o);
        }
        return o;
    }

    public static String getDeviceId(TelephonyManager tm) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getDeviceId");
            return null;
        }
        // Reached only after consent is confirmed, so this null return is not logged and neither
        // reads nor refreshes the cache.
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        String hookName = "getDeviceId";
        Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry(hookName);
        String o = cache.second;
        // Both conditions must hold before the device is queried. If the cache asks for a refresh
        // but READ_PHONE_STATE is not granted, the old cached value in o is returned unchanged and
        // nothing is written.
        if(cache.first && PermissionChecker.hasPermission(GetAwayApplication.getInstance(),Manifest.permission.READ_PHONE_STATE)){
            o = tm.getDeviceId();
            PrivacyCache.putCache(hookName, o);
        }
        return o;
    }

    public static String getImei(TelephonyManager tm) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getImei");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        String hookName = "getImei";
        Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry(hookName);
        String o = cache.second;
        // Uses the same permission gate as getDeviceId, so without READ_PHONE_STATE the previously
        // cached IMEI is returned.
        if(cache.first && PermissionChecker.hasPermission(GetAwayApplication.getInstance(),Manifest.permission.READ_PHONE_STATE)){
            o = tm.getImei();
            PrivacyCache.putCache(hookName, o);
        }
        return o;
    }

    public static String getSSID(WifiInfo wifiInfo) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getSSID");
            return "";
        }
        // Follows the same flow as getBSSID, but under its own cache key, so the SSID and BSSID
        // entries are stored separately.
        String hookName = "getSSID";
        Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry(hookName);
        String o = cache.second;
        if(cache.first){
            o = wifiInfo.getSSID();
            PrivacyCache.putCache(hookName, o);
        }
        return o;
    }

    public static String getSerial(){
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getSerial ");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        String hookName = "getSerial";
        Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry(hookName);
        String o = cache.second;
        // Unlike the telephony wrappers, there is no permission check here;
        // PrivacyValues.getSerial() is called whenever the cache asks for a refresh.
        if(cache.first){
            o = PrivacyValues.getSerial();
            PrivacyCache.putCache(hookName, o);
        }
        return o;
    }

    public static String getString(ContentResolver contentResolver, String name) {
        // only the android id is guarded; other settings pass straight through
        if (TextUtils.equals(Settings.Secure.ANDROID_ID,name)) {
            if (!GetAwayApplication.policyConfirmed) {
                AppLog.error("PrivacyHooker", "getString name=" + name);
                return null;
            }

            // The key includes the setting name, so for ANDROID_ID ("android_id") the entry is
            // stored as "getStringandroid_id".
            String hookName = "getString"+name;
            Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry(hookName);
            String o = cache.second;
            if(cache.first){
                o = PrivacyValues.getSettingsString(contentResolver, name);
                PrivacyCache.putCache(hookName, o);
            }
            return o;
        } else {
            // Other settings skip both the consent flag and the cache, so every call reads them
            // fresh through PrivacyValues.
            return PrivacyValues.getSettingsString(contentResolver, name);
        }
    }

    public static String getSubscriberId(TelephonyManager tm) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getSubscriberId");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        String hookName = "getSubscriberId";
        Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry(hookName);
        String o = cache.second;
        // As in the other telephony wrappers, a missing READ_PHONE_STATE permission leaves the
        // cached value in place.
        if(cache.first  && PermissionChecker.hasPermission(GetAwayApplication.getInstance(),Manifest.permission.READ_PHONE_STATE)){
            o = tm.getSubscriberId();
            PrivacyCache.putCache(hookName, o);
        }
        return o;
    }

    public static Object getSystemService(Context c, String name) {
        // Only the sensor service is withheld before consent. Every other service name, and the
        // sensor service after consent, goes straight to Context.getSystemService without caching.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        } else {
            return c.getSystemService(name);
        }
    }
}
