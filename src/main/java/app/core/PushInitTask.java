/*
 * A Runnable that, when run, passes the result of a static call in the push SDK package to
 * PushHelper.init.
 */
package app.core;

public final class PushInitTask implements Runnable {

    @Override
    public void run() {
        PushHelper.init(com.xiaomi.mipush.sdk.c.a());
    }
}
