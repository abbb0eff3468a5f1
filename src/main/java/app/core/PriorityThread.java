/*
 * Thread that, once started, takes its priority from its owning factory.
 */
package app.core;

public class PriorityThread extends Thread {

    public final PriorityThreadFactory owner;

    public PriorityThread(PriorityThreadFactory priorityThreadFactory, Runnable runnable, String str) {
        super(runnable, str);
        this.owner = priorityThreadFactory;
    }

    @Override
    public void run() {
        // Done inside run() because setThreadPriority(int) changes the calling thread, which here
        // is this new thread rather than the one that started it.
        android.os.Process.setThreadPriority(PriorityThreadFactory.getPriority(this.owner));
        super.run();
    }
}
