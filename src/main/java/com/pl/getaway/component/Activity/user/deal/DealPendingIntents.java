/*
 * Builds an activity PendingIntent by first passing the caller's flags through
 * PendingIntentFlags.adjust, which also sees the intent, and then handing the context, request
 * code, intent and adjusted flags to BreakResultCallback.createActivityIntent.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class DealPendingIntents {

    public static PendingIntent createActivityPendingIntent(
            Context context,
            int requestCode,
            Intent intent,
            int flags
    ) {
        // The adjusted flags replace the caller's flags entirely; the original value is not passed
        // on.
        int adjustedFlags = PendingIntentFlags.adjust(intent, flags);
        return BreakResultCallback.createActivityIntent(
                context,
                requestCode,
                intent,
                adjustedFlags
        );
    }
}
