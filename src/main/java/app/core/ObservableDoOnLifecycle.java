/*
 * Wraps an upstream Observable so that each subscriber is decorated with the given onSubscribe and
 * onDispose callbacks. subscribeActual subscribes the source with a new DoOnLifecycleObserver
 * built around the downstream observer, one per subscription.
 */
package app.core;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class ObservableDoOnLifecycle<T> extends UpstreamObservable<T, T> {
    public final Consumer<? super Disposable> onSubscribe;
    public final Action onDispose;

    public ObservableDoOnLifecycle(Observable<T> source, Consumer<? super Disposable> onSubscribe, Action onDispose) {
        super(source);
        this.onSubscribe = onSubscribe;
        this.onDispose = onDispose;
    }

    @Override
    public void subscribeActual(ReactiveObserver<? super T> observer) {
        source.subscribe(new DoOnLifecycleObserver<T>(observer, onSubscribe, onDispose));
    }
}
