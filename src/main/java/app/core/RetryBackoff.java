/*
 * Throttles retries with a busy flag and a next-allowed time, both guarded by the instance lock. A
 * caller takes a slot with tryAcquire. After a failure, computeDelay clears busy, raises the
 * failure count and pushes the next allowed time out by a randomized delay. reset returns
 * everything to the start state.
 */
package app.core;

import java.util.Random;

public final class RetryBackoff {
    public final Random random;
    /**
     * True between a successful tryAcquire and the next computeDelay or reset; while set, no new
     * attempt is allowed.
     */
    public boolean busy;
    /**
     * Capped at 7, which caps the exponential base delay at 30000 * 64 before the 30-minute limit
     * applies.
     */
    public int failureCount;
    public long nextAllowedTime;

    public RetryBackoff() {
        this(new Random());
    }

    public RetryBackoff(Random random) {
        this.random = random;
    }

    /**
     * Auto-unboxing throws NullPointerException for a null Boolean.
     */
    public static boolean unboxBoolean(Boolean value) throws Exception {
        return value;
    }

    public static Observable<Boolean> awaitTrue(Observable<Boolean> observable) {
        return observable.distinctUntilChanged().take(1L).filter(RetryBackoff::unboxBoolean);
    }

    public synchronized boolean canAttempt(long currentTime) {
        return !busy && currentTime >= nextAllowedTime;
    }

    /**
     * Check and set happen under one lock, so only one caller can win while the state is idle and
     * due.
     */
    public synchronized boolean tryAcquire(long currentTime) {
        if (busy || currentTime < nextAllowedTime) {
            return false;
        }
        busy = true;
        return true;
    }

    public synchronized void reset() {
        failureCount = 0;
        busy = false;
        nextAllowedTime = 0L;
    }

    public synchronized long computeDelay(long currentTime, int failedResultCode) {
        busy = false;
        failureCount = Math.min(failureCount + 1, 7);
        // These result codes always back off for a full hour.
        boolean longBackoff = failedResultCode == 119 || failedResultCode == 136 || failedResultCode == 137 || failedResultCode == 209 || failedResultCode == 403;
        // Without a long backoff, the base delay doubles from 30 s: failure 1 gives 30000, failure
        // 2 gives 60000, and failure 6 gives 960000. Failure 7 would give 1920000, which is capped
        // to 1800000.
        long baseDelayMs = longBackoff ? 3600000L : Math.min(1800000L, 30000L * (1L << (failureCount - 1)));
        // The jitter window is [base, base * 1.25], with the upper end capped at 30 minutes. At
        // the cap, the lower end drops to 3/4, so the window is [1350000, 1800000]. For a long
        // backoff the window is [3600000, 4500000]. For failure 1 it is [30000, 37500].
        long jitteredMinMs = (longBackoff || baseDelayMs != 1800000L) ? baseDelayMs : (baseDelayMs * 3L) / 4L;
        long jitteredMaxMs = longBackoff ? (baseDelayMs + baseDelayMs / 4L) : Math.min(1800000L, baseDelayMs + baseDelayMs / 4L);
        // The +1 makes the upper bound reachable. The widest span, 900001, fits easily in an int.
        long delayMs = jitteredMinMs + random.nextInt((int) (jitteredMaxMs - jitteredMinMs + 1L));
        nextAllowedTime = currentTime + delayMs;
        return delayMs;
    }
}
