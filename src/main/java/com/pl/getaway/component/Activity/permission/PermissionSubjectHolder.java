/*
 * Shares a per-process boolean saying whether permissions still need setting. The notify methods
 * push the value into permissionSubject in the calling process, and from the main process they
 * also send a broadcast. In the monitor process, the class's static block registers
 * MonitorProcessBR, which turns those broadcasts into the same values on that process's own
 * subject. Each process holds its own static subject, so the broadcast is what links them.
 */
package com.pl.getaway.component.Activity.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.core.ReceiverRegistrar;
import app.core.StringSubject;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Description:权限是否需要设置的状态通道，主进程通过广播把状态同步给监控进程
 */
public class PermissionSubjectHolder {

    /**
     * true means setting is needed, false means it is not.
     */
    public static StringSubject<Boolean> permissionSubject = StringSubject.create();

    public static void notifyNeedToSet() {
        // Only the main process broadcasts, so a call from the monitor process updates just its
        // local subject.
        if(GetAwayApplication.getInstance().isMainProcess())
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayaction_permission_need_to_set"));

        permissionSubject.onNext(true);
    }

    public static void notifyNoNeedToSet() {
        if(GetAwayApplication.getInstance().isMainProcess())
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayaction_permission_no_need_to_set"));

        permissionSubject.onNext(false);
    }

    public static class MonitorProcessBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals("getawayaction_permission_need_to_set", intent.getAction())) {
                permissionSubject.onNext(true);
            }
            else if(TextUtils.equals("getawayaction_permission_no_need_to_set", intent.getAction())){
                permissionSubject.onNext(false);
            }
        }
    }

    static {
        // Runs once, when the class is first loaded. In the monitor process, broadcasts sent
        // before that load are not received, and RECEIVER_NOT_EXPORTED keeps out broadcasts from
        // other apps.
        if(GetAwayApplication.getInstance().isMonitorProcess()) {
            IntentFilter monitorFilter = new IntentFilter();
            monitorFilter.addAction("getawayaction_permission_need_to_set");
            monitorFilter.addAction("getawayaction_permission_no_need_to_set");
            ReceiverRegistrar.registerReceiver(GetAwayApplication.getInstance(), new MonitorProcessBR(), monitorFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }
}
