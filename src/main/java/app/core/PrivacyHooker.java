/*
 * Wraps calls for the device ID and for system services so that they are refused until the policy
 * flag is confirmed. The device ID is also refused for one channel. It is read from the telephony
 * service only when the cache flag is set and the phone-state permission is held; otherwise the
 * cached value is returned. PendingIntent creation adjusts the flags before building the activity
 * intent.
 */
package app.core;

import com.pl.getaway.util.permission.PermissionChecker;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyHooker {
    public static String getDeviceId(TelephonyManager telephonyManager) {
        if(!GetAwayApplication.policyConfirmed){
            AppLog.error("PrivacyHooker", "getDeviceId");
            return null;
        }
        if(PrivacyGuard.isVivoChannel()){
            return null;
        }
        // When first is true and the permission is held, the ID is read again and cached.
        // Otherwise second, the cached value, is returned as it is, and it may be null.
        Pair<Boolean, String> cacheWithExpiry = PrivacyCache.getCacheWithExpiry("getDeviceId");
        String imei = cacheWithExpiry.second;

        if (cacheWithExpiry.first && PermissionChecker.hasPermission(GetAwayApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            imei = telephonyManager.getDeviceId();
            PrivacyCache.putCache("getDeviceId", imei);
        }
        return imei;
    }

    public static Object getSystemService(Context context, String name) {
        if(!GetAwayApplication.policyConfirmed){
            // Before confirmation only the "sensor" service is blocked; every other name is passed
            // through to the context.
            if(TextUtils.equals(name, "sensor")) {
                AppLog.error("PrivacyHooker", "getSystemService name=" + name);
                return null;
            }
        }
        return context.getSystemService(name);
    }

    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        flags = PendingIntentFlags.adjust(intent, flags);
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
    /**
     * Same "sensor" check as getSystemService, but against the application object; this method and
     * the next differ only in their log text.
     */
    public static Object getSystemServiceHooked(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    public static Object getSystemServiceViaUtil(GetAwayApplication application, String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        } else {
            return application.getSystemService(name);
        }
    }
}
