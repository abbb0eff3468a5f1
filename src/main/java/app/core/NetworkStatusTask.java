/*
 * Runnable that captures a network status receiver and a context, so that NetworkStatusReceiver.b
 * can be called later with both.
 */
package app.core;

import android.content.Context;

import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

public class NetworkStatusTask implements Runnable {
    public final NetworkStatusReceiver receiver;
    public final Context context;


    public NetworkStatusTask(NetworkStatusReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        NetworkStatusReceiver.b(receiver, context);
    }
}
