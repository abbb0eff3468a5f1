package app.core;

/**
 * Minimal queue API.
 *
 * @param <T> the value type
 */
public interface SimpleQueue<T> {

    /**
     * Enqueues the element.
     *
     * @param value the element to enqueue
     * @return true if successful
     */
    boolean offer(T value);

    /**
     * Retrieves and removes the head element.
     *
     * @return the head element
     * @throws Exception on error
     */
    T poll() throws Exception;

    /**
     * Returns true if the queue is empty.
     *
     * @return true if empty, false otherwise
     */
    boolean isEmpty();

    /**
     * Removes all enqueued items from this queue.
     */
    void clear();
}
