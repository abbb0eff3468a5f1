package app.core;

/**
 * What a Single's source is given: it signals one value or an error, and ties a resource (such
 * as a subscription it waits on) to the subscriber, so that the resource is disposed with it.
 */
public interface Emitter<T> {
    void onSuccess(T value);

    void onError(Throwable error);

    void setDisposable(Disposable disposable);
}
