package app.core;

import com.pl.getaway.component.GetAwayApplication;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * A piece of synced-configuration work done for one parent-sync identity. It stays open until it
 * is committed (the work was saved), closed or released (given up); writes that must not overlap
 * across the app's processes run inside runLocked, under a file lock.
 */
public final class SyncTransaction implements Closeable {
    private static final Object LOCAL_LOCK = new Object();

    public final Identity identity;
    private volatile boolean open = true;
    private volatile boolean committed;

    /** A write done under the lock. */
    public interface LockedWork {
        void run() throws IOException;
    }

    public SyncTransaction(Identity identity) {
        this.identity = identity;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isCommitted() {
        return committed;
    }

    /**
     * Runs the work while holding the sync lock of this process and of the others.
     */
    public void runLocked(LockedWork work) throws IOException {
        if (!open) {
            throw new IOException("sync_transaction_closed");
        }
        synchronized (LOCAL_LOCK) {
            File file = new File(GetAwayApplication.getInstance().getFilesDir(), "parent-sync.lock");
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
                 FileLock ignored = raf.getChannel().lock()) {
                work.run();
            }
        }
    }

    /** The work was saved; the transaction ends. */
    public void commit() {
        committed = open;
        open = false;
    }

    /** Ends the transaction without marking it saved. */
    @Override
    public void close() throws IOException {
        open = false;
    }

    /** Gives the transaction up, as when the session changed under it. */
    public void release() {
        open = false;
    }
}
