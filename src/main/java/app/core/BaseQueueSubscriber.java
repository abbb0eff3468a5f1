/*
 * Abstract queue base that doubles as an AtomicInteger counter and rejects offer by always
 * throwing UnsupportedOperationException.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseQueueSubscriber<T>
        extends AtomicInteger
        implements Queue2<T> {

    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
