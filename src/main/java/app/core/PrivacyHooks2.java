/*
 * Gates device-identifier and system-service reads behind a privacy-policy flag.
 */
package app.core;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyHooks2 {

    public static String getDeviceId(TelephonyManager telephonyManager) {
        // 没有隐私协议，或者不支持的渠道，不读取
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getDeviceId");
            return null;
        }
        if (PrivacyGuard.isVivoChannel()) {
            return null;
        }
        // 读取imei
        Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry("getDeviceId");
        boolean shouldRequest = cache.first;
        String result = cache.second;
        if (shouldRequest) {
            // 检查权限
            if (!PermissionHelper.hasPermission(GetAwayApplication.getInstance(),
                    "android.permission.READ_PHONE_STATE"
            )) {
                // Without the phone-state permission, the cached value is returned, possibly null,
                // and the cache is not refreshed.
                return result;
            }
            result = telephonyManager.getDeviceId();
            // The fresh result is stored under the same key used for the lookup.
            PrivacyCache.putCache("getDeviceId", result);
        }
        return result;
    }

    public static Object getSystemService(Context context, String name) {
        // Before confirmation only the sensor service is withheld; every other name goes straight
        // to the context.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
