/*
 * Guards two privacy-sensitive platform calls with the COMMERCIAL flag. When the flag is off, the
 * host address lookup logs and returns an empty string, and a sensor service request logs and
 * returns null. Other service names always pass straight through.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;

import java.net.InetAddress;

public class PrivacyHooks {
    public static String getHostAddress(InetAddress inetAddress) {
        if (!GetAwayApplication.COMMERCIAL) {
            AppLog.d("PrivacyHooker", "getHostAddress");
            return "";
        }
        String key = "getHostAddress";
        Pair<Boolean, String> cache = PrivacyCache.getCacheWithExpiry(key);
        String value = cache.second;
        // A fresh address is read and cached only when the cache pair's flag is true and privacy
        // access is allowed; otherwise the cached string is returned unchanged.
        if (cache.first && BaseActivity.isPrivacyAccessAllowed()) {
            value = inetAddress.getHostAddress();
            PrivacyCache.putCache(key, value);
        }
        return value;
    }

    public static Object getSystemService(Context context, String name) {
        if (!GetAwayApplication.COMMERCIAL && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.d("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return context.getSystemService(name);
    }
}
