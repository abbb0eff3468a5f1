package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs background upload tasks, at most maxSize at a time. Each task reports once whether it
 * succeeded; the success or failure action given with it then runs (e.g. mark the record uploaded,
 * or leave it flagged for a later upload). A task that cannot be taken because too many are still
 * running gets its failure action at once, so its record waits for the next upload round.
 */
public final class LruTaskCache {

    /** Told once whether a task's work succeeded. */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /** The work of a task; it must call the callback exactly once when it is done. */
    public interface Task {
        void run(ResultCallback callback);
    }

    public final int maxSize;
    private int running;

    public LruTaskCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Starts the task unless maxSize tasks are already running. Returns true when the task was
     * taken (its callback then runs onSuccess or onFailure); false when it was refused or threw
     * before it could report, in which case onFailure has already run. The key names what the task
     * saves (the saver class) and is only used in the log.
     */
    public boolean runWithFallback(Object key, Task task, Runnable onSuccess, Runnable onFailure) {
        boolean taken;
        synchronized (this) {
            taken = running < maxSize;
            if (taken) {
                running++;
            }
        }
        if (!taken) {
            AppLog.debug("LruTaskCache", "refused upload of " + key + ": " + maxSize + " running");
            run(onFailure);
            return false;
        }
        final AtomicBoolean reported = new AtomicBoolean(false);
        ResultCallback callback = success -> {
            if (reported.compareAndSet(false, true)) {
                finished();
                run(success ? onSuccess : onFailure);
            }
        };
        try {
            task.run(callback);
            return true;
        } catch (RuntimeException e) {
            if (reported.compareAndSet(false, true)) {
                finished();
                run(onFailure);
                return false;
            }
            // The task reported before it threw; its result stands.
            return true;
        }
    }

    private synchronized void finished() {
        running--;
    }

    private static void run(Runnable action) {
        if (action != null) {
            action.run();
        }
    }
}
