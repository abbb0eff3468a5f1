/*
 * Wraps a MAC address read and a system service lookup so that each returns nothing useful until
 * the user has confirmed the privacy policy.
 */
package app.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

public class PrivacyHooker2 {
    public static String getHookedMacAddress(WifiInfo wifiInfo) {
        // Before consent, an empty string is returned and wifiInfo is never read.
        if(!GetAwayApplication.policyConfirmed){
            AppLog.debug("PrivacyHooker","getMacAddress");
            return "";
        }

        if(PrivacyGuard.isVivoChannel())
            return null;

        // 缓存过期时才重新读取真实地址
        Pair cachePair = PrivacyCache.getCacheWithExpiry("getMacAddress");
        // The pair's first element says whether the cached entry has expired; the second is the
        // cached value, returned as is while still fresh.
        String originMacAddress = (String) cachePair.second;
        if((Boolean)cachePair.first) {
            originMacAddress = wifiInfo.getMacAddress();
            PrivacyCache.putCache("getMacAddress", originMacAddress);
        }
        return originMacAddress;
    }

    public static Object getHookedSystemService(Context ctx, String name) {
        // Only the "sensor" service is withheld before consent; every other name goes straight to
        // the context.
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, "sensor")){
            AppLog.debug("PrivacyHooker","getSystemService name="+name);
            return null;
        }
        return ctx.getSystemService(name);
    }
}
