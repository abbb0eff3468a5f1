package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push SDK's NetworkStatusReceiver (not served by any registry). A network
 * change would reconnect the push channel; there is none, so it does nothing.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        b(this, context);
    }

    /**
     * Handles a network change for the receiver.
     */
    public static void b(NetworkStatusReceiver receiver, Context context) {
    }
}
