package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stop flag of one settings sync: the first login (session) error stops the sync, so the errors
 * and successes that arrive after it are no longer counted.
 */
public final class SyncStopFlag {
    private final AtomicBoolean stopped = new AtomicBoolean();

    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * True for the first session error only; it stops the sync, so the login problem is handled
     * once.
     */
    public boolean checkLoginError(Throwable error) {
        return SessionErrors.isSessionError(error) && stopped.compareAndSet(false, true);
    }
}
