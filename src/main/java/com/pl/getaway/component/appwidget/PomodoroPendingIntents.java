/*
 * Creates activity and broadcast PendingIntents for the pomodoro widget. Both methods pass the
 * caller's flags, together with the intent, through PendingIntentFlags.adjust before
 * PomodoroWidgetProvider builds the PendingIntent.
 */
package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class PomodoroPendingIntents {
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int intPendingIntendFlags) {
        return PomodoroWidgetProvider.createActivityPendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, intPendingIntendFlags));
    }

    /**
     * Same flag handling as createPendingIntent, but it delegates to the provider's broadcast
     * factory, for intents aimed at a receiver.
     */
    public static PendingIntent createBroadcastPendingIntent(Context context, int requestCode, Intent intent, int intPendingIntendFlags) {
        return PomodoroWidgetProvider.createBroadcastPendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, intPendingIntendFlags));
    }
}
