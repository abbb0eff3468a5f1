/*
 * Delivers one value fixed at construction. Each observer gets onSubscribe with a fresh
 * disposable, then onSuccess, and call returns the same value directly.
 */
package app.core;

public final class JustSingle<T> extends BaseObservable2<T> implements ValueCallable<T> {

    public final T value;

    public JustSingle(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        observer.onSubscribe(DisposableFactory.newDisposable());
        observer.onSuccess(value);
    }
}
