/*
 * Holds the remaining time and count computed by applyBlackRules. When called for a package that
 * just came to the front, it posts a ShowPunishStatusToast to the handler; otherwise it does
 * nothing.
 */
package app.core;

import android.content.ComponentName;

public class PunishResumeCallback implements Callback2 {
    public final AppMonitorHelper helper;
    public final boolean packageChanged;
    public final ComponentName component;
    /**
     * Receives min2, which is in seconds; -1 means no time limit applies.
     */
    public final long remainMillis;
    public final long remainTimes;

    public PunishResumeCallback(
            AppMonitorHelper helper,
            boolean packageChanged,
            ComponentName component,
            long remainMillis,
            long remainTimes) {
        this.helper = helper;
        this.packageChanged = packageChanged;
        this.component = component;
        this.remainMillis = remainMillis;
        this.remainTimes = remainTimes;
    }

    @Override
    public void call() {
        if (packageChanged) {
            String packageName = component.getPackageName();
            HandlerUtil.post(new ShowPunishStatusToast(this, packageName));
        }
    }
}
