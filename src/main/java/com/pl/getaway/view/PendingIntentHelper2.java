/*
 * Creates a PendingIntent by delegating to PunishView.obtainPendingIntent, after running the
 * caller's flags through PendingIntentFlags.resolve together with the same intent.
 */
package com.pl.getaway.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class PendingIntentHelper2 {
    public static PendingIntent createPendingIntent(Context context, int code, Intent intent, int flags) {
        return PunishView.obtainPendingIntent(context, code, intent,
                PendingIntentFlags.resolve(intent, flags));
    }
}
