package app.core;

/**
 * Represents an empty subscription that can also act as a fuseable queue
 * (hence poll() always returning null).
 */
public enum EmptySubscription implements QueueSubscription<Object> {
    /**
     * Stateless singleton; the same instance is handed to every subscriber, so it must hold no
     * per-subscriber state.
     */
    INSTANCE;

    /**
     * Sets this empty subscription on the given subscriber and completes it.
     */
    public static void complete(ValueObserver<?> s) {
        // onSubscribe must come before the terminal signal, so the subscriber has its subscription
        // before it completes.
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }

    /**
     * Sets this empty subscription on the given subscriber and signals onError with the given error.
     */
    public static void error(Throwable e, ValueObserver<?> s) {
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    @Override
    public void request(long n) {
        // Nothing is ever emitted, so a request only has its amount checked.
        SubscriptionHelper.validateRequest(n);
    }

    @Override
    public boolean offer(Object v) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void cancel() {
        // no-op
    }

    @Override
    public void clear() {
        // no-op
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object poll() {
        return null;
    }

    @Override
    public int requestFusion(int mode) {
        // Only the bit 2 of the requested mode is granted; other bits are dropped, and 0 means no
        // fusion.
        return mode & 2;
    }

    @Override
    public String toString() {
        return "EmptySubscription";
    }
}
