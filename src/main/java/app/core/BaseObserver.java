package app.core;

/**
 * Receives a stream's values, then its end: an error or completion.
 */
public interface BaseObserver<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
