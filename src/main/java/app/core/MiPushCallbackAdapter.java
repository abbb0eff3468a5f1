/*
 * Push receiver that forwards each incoming message, together with its context, to a static method
 * in the push SDK package.
 */
package app.core;

import android.content.Context;

public final class MiPushCallbackAdapter implements PushMessageRouter.Receiver {
    @Override
    public void onReceiveMessage(Context context, PushMessage miPushMessage) {
        com.xiaomi.mipush.sdk.g_2.a(context, miPushMessage);
    }
}
