package app.core;

import io.reactivex.observables.ConnectableObservable;

/**
 * A stream shared by all its observers that starts on {@link #connect()} (see
 * {@link Observable#replay(int)}).
 */
public final class SharedObservable<T> extends Observable<T> {
    private final ConnectableObservable<T> source;

    SharedObservable(ConnectableObservable<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(ReactiveObserver<? super T> observer) {
        source.subscribe(new FromRxObserver<>(observer));
    }

    /** Starts the stream; disposing the result stops it. */
    public Disposable connect() {
        return Disposable.from(source.connect());
    }
}
