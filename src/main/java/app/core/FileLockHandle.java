package app.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * A lock file shared by the app's processes. Opening it takes no lock; lock() waits for it and
 * release() or close() gives it back.
 */
public final class FileLockHandle implements AutoCloseable {
    private final RandomAccessFile file;
    private final FileChannel channel;
    private FileLock lock;

    public FileLockHandle(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        this.file = new RandomAccessFile(file, "rw");
        this.channel = this.file.getChannel();
    }

    public synchronized void lock() throws IOException {
        if (lock == null) {
            lock = channel.lock();
        }
    }

    public synchronized void release() throws IOException {
        if (lock != null) {
            lock.release();
            lock = null;
        }
    }

    @Override
    public synchronized void close() throws IOException {
        try {
            release();
        } finally {
            file.close();
        }
    }
}
