package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Xiaomi push SDK's PushMessageHandler service (not served by any registry). No
 * push message ever arrives, so there is nothing to hand on.
 */
public class PushMessageHandler extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles a push intent; the stand-in receives none and delivers nothing.
     */
    public static void p(Context context, Intent intent) {
    }
}
