/*
 * Gates reads of an InetAddress's host address behind the privacy-policy flag and a cached value,
 * so the real lookup runs only when both the cache and the access check allow it.
 */
package app.core;

import androidx.core.util.Pair;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;

import java.net.InetAddress;

public class HostAddressHooker {
    public static String resolveHostAddress(InetAddress inetAddress) {
        // Before the policy is confirmed, it logs an error and returns an empty string without
        // touching the address.
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getHostAddress");
            return "";
        } else {
            Pair<Boolean, String> cached = PrivacyRecorder.getCacheWithExpiry("getHostAddress");
            String addr = cached.second;
            // The real address is read only when cached.first is true and access is allowed;
            // otherwise cached.second is returned as it is. A fresh address is stored back for
            // later calls.
            if (cached.first && BaseActivity.isPrivacyAccessAllowed()) {
                addr = inetAddress.getHostAddress();
                PrivacyRecorder.putCache("getHostAddress", addr);
            }
            return addr;
        }
    }
}
