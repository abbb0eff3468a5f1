/*
 * Holds one Disposable in an atomic reference while itself acting as a Disposable. The disposed
 * check, replacement and disposal are handed to static DisposableHelper methods, which receive
 * this reference or its current value.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {
    private static final long serialVersionUID = -754898800686245608L;

    public AtomicDisposable() {
    }

    public AtomicDisposable(Disposable disposable) {
        lazySet(disposable);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.c(get());
    }

    public boolean replace(Disposable disposable) {
        return DisposableHelper.d(this, disposable);
    }

    @Override
    public void dispose() {
        DisposableHelper.b(this);
    }
}
