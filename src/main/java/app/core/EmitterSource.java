/*
 * Declares a source that pushes values to an ErrorAwareObserver on subscribe and may throw.
 */
package app.core;

public interface EmitterSource<T> {
    void subscribe(ErrorAwareObserver<T> emitter) throws Exception;
}
