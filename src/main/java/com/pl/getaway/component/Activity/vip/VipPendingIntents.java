package com.pl.getaway.component.Activity.vip;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class VipPendingIntents {
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // Flags pass through PendingIntentFlags.adjust with the intent before building the
        // PendingIntent, not straight through.
        return MemberRenewActivity.getPendingIntent(context, requestCode, intent, PendingIntentFlags.adjust(intent, flags));
    }
}
