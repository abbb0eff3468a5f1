/*
 * Adapts a Call2 into an Observable that delivers one Response2 per subscription. subscribeActual
 * gives the observer a CallDisposable, which is both its Disposable and the enqueued callback; a
 * response yields onNext then onComplete, and a failure yields onError. Errors thrown by the
 * observer go to onError unless the stream is disposed, or to RxPlugins once onComplete was
 * reached or when onError itself throws.
 */
package app.core;

/**
 * Emits the response of a fresh clone of the call to each subscriber.
 */
public final class CallObservable<T> extends Observable<Response2<T>> {
    public final Call2<T> call;

    public CallObservable(Call2<T> originalCall) {
        this.call = originalCall;
    }

    @Override
    public void subscribeActual(ReactiveObserver<? super Response2<T>> observer) {
        // Cloning keeps the stored call unexecuted, so each subscription issues its own request.
        Call2<T> call = this.call.clone();
        CallDisposable<T> callback = new CallDisposable<>(call, observer);
        observer.onSubscribe(callback);
        // The observer may dispose inside onSubscribe; then nothing is enqueued.
        if (!callback.isDisposed()) {
            call.enqueue(callback);
        }
    }

    public static final class CallDisposable<T> implements Disposable, CallCallback<T> {
        public final Call2<?> call;
        public final ReactiveObserver<? super Response2<T>> observer;
        public volatile boolean disposed;
        /**
         * Set just before onComplete, so an exception thrown by onComplete is reported to
         * RxPlugins rather than sent as a second terminal signal.
         */
        public boolean terminated = false;

        public CallDisposable(Call2<?> call, ReactiveObserver<? super Response2<T>> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void dispose() {
            disposed = true;
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void onResponse(Call2<T> call, Response2<T> response) {
            if (disposed) return;

            try {
                observer.onNext(response);

                if (!disposed) {
                    terminated = true;
                    observer.onComplete();
                }
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                if (terminated) {
                    RxPlugins.onError(t);
                } else if (!disposed) {
                    try {
                        observer.onError(t);
                    } catch (Throwable inner) {
                        Exceptions.throwIfFatal(inner);
                        RxPlugins.onError(new CompositeException(t, inner));
                    }
                }
            }
        }

        @Override
        public void onFailure(Call2<T> call, Throwable t) {
            // After dispose the call is cancelled, and its failure is dropped here instead of
            // reaching the observer.
            if (call.isCanceled()) return;

            try {
                observer.onError(t);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxPlugins.onError(new CompositeException(t, inner));
            }
        }
    }
}
