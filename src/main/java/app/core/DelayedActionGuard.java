/*
 * Starts a timed point request through PointOwner from a shared instance. start returns early
 * unless IntervalChecker reports the delay as due and the process-wide running flag is clear. It
 * then records the pending flag, registers its update callback under the tip, requests with the
 * returned id, and arms a three-second timeout on the main looper.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class DelayedActionGuard {
    public static final DelayedActionGuard INSTANCE = new DelayedActionGuard();
    public static final AtomicBoolean running = new AtomicBoolean(false);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public int requestId;
    public boolean pending;

    public final Runnable timeoutTask = new GuardTimeoutTask(this);

    public final PointCallback callback = new GuardUpdateCallback(this);

    public static int getRequestId(DelayedActionGuard guard) {
        return guard.requestId;
    }

    public static DelayedActionGuard getInstance() {
        return INSTANCE;
    }

    public static Runnable getTimeoutTask(DelayedActionGuard guard) {
        return guard.timeoutTask;
    }

    public static AtomicBoolean getRunning() {
        return running;
    }

    public static Handler getMainHandler(DelayedActionGuard guard) {
        return guard.mainHandler;
    }

    public static boolean isPending(DelayedActionGuard guard) {
        return guard.pending;
    }

    public void start(Context context, String tip, boolean pending, long delaySeconds) {
        if (!IntervalChecker.isDue(delaySeconds)) {
            return;
        }
        if (running.get()) {
            return;
        }
        this.pending = pending;
        requestId = PointOwner.getInstance().register(tip, callback);
        PointOwner.getInstance().request(context, requestId);
        // Removing before posting leaves a single timeout queued, so a repeated start restarts the
        // 3000 ms window instead of adding a second task.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, 3000L);
        running.set(true);
    }
}
