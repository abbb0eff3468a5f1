/*
 * Adapts a single-value source so that its success value passes through a mapper before it reaches
 * the downstream observer. subscribeActual wraps each downstream in a fresh MappingObserver, which
 * observes the upstream and also serves as the Disposable handed downstream, so disposing
 * downstream disposes the upstream.
 */
package app.core;

import io.reactivex.functions.Function;

public final class MappingObservable<T, R> extends SourceAdapter<T, R> {

    public final Function<? super T, ? extends R> mapper;

    public MappingObservable(UpstreamSource<T> source, Function<? super T, ? extends R> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> downstream) {
        source.subscribe(new MappingObserver<>(downstream, mapper));
    }

    public static final class MappingObserver<T, R> implements SingleObserver<T>, Disposable {
        public final SingleObserver<? super R> downstream;

        public final Function<? super T, ? extends R> mapper;

        /**
         * Null until onSubscribe accepts a Disposable; isDisposed and dispose dereference it, so
         * they rely on onSubscribe having run.
         */
        public Disposable upstream;

        public MappingObserver(SingleObserver<? super R> actual, Function<? super T, ? extends R> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }


        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            Disposable d = upstream;
            // The DISPOSED marker is stored before the old upstream is disposed, so isDisposed
            // reads the marker from then on.
            upstream = DisposableHelper.DISPOSED;
            d.dispose();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            R v;

            try {
                // A mapper that throws, or a null result, is routed to onError after throwIfFatal
                // gets a chance to rethrow, and onSuccess is then skipped.
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null item");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(ex);
                return;
            }
            downstream.onSuccess(v);
        }
    }
}
