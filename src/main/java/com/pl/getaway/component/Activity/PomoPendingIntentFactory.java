/*
 * Builds the activity PendingIntent for PomoManuallyStartActivity, passing the caller's flags
 * through PendingIntentFlags.adjustFlags together with the intent first.
 */
package com.pl.getaway.component.Activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class PomoPendingIntentFactory {

    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PomoManuallyStartActivity.getActivityPendingIntent(context, requestCode, intent, PendingIntentFlags.adjustFlags(intent, flags));
    }
}
