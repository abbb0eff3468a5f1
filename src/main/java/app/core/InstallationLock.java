package app.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class InstallationLock {
    public interface IdStore {
        String read() throws IOException;
        boolean save(String value) throws IOException;
    }

    /** Reads the installation id, or creates and stores one, while holding a process lock and a file lock. */
    public static String readOrCreateId(File file, IdStore preferences) throws IOException {
        // JVM lock serializes threads in this process; FileLock handles other processes.
        try {
            // Threads in this process wait at most two seconds. Any thread that acquires the lock
            // must reach the unlock in the outer finally.
            if (!lock.tryLock(2, TimeUnit.SECONDS)) throw new IOException("installation_lock_timeout");
        }
        catch (InterruptedException interrupted) {
            // Restores the interrupt flag that was cleared when InterruptedException was thrown.
            Thread.currentThread().interrupt();
            throw new IOException("installation_interrupted");
        }
        try (RandomAccessFile stream = new RandomAccessFile(file, "rw")) {
            FileLock lock = null;
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(2);
            while (lock == null) {
                try {
                    // tryLock returns null while another process holds the lock. It throws
                    // OverlappingFileLockException when this JVM already holds an overlapping
                    // lock.
                    lock = stream.getChannel().tryLock();
                } catch (OverlappingFileLockException ignored) {
                    // Another channel in this JVM holds the file lock; retry briefly.
                }
                if (lock == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                        throw new IOException("installation_interrupted");
                    }
                    // Checked after each 10 ms sleep, so the wait can run slightly past two
                    // seconds.
                    if (System.nanoTime() >= deadline) throw new IOException("installation_lock_timeout");
                }
            }
            try {
                String value = preferences.read();
                if (value == null) {
                    value = UUID.randomUUID().toString();
                    // Only return the new id once it reads back from the store.
                    if (!preferences.save(value) || !value.equals(preferences.read())) {
                        throw new IOException("installation_not_persisted");
                    }
                }
                // Reject malformed stored ids.
                if (!value.matches("[A-Za-z0-9][A-Za-z0-9_-]{0,127}")) {
                    throw new IOException("invalid_installation_id");
                }
                return value;
            } finally {
                // The file lock is released before the stream closes and before the process lock
                // is freed.
                lock.release();
            }
        } finally {
            // Qualified because the local FileLock variable named lock shadows this field.
            InstallationLock.lock.unlock();
        }
    }

    public static final ReentrantLock lock = new ReentrantLock();
}
