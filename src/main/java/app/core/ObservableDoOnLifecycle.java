package app.core;

import io.reactivex.functions.Action;

public final class ObservableDoOnLifecycle<T> extends UpstreamObservable<T, T> {
    public final ResultConsumer<? super Disposable> onSubscribe;
    public final Action onDispose;

    public ObservableDoOnLifecycle(Observable<T> source, ResultConsumer<? super Disposable> onSubscribe, Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    @Override
    public void subscribeActual(ReactiveObserver<? super T> observer) {
        source.subscribe(new DoOnLifecycleObserver<T>(observer, onSubscribe, onDispose));
    }
}
