/*
 * Guards system queries that expose device or user data on GetAwayApplication.policyConfirmed.
 * Before confirmation, the task and process queries return empty lists, the SSID comes back empty,
 * and getSystemService withholds only the sensor service. Each refusal logs an error instead of
 * calling the system.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.pl.getaway.component.GetAwayApplication;

import java.util.Collections;
import java.util.List;

public class PrivacyApiHooks {
    /** The same guard for the running tasks: none until the privacy policy is confirmed. */
    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager activityManager, int maxNum) {
        if (!GetAwayApplication.policyConfirmed) {
            AppLog.error("PrivacyHooker", "getRunningTasks");
            return Collections.emptyList();
        }
        return activityManager.getRunningTasks(maxNum);
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager){
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if(GetAwayApplication.policyConfirmed){
            appProcesses = activityManager.getRunningAppProcesses();
        }else{
            String message = "getRunningAppProcesses";
            AppLog.error("PrivacyHooker",message);
            // An immutable empty list, so callers cannot add to the result before confirmation.
            appProcesses = Collections.emptyList();
        }
        return appProcesses;
    }

    public static String getSsid(WifiInfo wifiInfo) {
        // Stays empty while the policy is not confirmed.
        String ssid = "";
        if(GetAwayApplication.policyConfirmed) {
            // When the pair's first element is true, the SSID is read from WifiInfo and stored;
            // otherwise the cached second element is returned as is.
            Pair<Boolean, String> cacheWithExpiry = PrivacyCache.getCacheWithExpiry("getSSID");
            ssid = cacheWithExpiry.second;
            if(cacheWithExpiry.first){
                ssid = wifiInfo.getSSID();
                PrivacyCache.putCache("getSSID",ssid);
            }
        }else{
            String message = "getSSID";
            AppLog.error("PrivacyHooker",message);
        }
        return ssid;
    }

    public static Object getSystemService(Context context, String name) {
        Object service = null;
        if(!GetAwayApplication.policyConfirmed){
            // Before confirmation only the sensor service is refused with null; every other
            // service name passes through to the context.
            if(TextUtils.equals(name,Context.SENSOR_SERVICE)){
                String message = "getSystemService name="+name;
                AppLog.error("PrivacyHooker",message);
                return null;
            }
        }
        service = context.getSystemService(name);
        return service;
    }
}
