package app.core;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Utility class to help with backpressure accounting in operators.
 */
public final class BackpressureHelper {

    /**
     * Adds n and returns the value before the add; Long.MAX_VALUE means unbounded and is never
     * changed.
     */
    public static long addRequested(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r + n;
            // A negative sum means overflow, e.g. MAX_VALUE - 1 plus 5 wraps, so it clamps to
            // MAX_VALUE.
            if (u < 0) {
                u = Long.MAX_VALUE;
            }
            // On a lost race the value is reread and the add retried.
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Concurrent subtraction bound to 0, mostly used to decrement a request tracker by
     * the amount produced by the operator.
     * @param requested atomic long keeping track of requests
     * @param n delta to subtract
     * @return value after subtraction or zero
     */
    public static long produced(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            if (update < 0) {
                RxPlugins.reportError(new IllegalStateException("More produced than requested: " + update));
                update = 0;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }

    /**
     * Same overflow clamp without atomics; meant for non-negative inputs, as any negative sum
     * becomes MAX_VALUE.
     */
    public static long addCapped(long a, long b) {
        long u = a + b;
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }
}
