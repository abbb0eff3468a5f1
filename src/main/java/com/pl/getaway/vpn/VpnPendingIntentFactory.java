/*
 * Builds an activity PendingIntent for the VPN: it adjusts the caller's flags for the intent with
 * PendingIntentFlags.adjustFlags, then delegates to ForbiddenConnectService.getActivityIntent.
 */
package com.pl.getaway.vpn;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.core.PendingIntentFlags;

public class VpnPendingIntentFactory {
  public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
    return ForbiddenConnectService.getActivityIntent(context, requestCode, intent, PendingIntentFlags.adjustFlags(intent, flags));
  }
}
