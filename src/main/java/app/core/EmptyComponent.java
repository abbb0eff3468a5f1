/*
 * Acts as a shared empty placeholder that serves both as a subscription handle and as a fused
 * queue. Each static helper hands INSTANCE to the observer's onSubscribe and then at once signals
 * completion or the given error, so the caller gets a terminal signal without a real source. As a
 * queue it is always empty, rejects offers and polls null.
 */
package app.core;

public enum EmptyComponent
implements Queue2<Object> {

    INSTANCE,
    NEVER;

    private EmptyComponent() {
    }

    /**
     * onSubscribe is called before the terminal signal, because Rx observers expect a subscription
     * before any other event.
     */
    public static void complete(Observer observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void complete(SingleObserver<?> singleObserver) {
        singleObserver.onSubscribe(INSTANCE);
        singleObserver.onComplete();
    }

    public static void complete(ReactiveObserver<?> reactiveObserver) {
        reactiveObserver.onSubscribe(INSTANCE);
        reactiveObserver.onComplete();
    }

    public static void error(Throwable throwable, SingleObserver<?> singleObserver) {
        singleObserver.onSubscribe(INSTANCE);
        singleObserver.onError(throwable);
    }

    public static void error(Throwable throwable, ReactiveObserver<?> reactiveObserver) {
        reactiveObserver.onSubscribe(INSTANCE);
        reactiveObserver.onError(throwable);
    }

    public static void error(Throwable throwable, ResultObserver<?> resultObserver) {
        resultObserver.onSubscribe(INSTANCE);
        resultObserver.onError(throwable);
    }

    @Override
    public boolean isDisposed() {
        // Only INSTANCE reports itself disposed; NEVER reports false. dispose does nothing for
        // either constant.
        return this == INSTANCE;
    }

    @Override
    public boolean offer(Object object) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void clear() {
    }

    @Override
    public int requestFusion(int n) {
        // Keeps only bit 2 of the requested mode, so a request of 3 yields 2 and a request of 1
        // yields 0.
        return n & 2;
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object poll()
    throws Exception {
        return null;
    }
}
