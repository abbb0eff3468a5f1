/*
 * Turns a stream of Response2 objects into a stream of their bodies. i0 subscribes a
 * ResponseObserver to the upstream. That observer passes on the bodies of successful responses and
 * turns an unsuccessful response into a QueryException error. After such an error the observer
 * marks itself terminated, so a later completion is dropped and a later error goes to RxPlugins
 * instead of the downstream.
 */
package app.core;

import app.core.Disposable;
import app.core.gi0;
import app.core.i91;
import app.core.Observable;

public final class ResponseObservable<T> extends Observable<T> {
    public final Observable<Response2<T>> upstream;

    public ResponseObservable(Observable<Response2<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    public void i0(ReactiveObserver<? super T> observer) {
        upstream.a(new ResponseObserver<T>(observer));
    }

    public static class ResponseObserver<R> implements ReactiveObserver<Response2<R>> {
        public final ReactiveObserver<? super R> observer;
        /**
         * Set once a failed response has been reported, so the downstream is not sent a second
         * terminal signal.
         */
        public boolean terminated;

        public ResponseObserver(ReactiveObserver<? super R> observer) {
            this.observer = observer;
        }

        @Override public void onSubscribe(Disposable disposable) {
            observer.onSubscribe(disposable);
        }

        @Override public void onNext(Response2<R> response) {
            if (response.isSuccessful()) {
                observer.onNext(response.body());
            } else {
                terminated = true;
                QueryException t = new QueryException(response);
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    // If the downstream's onError itself throws, the inner throwable goes to
                    // i91.handleFatal first, then is wrapped with the original error in gi0 and
                    // sent to RxPlugins.
                    i91.handleFatal(inner);
                    RxPlugins.onError(new gi0(t, inner));
                }
            }
        }

        @Override public void onComplete() {
            if (!terminated) {
                observer.onComplete();
            }
        }

        @Override public void onError(Throwable throwable) {
            if (!terminated) {
                observer.onError(throwable);
            } else {
                // This should never happen! onNext handles and forwards errors automatically.
                Throwable broken = new AssertionError("This should never happen! Report as a bug with the full stacktrace.");
                broken.initCause(throwable);
                RxPlugins.onError(broken);
            }
        }
    }
}
