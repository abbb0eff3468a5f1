package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;

/**
 * The system services that ShowViewRunnable asks for. Until the privacy policy is accepted the
 * sensor service is withheld (null); the Direct forms ask the host without that check.
 */
public final class ShowServiceAccessor {
    private ShowServiceAccessor() {
    }

    public static Object fromContext(Context context, String name) {
        return withheld(name) ? null : context.getSystemService(name);
    }

    public static Object fromService(MonitorTaskService service, String name) {
        return withheld(name) ? null : fromServiceDirect(service, name);
    }

    public static Object fromServiceDirect(MonitorTaskService service, String name) {
        return service.getSystemService(name);
    }

    private static boolean withheld(String name) {
        if (!GetAwayApplication.policyConfirmed && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return true;
        }
        return false;
    }
}
