package core;

import android.os.Handler;

/**
 * Runs a task on a handler's thread at once and then again every period, until cancelled.
 */
public class MonitorTimer {
    public final Handler handler;
    public final long periodMillis;
    public final Runnable task;
    public volatile boolean cancelled;
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            task.run();
            handler.postDelayed(this, periodMillis);
        }
    };

    public MonitorTimer(Handler handler, long periodMillis, Runnable task) {
        this.handler = handler;
        this.periodMillis = periodMillis;
        this.task = task;
        handler.post(tick);
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }
}
