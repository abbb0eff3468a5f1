/*
 * Handles boot, shutdown and two app-defined actions, but only after the privacy policy has been
 * confirmed. On boot it starts MonitorHandler, and the start-complete action makes the monitor
 * resend its start broadcasts. The multi-user action shows a toast, and on shutdown a power-off
 * usage state is recorded with the monitor's time-limit flag.
 */
package com.pl.getaway.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.AppLog;
import app.core.AppUsageRecord;
import app.core.HandlerUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

public class GetAwayReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppLog.isFileLogEnabled())
            AppLog.debug("GetAwayReceive", intent.getAction());
        // Before confirmation every action is dropped, though it is still logged when file logging
        // is on.
        if (!GetAwayApplication.policyConfirmed)
            return;
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            MonitorHandler.instance();
        } else if (TextUtils.equals(intent.getAction(), "getaway.com.pl.getaway.action_check_multy_user_change")) {
            // Removing the pending runnable first debounces the toast: several broadcasts within 3
            // seconds give one toast, 3 seconds after the last.
            HandlerUtil.removeCallbacks(userSwitchNotifier);
            HandlerUtil.postDelayed(userSwitchNotifier, 3000L);
        } else if (TextUtils.equals(intent.getAction(), "getaway.com.pl.getaway.action_query_start_complete")) {
            MonitorHandler.instance().sendStartBroadcasts();
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_SHUTDOWN)) {
            AppUsageRecord.updateUsageState(TimeUtil.now(), context.getPackageName(), "power_off", MonitorHandler.instance().isMonitorTimeLimit());
        }
    }

    public Runnable userSwitchNotifier = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showToast(R.string.get_away_receive_user_switch_detected);
        }
    };
}
