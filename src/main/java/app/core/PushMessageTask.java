/*
 * Captures a Context and an Intent so PushMessageHandler.p can be called with them later, on
 * whatever thread runs this Runnable.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.PushMessageHandler;

public final class PushMessageTask implements Runnable {
    public final Context context;
    public final Intent intent;

    public PushMessageTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        PushMessageHandler.p(this.context, this.intent);
    }
}
