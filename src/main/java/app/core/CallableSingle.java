/*
 * Turns a Callable into a single-value Observable. On subscription it gives the observer a
 * DeferredObserver as its disposable, runs the callable, and delivers a non-null result through
 * complete or any failure through onError. call runs the same source directly, and a null result
 * throws instead of being returned.
 */
package app.core;

import java.util.concurrent.Callable;

public final class CallableSingle<T> extends Observable<T> implements Callable<T> {
    public final Callable<? extends T> source;

    public CallableSingle(Callable<? extends T> callable) {
        this.source = callable;
    }

    @Override // java.util.concurrent.Callable
    public T call() throws Exception {
        return ObjectHelper.requireNonNull(this.source.call(), "The callable returned a null value");
    }

    @Override // app.core.Observable
    public void subscribeActual(ReactiveObserver<? super T> reactiveObserver) {
        DeferredObserver deferredObserver = new DeferredObserver(reactiveObserver);
        reactiveObserver.onSubscribe(deferredObserver);
        // Skips running the source if the observer disposed during onSubscribe.
        if (deferredObserver.isDisposed()) {
            return;
        }
        T value;
        try {
            value = ObjectHelper.requireNonNull(this.source.call(), "Callable returned null");
        } catch (Throwable th) {
            Exceptions.throwIfFatal(th);
            // A disposed subscriber no longer takes the error, so it goes to RxPlugins.onError.
            if (deferredObserver.isDisposed()) {
                RxPlugins.onError(th);
            } else {
                reactiveObserver.onError(th);
            }
            return;
        }
        deferredObserver.complete(value);
    }
}
