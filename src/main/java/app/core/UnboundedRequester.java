/*
 * Enum singleton consumer that asks each Subscription for unbounded demand, the Reactive Streams
 * meaning of Long.MAX_VALUE.
 */
package app.core;

import org.reactivestreams.Subscription;
import io.reactivex.functions.Consumer;

/**
 * Calls a Subscription's request with Long.MAX_VALUE.
 */
public enum UnboundedRequester implements Consumer<Subscription> {
    INSTANCE;

    @Override
    public void accept(Subscription t) throws Exception {
        t.request(Long.MAX_VALUE);
    }
}
