package com.pl.getaway.handler;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;

/**
 * 系统服务访问代理类，在用户确认隐私政策前拦截传感器服务的获取。
 */
public class SystemServiceHooker {

    /**
     * 获取系统服务。
     * <p>
     * 用户确认隐私政策之前请求传感器服务（SENSOR_SERVICE）时返回 {@code null}。
     *
     * @param application 应用上下文，用于调用系统服务
     * @param name 系统服务名称
     * @return 对应服务实例，若被拦截则返回 {@code null}
     */
    public static Object getSystemService(GetAwayApplication application, String name) {
        // Before policy confirmation SENSOR_SERVICE yields null, so callers must handle a null
        // service.
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)){
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    /**
     * 获取系统服务（替代入口）。
     * <p>
     * 与 {@link #getSystemService} 相同的隐私拦截逻辑，
     * 其余请求经 {@link ConnectivityReceiver#getSystemService} 转交给 {@link #getSystemService}。
     *
     * @param application 应用上下文，用于调用系统服务
     * @param name 系统服务名称
     * @return 对应服务实例，若被拦截则返回 {@code null}
     */
    public static Object getSystemServiceAlt(GetAwayApplication application, String name) {
        if(!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)){
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        // Goes through ConnectivityReceiver.getSystemService back to getSystemService, so the
        // sensor check runs twice; other names reach the system unchanged.
        return ConnectivityReceiver.getSystemService(application, name);
    }
}
