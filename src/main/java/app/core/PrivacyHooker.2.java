package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

/**
 * Routes PendingIntent creation and system-service lookups through checks that depend on whether
 * the privacy terms were accepted.
 */
public class PrivacyHooker {
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // The flags are adjusted for the intent before the PendingIntent is created.
        flags = PendingIntentFlags.adjust(intent, flags);
        return PushToUseHelper.createActivityIntent(context, requestCode, intent, flags);
    }
    public static Object getSystemServiceHooked(GetAwayApplication application, String name) {
        // Until privacy is accepted, a lookup of the "sensor" service logs an error and returns
        // null; callers must handle null.
        if (!GetAwayApplication.privacyAccepted && TextUtils.equals(name, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return application.getSystemService(name);
    }

    public static Object getSystemServiceViaUtil(GetAwayApplication application, String name) {
        if (!GetAwayApplication.privacyAccepted && TextUtils.equals(name, "sensor")) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        } else {
            return PushToUseHelper.getAppService(application, name);
        }
    }
}
