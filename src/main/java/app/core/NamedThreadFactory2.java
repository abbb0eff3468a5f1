/*
 * Creates threads named prefix-N, where N comes from the AtomicLong this factory extends.
 * Numbering starts at 1 and stays unique across concurrent callers, so a factory with prefix "io"
 * yields io-1, io-2 and so on. Each thread gets the configured priority, and setDaemon(true) is
 * applied to every thread. When the daemon flag is set the thread is a NamedThread, which
 * implements NonblockingThread; otherwise it is a plain Thread.
 */
package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory2 extends AtomicLong implements ThreadFactory {

    private static final long serialVersionUID = -7789753024099756196L;

    public final String prefix;

    public final int priority;

    public final boolean daemon;

    /**
     * Defaults are normal priority and the daemon flag false.
     */
    public NamedThreadFactory2(String prefix) {
        this(prefix, Thread.NORM_PRIORITY, false);
    }

    public NamedThreadFactory2(String prefix, int priority) {
        this(prefix, priority, false);
    }

    public NamedThreadFactory2(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        String name = prefix + '-' + incrementAndGet();
        Thread t;
        if (daemon) {
            t = new NamedThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        t.setPriority(priority);
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + prefix + "]";
    }

    public static final class NamedThread extends Thread implements NonblockingThread {

        public NamedThread(Runnable run, String name) {
            super(run, name);
        }
    }
}
