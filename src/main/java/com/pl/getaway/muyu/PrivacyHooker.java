/*
 * Static gates for the wooden fish service: pending intents get their flags adjusted before
 * creation, and until the privacy policy is confirmed any sensor service request returns null and
 * is logged instead of reaching the system.
 */
package com.pl.getaway.muyu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppLog;
import app.core.PendingIntentFlags;

public class PrivacyHooker {
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int i) {
        // The flags pass through PendingIntentFlags.adjust with the intent before the service
        // builds the PendingIntent.
        return MuYuAutoService.getServicePendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, i));
    }

    public static Object getSystemServiceGuarded(MuYuAutoService service, String name) {
        // Callers must handle null; other service names are looked up normally.
        if (!GetAwayApplication.policyConfirmed
                && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService name=" + name);
            return null;
        }
        return service.getSystemService(name);
    }

    public static Object getSystemServiceGuardedCompat(MuYuAutoService service, String name) {
        if (!GetAwayApplication.policyConfirmed
                && TextUtils.equals(name, Context.SENSOR_SERVICE)) {
            AppLog.error("PrivacyHooker", "getSystemService1 name=" + name);
            return null;
        }
        // Same gate, but the lookup goes through MuYuAutoService.superGetSystemService.
        return MuYuAutoService.superGetSystemService(service, name);
    }
}
