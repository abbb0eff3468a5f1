/*
 * Builds and shows the "can still use" toast for the app named in a DelayedNotifyTask. It reads
 * the task's package, its remaining seconds and its owning WhiteListManager. From that it appends
 * the time left, the network state and the notification state, then shows "label:message" unless a
 * preference or the tip view's easy mode suppresses it.
 */
package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

public class ToastRunnable implements Runnable {
    public final DelayedNotifyTask task;

    public ToastRunnable(DelayedNotifyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
            // The base text is resolved through the application instance; the later parts are
            // resolved through the owner's context.
            String notifyMsg = GetAwayApplication.getInstance().getString(R.string.white_list_setting_helper_can_still_use);
            // remainSeconds comes from iWillReCalc / 1000. When no limit applies, iWillReCalc
            // stays -1, and Java integer division gives -1 / 1000 = 0. The method then returns
            // here and no toast appears; 90500 ms left gives 90 and continues.
            if (task.remainSeconds <= 0)
                return;
            String name = AppInfoUtil.getAppLabel(WhiteListManager.getContext(task.owner), task.packageName);
            if (task.remainSeconds != -1) {
                // The remaining seconds are narrowed to int before formatting.
                notifyMsg = notifyMsg + "【" + TimeUtil.formatShortDuration((int) task.remainSeconds) + "】 ";
            }
            // Network wording is added only while the monitor has network control on. It then says
            // whether this package is forbidden from the network.
            if (task.owner.monitor.isNetworkControlEnabled()) {
                if (task.owner.monitor.isVpnAppForbidden(task.packageName)) {
                    notifyMsg = notifyMsg + WhiteListManager.getContext(task.owner).getString(R.string.white_list_setting_helper_forbidden_network);
                } else {
                    notifyMsg = notifyMsg + WhiteListManager.getContext(task.owner).getString(R.string.white_list_setting_helper_allowed_network);
                }
            }
            // Notification wording depends on the manager's hasVpnOrNoticeRules, which
            // reloadWhiteList sets, and on the monitor's per-package check.
            if (task.owner.monitor.whiteListManager.hasVpnOrNoticeRules) {
                if (task.owner.monitor.isNetAppForbidden(task.packageName)) {
                    notifyMsg = notifyMsg + WhiteListManager.getContext(task.owner).getString(R.string.white_list_setting_helper_forbidden_notification);
                } else {
                    notifyMsg = notifyMsg + WhiteListManager.getContext(task.owner).getString(R.string.white_list_setting_helper_allowed_notification);
                }
            }
            // Toasts are on by default. They are skipped while the tip view is set to show in easy
            // mode, which shows the same information itself.
            boolean isShowToast = PreferenceUtil.getBoolean("both_tag_white_list_use_show_toast", true);
            if (isShowToast && !(TipViewController.getInstance().shouldShow() && TipViewController.getInstance().isEasyMode())) {
                ToastUtil.show(name + ":" + notifyMsg);
            }
    }
}
