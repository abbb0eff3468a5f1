package com.pl.getaway.component.Activity.user.deal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.IntentFlagsUtil;

public class DealPendingIntents {

    public static PendingIntent createActivityPendingIntent(
            Context context,
            int requestCode,
            Intent intent,
            int flags
    ) {
        // Flags are adjusted for this intent before the PendingIntent is built.
        int adjustedFlags = IntentFlagsUtil.getPendingFlags(intent, flags);
        return DealBreakChecker.BreakResultCallback.createActivityIntent(
                context,
                requestCode,
                intent,
                adjustedFlags
        );
    }
}
