/*
 * Extends BaseObserver with an error callback that returns a boolean and a disposed-state query.
 */
package app.core;

public interface ErrorAwareObserver<T> extends BaseObserver<T> {
    boolean handleError(Throwable throwable);

    boolean isDisposed();
}
