/*
 * Used by UsageSummaryWidgetProvider.onUpdate. Both methods adjust the given base flags with
 * PendingIntentFlags.adjust, then hand them to the provider's static getActivityPendingIntent or
 * getBroadcastPendingIntent, which call PendingIntent.getActivity or getBroadcast.
 */
package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class UsageSummaryPendingIntents {
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int basePendingIntendFlags) {
        return UsageSummaryWidgetProvider.getActivityPendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, basePendingIntendFlags));
    }

    public static PendingIntent createBroadcastPendingIntent(Context context, int requestCode, Intent intent, int basePendingIntendFlags) {
        return UsageSummaryWidgetProvider.getBroadcastPendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, basePendingIntendFlags));
    }
}
