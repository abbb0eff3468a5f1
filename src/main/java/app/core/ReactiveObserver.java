/*
 * Observer callbacks for subscription, values, errors and completion.
 */
package app.core;

public interface ReactiveObserver<T> {
    void onComplete();

    void onError(Throwable th);

    void onNext(T t);

    void onSubscribe(Disposable disposable);
}
