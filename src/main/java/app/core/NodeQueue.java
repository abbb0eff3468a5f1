package app.core;

/**
 * Singly linked FIFO; head and tail are null together, and all access is synchronized on this
 * object.
 */
public final class NodeQueue {

    public QueueNode head;
    public QueueNode tail;

    public synchronized void enqueue(QueueNode waiter) {

        if (waiter == null)
            throw new NullPointerException("null cannot be enqueued");

        if (tail != null) {
            tail.next = waiter;
            tail = waiter;
        } else {
            // A head without a tail would break the invariant, so it fails fast instead of losing
            // nodes.
            if (head != null)
                throw new IllegalStateException("Head present, but no tail");
            tail = waiter;
            head = waiter;
        }

        // if there is a reader blocked on poll, signal it can proceed
        notifyAll();
    }

    public synchronized QueueNode dequeue() {

        // return and remove first node in queue, if present
        QueueNode waiter = head;
        if (waiter != null) {
            head = waiter.next;
            if (head == null)
                tail = null;
        }
        return waiter;
    }

    /**
     * Waits once for a node if the queue is empty, then dequeues.
     *
     * @param timeout The amount of time, in milliseconds, to wait.
     * @return the first node, or null if none is available after waiting
     */
    public synchronized QueueNode poll(int timeout) throws InterruptedException {
        // if there is no node ready to run, wait for one
        if (head == null) {
            // Waits at most once; a wakeup or timeout with the queue still empty returns null, and
            // a timeout of 0 waits until notified.
            wait(timeout);
        }

        return dequeue();
    }
}
