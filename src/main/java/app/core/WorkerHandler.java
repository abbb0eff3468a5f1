package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs small tasks later on one background thread.
 */
public class WorkerHandler {
    private static Handler handler;

    private static synchronized Handler get() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("WorkerHandler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        get().postDelayed(task, delayMillis);
    }
}
