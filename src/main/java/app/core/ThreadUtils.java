/*
 * Lazily created shared worker pool and main-thread Handler: the submit methods hand work to the
 * pool and return its Future, and runOnMainThread posts to the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtils {
    public volatile static ExecutorService executor;
    public volatile static Handler mainHandler;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Pool size is the processor count at first use, e.g. 8 threads on an 8-core device.
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        }
        return executor;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Future<?> submitTask(Runnable task) {
        return getExecutor().submit(task);
    }

    public static <T> Future<T> submitCallable(Callable<T> task) {
        return getExecutor().submit(task);
    }

    public static void runOnMainThread(Runnable task) {
        // post always queues the task, so it runs later even when called on the main thread.
        getMainHandler().post(task);
    }
}
