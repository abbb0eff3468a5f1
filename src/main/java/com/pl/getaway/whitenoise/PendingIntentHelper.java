/*
 * Builds activity and service PendingIntents by merging the caller's flag into the intent with
 * PendingIntentFlags.withFlags, then handing creation to the static factories on
 * WhiteNoisePlayListService.
 */
package com.pl.getaway.whitenoise;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class PendingIntentHelper {
    /**
     * Callers pass 0 or FLAG_IMMUTABLE, sometimes OR-ed with FLAG_UPDATE_CURRENT; whatever
     * withFlags returns is used unchanged as the final flags.
     */
    public static PendingIntent getActivityIntent(Context context, int requestCode, Intent intent, int immutableFlag) {
        return WhiteNoisePlayListService.getActivityIntent(context, requestCode, intent, PendingIntentFlags.withFlags(intent, immutableFlag));
    }

    public static PendingIntent getServiceIntent(Context context, int requestCode, Intent intent, int immutableFlag) {
        return WhiteNoisePlayListService.getServiceIntent(context, requestCode, intent, PendingIntentFlags.withFlags(intent, immutableFlag));
    }

}
