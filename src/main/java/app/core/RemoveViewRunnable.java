/*
 * Detaches the punish view from whichever window manager added it: first the monitor service's, if
 * a service is attached, then the application's. Each attempt has its own try, so a failure
 * through one manager is logged and does not stop the other.
 */
package app.core;

import android.content.Context;
import android.view.WindowManager;

import com.pl.getaway.component.MonitorTaskService;

public class RemoveViewRunnable implements Runnable {
    private static final String TAG = "PunishViewController";

    public final PunishViewController controller;

    public RemoveViewRunnable(PunishViewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            if (controller.monitorService != null) {
                ((WindowManager) RemoveServiceAccessor.fromService(controller.monitorService, Context.WINDOW_SERVICE)).removeView(controller.punishView);
            }
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "removeRunnable", e1);
            }
        }
        // Runs even after a successful first removal. The second call then fails on the detached
        // view and is only logged.
        try {
            ((WindowManager) RemoveServiceAccessor.fromContext(controller.appContext, Context.WINDOW_SERVICE)).removeView(controller.punishView);
        } catch (Throwable e1) {
            if (Logger2.isFileLogEnabled()) {
                Logger2.e(TAG, "removeRunnable2", e1);
            }
        }
    }

    public static Object invokeServiceField(MonitorTaskService service, String fieldName) {
        return RemoveServiceAccessor.fromServiceDirect(service, fieldName);
    }
}
