/*
 * Builds an activity PendingIntent: it adjusts the caller's flags for the given intent with
 * PendingIntentFlags.adjustFlags, then delegates to OpenConditionWaitingView.getPendingActivity.
 */
package com.pl.getaway.view.opencondition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class PendingIntentFactory {
  public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
    return OpenConditionWaitingView.getPendingActivity(context, requestCode, intent, PendingIntentFlags.adjustFlags(intent, flags));
  }
}
