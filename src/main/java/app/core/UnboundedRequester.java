package app.core;

import org.reactivestreams.Subscription;

/**
 * Calls a Subscription's request with Long.MAX_VALUE.
 */
public enum UnboundedRequester implements ResultConsumer<Subscription> {
    INSTANCE;

    @Override
    public void accept(Subscription t) throws Exception {
        t.request(Long.MAX_VALUE);
    }
}
