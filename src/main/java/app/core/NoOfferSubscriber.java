/*
 * Base for item queues that are also an AtomicInteger. offer always throws, so items never enter
 * this way.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NoOfferSubscriber<T> extends AtomicInteger implements ItemQueue<T> {

    private static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
