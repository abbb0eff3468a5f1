package app.core;

import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

/**
 * GetAwayApplication 级隐私相关钩子集合，控制传感器服务的获取。
 */
public class PrivacyAppHooks {

    /**
     * 代理 Application 的 getSystemService。
     *
     * @param getAwayApplication 应用实例
     * @param s                  目标服务名
     * @return 系统服务 or null
     */
    public static Object getSystemServiceHooked(GetAwayApplication getAwayApplication, String s) {
        // The sensor service returns null until GetAwayApplication.n is set, and all other
        // services pass through unchanged.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(s, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + s);
            return null;
        }
        return getAwayApplication.getSystemService(s);
    }

    /**
     * 另一入口的 getSystemService 钩子。
     *
     * @param getAwayApplication 应用实例
     * @param s                  服务名
     * @return 系统服务 or null
     */
    public static Object getSystemServiceFallback(GetAwayApplication getAwayApplication, String s) {
        // The same gate is applied, with other services resolved through
        // FloatDragListener.lookupService.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(s, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + s);
            return null;
        }
        return FloatDragListener.lookupService(getAwayApplication, s);
    }
}
