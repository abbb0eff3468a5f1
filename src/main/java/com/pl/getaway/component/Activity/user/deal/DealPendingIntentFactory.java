/*
 * Builds a PendingIntent for the refund screen: the flag is first adjusted against the intent by
 * PendingIntentFlags.adjust, then handed with the request code to
 * DealToRefundActivity.createPendingIntent.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class DealPendingIntentFactory {
    public static PendingIntent create(Context context, int requestCode, Intent intent, int flag) {
        int mFlag = PendingIntentFlags.adjust(intent, flag);
        return DealToRefundActivity.createPendingIntent(context, requestCode, intent, mFlag);
    }
}
