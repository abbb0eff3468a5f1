/*
 * Observable that emits the single result of a Future. On subscription it blocks the subscribing
 * thread on get, using the timeout when unit is set. It then completes the observer with the value
 * or passes the failure to onError.
 */
package app.core;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class FutureObservable<T> extends BaseObservable<T> {
    public final Future<? extends T> future;
    public final long timeout;
    public final TimeUnit unit;

    public FutureObservable(Future<? extends T> future, long timeout, TimeUnit unit) {
        this.future = future;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void subscribeActual(ReactiveObserver<? super T> s) {
        DeferredObserver<T> mds = new DeferredObserver<>(s);
        // onSubscribe is called first so the observer can dispose before the blocking get; if it
        // has already disposed, the get is skipped entirely.
        s.onSubscribe(mds);
        if (!mds.isDisposed()) {
            T v;
            try {
                if (unit != null) {
                    v = future.get(timeout, unit);
                } else {
                    v = future.get();
                }
                NullChecks.requireNonNull(v, "Future returned null");
            } catch (Throwable ex) {
                FatalErrors.throwIfFatal(ex);
                if (!mds.isDisposed()) {
                    s.onError(ex);
                }
                return;
            }
            mds.complete(v);
        }
    }
}
