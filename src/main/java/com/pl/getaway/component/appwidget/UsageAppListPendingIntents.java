/*
 * Creates activity and broadcast PendingIntents for the app usage list widget. Both methods pass
 * the caller's flags, together with the intent, through PendingIntentFlags.adjust before
 * UsageAppListWidgetProvider builds the PendingIntent.
 */
package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class UsageAppListPendingIntents {
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int intPendingIntendFlags) {
        return UsageAppListWidgetProvider.createActivityPendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, intPendingIntendFlags));
    }

    /**
     * Broadcast counterpart of createActivityPendingIntent, with the same flag adjustment, for
     * intents aimed at a receiver.
     */
    public static PendingIntent createBroadcastPendingIntent(Context context, int requestCode, Intent intent, int intPendingIntendFlags) {
        return UsageAppListWidgetProvider.createBroadcastPendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, intPendingIntendFlags));
    }
}
