/*
 * Maps each item from an ApiService source through a function before passing it to the downstream
 * observer. subscribeActual wraps the downstream in a MapObserver and subscribes that to the
 * source. Fused consumers instead pull mapped values through poll.
 */
package app.core;

import io.reactivex.functions.Function;

public final class MapObservable<T, U> extends BaseObservable<T, U> {
    public final Function<? super T, ? extends U> mapper;

    public MapObservable(ApiService<T> source, Function<? super T, ? extends U> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(ReactiveObserver<? super U> t) {
        this.source.subscribe(new MapObserver<>(t, this.mapper));
    }

    public static final class MapObserver<T, U> extends BaseFuseableObserver<T, U> {
        public final Function<? super T, ? extends U> mapper;

        public MapObserver(ReactiveObserver<? super U> actual, Function<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // In a fused mode the downstream fetches values through poll, so only a null signal
            // goes out here and the mapping happens in poll.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            U v;

            try {
                // A mapper that throws, or one that returns null, ends the stream through fail
                // instead of emitting a value.
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                fail(ex);
                return;
            }
            downstream.onNext(v);
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public U poll() throws Exception {
            T t = (T) queue.poll();
            return t != null ? (U) ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }
    }
}
