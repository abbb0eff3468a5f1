/*
 * Builds and shows the remaining-use toast for a package from the values in its
 * PunishResumeCallback. It returns early when neither a time nor a count is known. It then appends
 * the time, the count, and network and notification notes when those features are on. The toast
 * appears only when monitor toasts are enabled and the floating tip is off or not showing.
 */
package app.core;

import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

public class ShowPunishStatusToast implements Runnable {
    public final PunishResumeCallback callback;
    public final String packageName;

    public ShowPunishStatusToast(PunishResumeCallback callback, String packageName) {
        this.callback = callback;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        String canUseIm = this.callback.helper.context.getString(R.string.app_monitor_helper_can_still_use);
        // Both values at -1 mean no limit applies, so there is nothing to report.
        if (this.callback.remainMillis <= -1 && callback.remainTimes <= -1)
            return;
        String reason =  AppInfoUtil.getAppLabel(this.callback.helper.context, packageName);
        if (this.callback.remainMillis != -1) {
            // remainMillis is passed as is; it holds seconds, the same unit formatShortDuration
            // gets for the pause time in applyBlackRules.
            canUseIm = canUseIm + "【" + TimeUtil.formatShortDuration((int) this.callback.remainMillis) + "】 ";
        }
        if (this.callback.remainTimes != -1) {
            canUseIm = canUseIm + "【" + this.callback.remainTimes + this.callback.helper.context.getString(R.string.app_monitor_helper_times);
        }
        if(MonitorHandler.getInstance().isNetworkControlEnabled()) {
            // 附加当前app的网络权限设置
            if(MonitorHandler.getInstance().isNetworkForbidden(packageName)) {
                canUseIm += this.callback.helper.context.getString(R.string.app_monitor_toast_network_forbidden);
            } else {
                canUseIm += this.callback.helper.context.getString(R.string.app_monitor_toast_network_allowed);
            }
        }
        if(MonitorHandler.getInstance().alarmStateHelper.isUseFilterNotice()) {
            // 附加当前app的通知权限设置
            if(MonitorHandler.getInstance().isNotificationForbidden(packageName)) {
                canUseIm += this.callback.helper.context.getString(R.string.app_monitor_toast_notification_forbidden);
            } else {
                canUseIm += this.callback.helper.context.getString(R.string.app_monitor_toast_notification_allowed);
            }
        }
        if (this.callback.helper.monitorState.appMonitorToast && (!this.callback.helper.monitorState.shouldShowFloatEffect() || !TipViewController.getInstance().isShowing()))
            ToastUtil.showText(reason + ":" + canUseIm);
    }
}
