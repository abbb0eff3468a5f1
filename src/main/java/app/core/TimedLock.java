package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serialises work on shared state: inside this process by a lock that is waited for at most the
 * timeout, across processes by the file lock taken while the work runs.
 */
public final class TimedLock {
    public final long timeoutMillis;
    private final ReentrantLock lock = new ReentrantLock();

    public TimedLock(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Runs the work holding both locks; a TimeoutException when this process's lock stayed taken
     * for the whole timeout. Work run inside other work of the same thread re-enters: the file
     * lock, which a process can hold only once, stays with the outer work.
     */
    public <T> T runLocked(FileLockHandle fileLock, Callable<T> work) throws Exception {
        if (!lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("lock not acquired in " + timeoutMillis + " ms");
        }
        boolean outer = lock.getHoldCount() == 1;
        try {
            if (outer) {
                fileLock.lock();
            }
            try {
                return work.call();
            } finally {
                if (outer) {
                    fileLock.release();
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
