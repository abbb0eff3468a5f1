package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's pool of background threads for short tasks that may run side by side (parallel queries,
 * day-end work, chart updates).
 */
public final class Dispatcher {
    private static final AtomicInteger count = new AtomicInteger();
    private static final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Dispatcher-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private Dispatcher() {
    }

    /** Runs the task on a background thread. */
    public static void execute(Runnable task) {
        pool.execute(task);
    }

    /** The pool, for code that takes an executor. */
    public static Executor getDefault() {
        return pool;
    }
}
