/*
 * Wraps a downstream observer so signals arriving from several threads reach it one at a time:
 * whichever caller wins the emitting flag under the object's lock delivers directly, while others
 * park their signal in a lazily created queue that the winner drains after onNext. Once done is
 * set, later signals are dropped, and duplicate errors go to RxPlugins.
 */
package app.core;

public final class SerializedObserver<T> implements ReactiveObserver<T>, Disposable {
    public final ReactiveObserver<? super T> downstream;
    public final boolean delayError;

    public Disposable upstream;

    public boolean emitting;
    public ObjectQueue<Object> queue;

    /**
     * Volatile so the unlocked fast-path checks see terminal state without taking the lock; each
     * is checked again inside it.
     */
    public volatile boolean done;

    public SerializedObserver(ReactiveObserver<? super T> actual) {
        this(actual, false);
    }

    public SerializedObserver(ReactiveObserver<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null item cancels upstream and is turned into an error for downstream.
        if (t == null) {
            upstream.dispose();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }

            // Another thread is delivering, so the item is queued for that thread's drain loop to
            // send.
            if (emitting) {
                ObjectQueue<Object> q = queue;
                if (q == null) {
                    q = new ObjectQueue<>(4);
                    queue = q;
                }
                q.add(Signals.next(t));
                return;
            }

            emitting = true;
        }

        downstream.onNext(t);

        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxPlugins.reportError(t);
            return;
        }

        boolean reportError;

        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                reportError = false;
                if (emitting) {
                    done = true;
                    ObjectQueue<Object> q = queue;
                    if (q == null) {
                        q = new ObjectQueue<>(4);
                        queue = q;
                    }
                    Object err = Signals.error(t);
                    // With delayError the error waits behind already-queued items; otherwise
                    // addFirst puts it ahead of them.
                    if (delayError) {
                        q.add(err);
                    } else {
                        q.addFirst(err);
                    }
                    return;
                }

                // Setting both flags keeps any later signal from reaching downstream after this
                // terminal call.
                done = true;
                emitting = true;
            }
        }

        if (reportError) {
            RxPlugins.reportError(t);
            return;
        }

        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }

            if (emitting) {
                ObjectQueue<Object> q = queue;
                if (q == null) {
                    q = new ObjectQueue<>(4);
                    queue = q;
                }
                q.add(Signals.complete());
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public void dispose() {
        // Requires onSubscribe to have stored upstream first.
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    public void drainQueue() {
        while (true) {
            ObjectQueue<Object> q;

            synchronized (this) {
                // The queue is detached under the lock and replayed outside it, so producers can
                // start a fresh queue meanwhile; a null queue ends the drain and releases
                // emitting.
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            // A true result from accept stops draining and leaves emitting set, so nothing further
            // is delivered.
            if (q.accept(downstream)) {
                return;
            }
        }
    }
}
