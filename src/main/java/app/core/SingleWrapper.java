/*
 * Adapts a single-value source into an Observable by wrapping each subscriber in a
 * WrapperSubscriber. The wrapper observes upstream as a SingleObserver and is handed downstream as
 * its subscription. Success delivers the value through complete, and errors and completion are
 * forwarded. Disposing the wrapper also disposes the upstream.
 */
package app.core;

public final class SingleWrapper<T> extends Observable<T> {
    public final UpstreamSource<T> source;

    public SingleWrapper(UpstreamSource<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(ReactiveObserver<? super T> subscriber) {
        this.source.subscribe(wrap(subscriber));
    }

    public static <T> SingleObserver<T> wrap(ReactiveObserver<? super T> subscriber) {
        return new WrapperSubscriber<>(subscriber);
    }

    public static final class WrapperSubscriber<T> extends ScalarSubscription<T> implements SingleObserver<T> {
        private static final long serialVersionUID = 7603343402964826922L;
        public Disposable upstream;

        public WrapperSubscriber(ReactiveObserver<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void dispose() {
            super.dispose();
            // Relies on onSubscribe having stored upstream before any dispose call.
            this.upstream.dispose();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The Disposable is stored and this wrapper handed downstream only when validate
            // accepts it.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            complete(t);
        }

        @Override
        public void onError(Throwable e) {
            signalError(e);
        }

        @Override
        public void onComplete() {
            signalComplete();
        }
    }
}
