package app.core;

/**
 * A running task or subscription that can be cancelled. It is also an RxJava disposable, so it
 * goes into RxJava's containers (CompositeDisposable) and the app's streams hand it on as is.
 */
public interface Disposable extends io.reactivex.disposables.Disposable {
    @Override
    void dispose();

    @Override
    boolean isDisposed();

    /**
     * The app's view of an RxJava disposable.
     */
    static Disposable from(io.reactivex.disposables.Disposable disposable) {
        if (disposable instanceof Disposable) {
            return (Disposable) disposable;
        }
        return new Disposable() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
