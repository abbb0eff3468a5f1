/*
 * Wraps a MaybeSource so that an error the predicate accepts reaches the observer as a completion.
 * Successes, completions and rejected errors pass through unchanged. subscribeActual subscribes
 * the source with a PredicateObserver. That observer is also the downstream's Disposable: dispose
 * and isDisposed go to the upstream it stored in onSubscribe.
 */
package app.core;

public final class ErrorFallbackPublisher<T> extends AbstractMaybeWithUpstream<T, T> {

    public final Predicate<? super Throwable> errorPredicate;

    public ErrorFallbackPublisher(MaybeSource<T> source, Predicate<? super Throwable> errorPredicate) {
        super(source);
        this.errorPredicate = errorPredicate;
    }

    @Override
    public void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(new PredicateObserver<T>(observer, errorPredicate));
    }

    public static final class PredicateObserver<T> implements MaybeObserver<T>, Disposable {

        public final MaybeObserver<? super T> downstream;

        public final Predicate<? super Throwable> predicate;

        public Disposable upstream;

        public PredicateObserver(MaybeObserver<? super T> actual, Predicate<? super Throwable> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate refuses a second subscription, so only the first upstream is stored and
            // announced downstream.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            downstream.onSuccess(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            // If the predicate throws, throwIfFatal rethrows fatal errors, and any other error is
            // joined with the original in a CompositeException so neither is lost. For example, a
            // predicate e -> e instanceof IOException turns an IOException into onComplete, while
            // an IllegalStateException still arrives as onError.
            boolean b;
            try {
                b = predicate.test(e);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                downstream.onError(new CompositeException(e, ex));
                return;
            }
            if (b) {
                downstream.onComplete();
            } else {
                downstream.onError(e);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
