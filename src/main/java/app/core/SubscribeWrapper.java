/*
 * Turns an ApiService element source into a completion-only stream. subscribeActual wraps the
 * downstream CompletionObserver in ObserverAdapter, which ignores elements and forwards only
 * subscription, errors and completion. toObservable exposes the same source as an ObservableStream
 * through RxPlugins.onAssembly.
 */
package app.core;

public final class SubscribeWrapper<T> extends AbstractObservable implements Subscribable<T> {
    public final ApiService<T> source;

    public SubscribeWrapper(ApiService<T> source) {
        this.source = source;
    }

    @Override
    public ObservableStream<T> toObservable() {
        return RxPlugins.onAssembly(new ObservableFromSource<>(source));
    }

    @Override
    public void subscribeActual(CompletionObserver observer) {
        source.subscribe(new ObserverAdapter<>(observer));
    }

    public static final class ObserverAdapter<T> implements ReactiveObserver<T>, DisposeHandle {
        public final CompletionObserver downstream;
        /**
         * Set in onSubscribe; dispose and isDisposed delegate to it, so they rely on onSubscribe
         * having run first.
         */
        public DisposeHandle upstream;

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        public ObserverAdapter(CompletionObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(DisposeHandle dispable) {
            this.upstream = dispable;
            // Hands this adapter, not the raw upstream handle, to downstream, so downstream
            // disposal goes through dispose above.
            downstream.onSubscribe(this);
        }

        // elements are ignored; only termination is forwarded
        @Override
        public void onNext(T v) {
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
