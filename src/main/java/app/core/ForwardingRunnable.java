/*
 * Runnable that runs the wrapped bh task directly; run does not touch the stored Callback2
 * handler.
 */
package app.core;

import com.xiaomi.push.bh;

public class ForwardingRunnable implements Runnable {
    public final Callback2 handler;
    public final bh runnable;

    public ForwardingRunnable(Callback2 handler, bh runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
