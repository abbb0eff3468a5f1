/*
 * Keeps a static snapshot of the active network and republishes whether one exists. Only
 * refreshNetworkInfo changes the snapshot, and it is called by isNetworkConnected and
 * notifyConnectionState; isWifiConnected, isMobileConnected and getNetworkType read the snapshot
 * as the last refresh left it. The registered INSTANCE receives connectivity broadcasts, emits on
 * connectedSubject and, when connected, asks ExperimentSyncManager to refresh. The static
 * initializer also emits once, so subscribers get a value as soon as the class loads.
 */
package com.pl.getaway.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.pl.getaway.component.GetAwayApplication;

import app.core.Observable;
import app.core.ExperimentSyncManager;
import com.pl.getaway.util.permission.PermissionChecker;
import app.core.ReceiverRegistrar;
import app.core.StringSubject;

/**
 * 网络状态监听器。
 * 通过广播接收器监听 CONNECTIVITY_CHANGE，维护 {@link NetworkInfo} 快照，
 * 并提供同步方法 {@link #isNetworkConnected()} 用于调用方立即获取当前状态。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /** 当前网络状态快照，网络变化时刷新 */
    public static NetworkInfo activeNetworkInfo;
    /** 全局单例实例，用于注册广播 */
    public static final ConnectivityReceiver INSTANCE = new ConnectivityReceiver();

    /**
     * 是否有网络的 Subject，每次网络状态变化时发射。
     */
    public static StringSubject<Boolean> connectedSubject = StringSubject.create();

    static {
        // Runs after connectedSubject is assigned, because static initializers run in textual
        // order; if this block were placed above that field, onNext would be called on null.
        notifyConnectionState();
    }

    public static void refreshNetworkInfo() {
        // The lookup goes through SystemServiceHooker.getSystemServiceAlt, then this class's
        // getSystemService, then SystemServiceHooker.getSystemService, which returns the
        // application's service.
        ConnectivityManager cm = (ConnectivityManager) SystemServiceHooker.getSystemServiceAlt(GetAwayApplication.getInstance(), Context.CONNECTIVITY_SERVICE);
        // The snapshot becomes null when no ConnectivityManager is returned or the
        // ACCESS_NETWORK_STATE check fails, and every reader treats null as offline.
        activeNetworkInfo = (cm != null && PermissionChecker.hasPermission(GetAwayApplication.getInstance(), "android.permission.ACCESS_NETWORK_STATE")) ?
                cm.getActiveNetworkInfo() : null;
    }

    /**
     * Reads the snapshot without refreshing it. For example, a connected mobile network with
     * subtype HSPAP gives "3G", and any subtype not listed gives "unknown".
     */
    public static String getNetworkType() {
        if (isWifiConnected()) {
            return "wifi";
        }
        if (!isMobileConnected() || activeNetworkInfo == null) {
            return "unknown";
        }
        switch (activeNetworkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 19: // LTE_CA，系统隐藏常量
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_GPRS: // 2G
            case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
            case TelephonyManager.NETWORK_TYPE_CDMA: // 2G
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 2G
            case TelephonyManager.NETWORK_TYPE_IDEN: // 2G
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_0: // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_A: // 3G
            case TelephonyManager.NETWORK_TYPE_HSDPA: // 3G
            case TelephonyManager.NETWORK_TYPE_HSUPA: // 3G
            case TelephonyManager.NETWORK_TYPE_HSPA: // 3G
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // 3G
            case TelephonyManager.NETWORK_TYPE_EHRPD:  // 3G
            case TelephonyManager.NETWORK_TYPE_HSPAP:  // 3G
                return "3G";
        }
        return "unknown";
    }

    /**
     * 当前是否有网络接入。
     */
    public static boolean isNetworkConnected() {
        refreshNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * 当前是否为移动网络。
     */
    public static boolean isMobileConnected() {
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 当前是否为 Wi-Fi 网络。
     */
    public static boolean isWifiConnected() {
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取网络连接状态的订阅，每次网络状态变化时发射是否有网络。
     *
     * @return 网络是否可用的布尔值流
     */
    public static Observable<Boolean> getConnectedObservable() {
        return connectedSubject;
    }

    /**
     * 注册网络状态变化监听。
     *
     * @param context 上下文
     */
    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ReceiverRegistrar.registerReceiver(context, INSTANCE, intentFilter, Context.RECEIVER_EXPORTED);
    }

    public static void notifyConnectionState() {
        refreshNetworkInfo();
        // Emits true whenever a NetworkInfo exists, without checking isConnected as
        // isNetworkConnected does.
        connectedSubject.onNext(activeNetworkInfo != null);
    }

    /**
     * 广播接收器回调，网络状态变化时触发。
     * 刷新 activeNetworkInfo 后通知 connectedSubject，驱动订阅者响应。
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        notifyConnectionState();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Called only when the refreshed snapshot is in the connected state.
            ExperimentSyncManager.refreshNow();
        }
    }

    /**
     * This is the middle step of getSystemServiceAlt's path. SystemServiceHooker.getSystemService
     * returns null for SENSOR_SERVICE until GetAwayApplication.policyConfirmed is true.
     */
    public static Object getSystemService(GetAwayApplication application, String name) {
        return SystemServiceHooker.getSystemService(application, name);
    }
}
