/*
 * Base subscriber that sits between an upstream subscription and a downstream subscriber,
 * forwarding request and cancel upward and terminal signals downward. onSubscribe keeps the
 * upstream and, when it is also a QueueFuseable, keeps it as the queue, which requestFusion, clear
 * and isEmpty then use. Subclasses hook in through canStart and onStart.
 */
package app.core;

public abstract class BasicFuseableSubscriber<T, R> implements FlowableSubscriber<T>, QueueFuseable<R> {

    public final Subscriber<? super R> downstream;

    public Subscription2 upstream;

    public QueueFuseable<T> queue;

    public boolean done;

    public int sourceMode;

    public BasicFuseableSubscriber(Subscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Subscription2 s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;

            if (s instanceof QueueFuseable) {
                this.queue = (QueueFuseable<T>) s;
            }

            // When canStart returns false, the downstream never receives onSubscribe and onStart
            // is not run.
            if (canStart()) {
                downstream.onSubscribe(this);
                onStart();
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        // A second terminal error goes to HookUtils instead of the downstream, which has already
        // been terminated.
        if (done) {
            HookUtils.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if(done){
            return;
        }
        done = true;
        downstream.onComplete();
    }

    public void onStart() {

    }

    public boolean canStart() {
        return true;
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }


    @Override
    public void cancel() {
        upstream.cancel();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    public final void fail(Throwable t) {
        // Fatal throwables are rethrown here first; otherwise upstream is cancelled before onError
        // so no further values arrive after the error.
        Exceptions.throwIfFatal(t);
        upstream.cancel();
        onError(t);
    }

    public final int requestFusion(int requestedMode) {
        FusionSource qs = queue;

        // Fusion is only negotiated when a queue was captured and bit 4 of the requested mode is
        // clear; a nonzero answer is remembered in sourceMode.
        if (qs != null && (requestedMode & 4) == 0) {
            int m = qs.valueAt(requestedMode);
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }
    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

}
