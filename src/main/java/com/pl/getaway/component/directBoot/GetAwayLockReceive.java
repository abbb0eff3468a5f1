/*
 * Receives boot broadcasts and boot-step reply broadcasts and routes them into BootService. If the
 * app config is not initialized, or locked boot is disabled on Android N and above, it schedules
 * MainLooperGuard.forceExit after 2 s and returns. A locked boot shows the booting view when the
 * screen is unlocked and starts the service. A normal boot starts the service only when no monitor
 * process is running. The two reply actions mark boot steps one and two, and any other action
 * starts the service when monitor is not running.
 */
package com.pl.getaway.component.directBoot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppConfig;
import app.core.AppLog;
import app.core.BootingViewController;
import app.core.HandlerUtil;
import app.core.LockedBootConfig;
import app.core.MainLooperGuard;
import app.core.ProcessUtil;

/**
 * 处理开机及相关广播
 */
public class GetAwayLockReceive extends BroadcastReceiver {
    public static void retryOnBoot() {
        MainLooperGuard.forceExit();
    }
    public static void retryOnUnlock() {
        MainLooperGuard.forceExit();
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(AppLog.isDebug()) {
            AppLog.debug("GetAwayLockReceive", intent.getAction());
        }
        if (!AppConfig.initialized) {
            HandlerUtil.postDelayed(
                    GetAwayLockReceive::retryOnBoot,
                    2 * 1000L
            );
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!LockedBootConfig.isLockedBootEnabled(context)) {
                HandlerUtil.postDelayed(
                        GetAwayLockReceive::retryOnUnlock,
                        2 * 1000L
                );
                return;
            }
        }
        // A locked boot starts the service without checking for the monitor process.
        if (Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction())) {
            if (BootService.isScreenUnlocked()) {
                BootingViewController.getInstance().show();
            }
            BootService.startBootService();
            return;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The flag is set before the process check, in the same order as in
            // BootService.isUserReadyForBoot.
            GetAwayApplication.policyConfirmed = true;
            // 监控进程未运行时启动
            if (!ProcessUtil.isProcessRunning(GetAwayApplication.getInstance(), "monitor")) {
                BootingViewController.getInstance().show();
                BootService.startBootService();
            }
            return;
        }
        // 查询启动服务是否正常
        if ("getaway.com.pl.getaway.action_query_start_complete_result".equals(intent.getAction())) {
            // 开机后第一步骤
            BootService.startBootSteps();
            return;
        }
        if ("getaway.com.pl.getaway.action_query_start_complete_result_2".equals(intent.getAction())) {
            // 第二步骤
            BootService.finishBootSteps();
            return;
        }
        // Fallback for every other action that reaches this receiver.
        GetAwayApplication.policyConfirmed = true;
        // 不在运行的过程中，启动开机服务
        if (!ProcessUtil.isProcessRunning(GetAwayApplication.getInstance(), "monitor")) {
            BootService.startBootService();
        }
    }
}
