package app.core;

import android.text.TextUtils;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;

/**
 * Activity 级隐私钩子集合，控制传感器服务的获取。
 */
public class PrivacyActivityHooks {

    /**
     * 代理 Activity 的 getSystemService 调用。
     *
     * @param baseActivity 原始 Activity
     * @param s            目标服务名
     * @return 系统服务对象，被拦截时为 null
     */
    public static Object getSystemService(BaseActivity baseActivity, String s) {
        // 标志未置位时拦截传感器服务
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(s, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + s);
            return null;
        }
        return baseActivity.getSystemService(s);
    }

    /**
     * 另一入口的 getSystemService 钩子。
     *
     * @param baseActivity Activity 实例
     * @param s            服务名
     * @return 系统服务对象，被拦截时为 null
     */
    public static Object getSystemServiceWithFallback(BaseActivity baseActivity, String s) {
        // The same sensor gate is applied, but other services are resolved through
        // PunishDiyBoard.getActivityValue.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(s, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + s);
            return null;
        }
        return PunishDiyBoard.getActivityValue(baseActivity, s);
    }

    /**
     * 另一入口的 getSystemService 钩子。
     *
     * @param baseActivity Activity 实例
     * @param s            服务名
     * @return 系统服务对象，被拦截时为 null
     */
    public static Object getSystemServiceStrict(BaseActivity baseActivity, String s) {
        // The same sensor gate is applied, with other services resolved through getActivityExtra.
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(s, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService2 name=" + s);
            return null;
        }
        return PunishDiyBoard.getActivityExtra(baseActivity, s);
    }
}
