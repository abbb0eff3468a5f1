/*
 * Observer that receives a Disposable handle, then values, an error or completion.
 */
package app.core;

public interface ValueObserver<T> {

    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
