package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Xiaomi push SDK's XMPushService (not served by any registry). There is no push
 * connection: the service binds nothing and delivers nothing.
 */
public class XMPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A job that the push service runs: {@link #a()} describes it, {@link #b()} does it.
     */
    public abstract static class i {
        public final int type;

        public i(int type) {
            this.type = type;
        }

        public abstract String a();

        public abstract void b();
    }
}
