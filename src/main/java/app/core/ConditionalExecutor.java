package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work only when the enabled, pending/delayed and foreground conditions allow it,
 * and counts pending work tokens.
 */
public final class ConditionalExecutor {
    /**
     * Number of acquired tokens not yet released.
     */
    public final AtomicInteger pendingCount = new AtomicInteger();
    public final Supplier<Boolean> foregroundCheck;
    public final Supplier<Boolean> delayedWorkCheck;
    public final Supplier<Boolean> enabledCheck;

    /**
     * Creates a new conditional executor.
     *
     * @param enabledCheck       checks if conditional execution is enabled
     * @param foregroundCheck    checks if service is ready for foreground work
     * @param delayedWorkCheck   checks if any delayed work is pending
     */
    public ConditionalExecutor(Supplier<Boolean> enabledCheck, Supplier<Boolean> foregroundCheck, Supplier<Boolean> delayedWorkCheck) {
        this.enabledCheck = enabledCheck;
        this.foregroundCheck = foregroundCheck;
        this.delayedWorkCheck = delayedWorkCheck;
    }

    /**
     * Whether conditional execution is enabled.
     */
    public boolean isEnabled() {
        return enabledCheck.call();
    }

    /**
     * Whether execution is enabled and pending tokens or delayed work exist.
     */
    public boolean hasPendingOrDelayed() {
        // Disabled means no pending work, whatever the count.
        return isEnabled() && (pendingCount.get() > 0 || delayedWorkCheck.call());
    }

    /**
     * Whether pending work should be dispatched now (requires both pending work and foreground availability).
     */
    public boolean isDispatchReady() {
        return hasPendingOrDelayed() && foregroundCheck.call();
    }

    /**
     * Whether execution is enabled and foreground is available, regardless of pending work.
     */
    public boolean isForegroundReady() {
        return isEnabled() && foregroundCheck.call();
    }

    /**
     * Acquires a pending work token. Release it by running the returned Runnable; releasing twice has no effect.
     */
    public Runnable acquireTask() {
        // Counted at acquisition; each token decrements at most once because of the flag.
        pendingCount.incrementAndGet();
        AtomicBoolean released = new AtomicBoolean();
        return () -> releaseTask(released);
    }

    /**
     * Conditionally retrieves a value if upstream condition and foreground are satisfied,
     * otherwise returns default.
     *
     * @param upstreamCondition check before accessing foreground
     * @param getter            called if upstream && isForegroundReady()
     * @param defaultValue      returned if either condition false
     * @return getter result or defaultValue
     */
    public <T> T getIfReady(Supplier<Boolean> upstreamCondition, Supplier<T> getter, T defaultValue) {
        // Upstream is checked first; false skips the foreground and enabled checks.
        return (upstreamCondition.call() && isForegroundReady()) ? getter.call() : defaultValue;
    }

    /**
     * Runs the fallback directly if dispatch is not ready; otherwise posts to the executor,
     * which checks again and runs either the task or the fallback.
     *
     * @param task     work to run if dispatch is ready
     * @param fallback work to run if dispatch is not ready
     */
    public void executeOrFallback(Executor executor, Runnable task, Runnable fallback) {
        if (!isDispatchReady()) {
            fallback.run();
            return;
        }
        // Checked again on the executor because state can change before the task runs; exactly one
        // of task or fallback runs.
        executor.execute(() -> runOrFallback(task, fallback));
    }

    private void runOrFallback(Runnable task, Runnable fallback) {
        if (isDispatchReady()) {
            task.run();
        } else {
            fallback.run();
        }
    }

    private void releaseTask(AtomicBoolean released) {
        // compareAndSet makes a second release of the same token a no-op.
        if (released.compareAndSet(false, true)) {
            pendingCount.decrementAndGet();
        }
    }
}
