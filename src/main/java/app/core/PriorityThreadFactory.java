/*
 * ThreadFactory that creates PriorityThread instances with names built from the prefix and a
 * per-factory atomic counter starting at 0, so concurrent calls get distinct names. The priority
 * given to the constructor is read back through the static getPriority.
 */
package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    public int priority;
    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String namePrefix;

    public PriorityThreadFactory(String str, int i) {
        this.namePrefix = str;
        this.priority = i;
    }

    public static int getPriority(PriorityThreadFactory factory) {
        return factory.priority;
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        // With prefix "io", the first two threads are named PriorityThreadFactory-io-0 and
        // PriorityThreadFactory-io-1.
        return new PriorityThread(this, runnable, "PriorityThreadFactory-" + this.namePrefix + "-" + this.threadCounter.getAndIncrement());
    }
}
