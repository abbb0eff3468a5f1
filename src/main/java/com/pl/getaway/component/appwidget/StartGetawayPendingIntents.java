/*
 * Builds activity PendingIntents for the start widget: the caller's flags go through
 * PendingIntentFlags.adjust together with the intent, and StartGetawayProvider creates the
 * PendingIntent from the result.
 */
package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class StartGetawayPendingIntents {
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int intPendingIntendFlags) {
        return StartGetawayProvider.createActivityPendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, intPendingIntendFlags));
    }
}
