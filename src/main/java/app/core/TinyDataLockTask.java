/*
 * Initializes TinyDataStore while holding two locks. The TinyDataStore.SYNC_OBJECT monitor keeps
 * out other threads in this process, and an exclusive FileLock on tiny_data.lock in the files
 * directory keeps out other processes. Errors are reported, not thrown.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public final class TinyDataLockTask implements Runnable {
    public final Context context;
    public final AppInfo2 callback;

    public TinyDataLockTask(Context context, AppInfo2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (TinyDataStore.SYNC_OBJECT) {
            RandomAccessFile lockFile = null;
            FileLock lock = null;
            try {
                File file = new File(context.getFilesDir(), "tiny_data.lock");
                CloseUtils.ensureFile(file);
                lockFile = new RandomAccessFile(file, "rw");
                // lock() blocks until no other process holds the file, so initialization may wait
                // here.
                lock = lockFile.getChannel().lock();
                TinyDataStore.initialize(context, callback);
            } catch (Exception e) {
                ErrorReporter.report(e);
            } finally {
                // An error while releasing the lock is reported, and the file is still closed
                // afterwards.
                if (lock != null && lock.isValid()) {
                    try {
                        lock.release();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
                CloseUtils.closeQuietly(lockFile);
            }
        }
    }
}
