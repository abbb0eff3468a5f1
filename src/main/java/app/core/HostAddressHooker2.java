/*
 * Wraps InetAddress.getHostAddress behind a privacy gate. Before the policy is confirmed it logs
 * and returns an empty string. Afterward it reads the real address only when the cache's first
 * flag is set and access is allowed, and otherwise returns the cached value.
 */
package app.core;

import androidx.core.util.Pair;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;

import java.net.InetAddress;

public class HostAddressHooker2 {
    public static String getHostAddress(InetAddress inetAddress){
        if(!GetAwayApplication.policyConfirmed){
            AppLog.error("PrivacyHooker", "getHostAddress");
            return "";
        }
        String functionName="getHostAddress";
        Pair<Boolean,String>cache = PrivacyCache.getCacheWithExpiry(functionName);
        String hostAddress=cache.second;
        if(cache.first && BaseActivity.isPrivacyAccessAllowed()){
            hostAddress = inetAddress.getHostAddress();
            PrivacyCache.putCache(functionName,hostAddress);
        }
        return hostAddress;
    }
}
