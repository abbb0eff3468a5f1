/*
 * Single source that delivers one fixed value: call returns it directly, and each subscriber gets
 * a SingleValueSubscription built around it.
 */
package app.core;

public final class JustValueSource<T> extends ValueSource<T> implements SingleSource<T> {
    public final T value;

    public JustValueSource(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    public void subscribeActual(ValueObserver<? super T> observer) {
        SingleValueSubscription<T> sc = new SingleValueSubscription<>(observer, value);
        observer.onSubscribe(sc);
    }
}
