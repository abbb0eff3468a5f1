package app.core;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyHooker {
    public static String getDeviceId(TelephonyManager telephonyManager) {
        // Before the policy is confirmed, the phone is never queried and null is returned.
        if(!GetAwayApplication.policyConfirmed){
            AppLog.error("PrivacyHooker", "getDeviceId");
            return null;
        }
        if(PrivacyPolicyManager.isVivoChannel()){
            return null;
        }
        // The phone is read and the cache refreshed only when first is true and READ_PHONE_STATE
        // is granted. Otherwise the cached second value is returned.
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
            // Before confirmation, only the sensor service is withheld. Every other name goes
            // through.
            if(TextUtils.equals(name, "sensor")) {
                AppLog.error("PrivacyHooker", "getSystemService name=" + name);
                return null;
            }
        }
        return context.getSystemService(name);
    }
}
