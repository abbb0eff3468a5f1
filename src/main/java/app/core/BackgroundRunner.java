package app.core;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

/**
 * Runs work off the main thread, now or after a delay, on the app's pool of background threads:
 * its callers sleep, take locks and wait on the network in what they hand it.
 */
public final class BackgroundRunner {

    private BackgroundRunner() {
    }

    public static void execute(Runnable task) {
        Schedulers.io().scheduleDirect(task);
    }

    public static void run(Runnable task) {
        execute(task);
    }

    public static void post(Runnable task) {
        execute(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        Schedulers.io().scheduleDirect(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
