/*
 * Subscribes to an upstream source on a worker of the given scheduler and passes every value,
 * error and completion to the downstream unchanged. subscribeActual gives the downstream a
 * SubscribeOnObserver as its subscription before scheduling it. Request amounts that arrive before
 * the upstream subscription exists are handed to BackpressureHelper.a with the requested counter,
 * which onSubscribe drains with getAndSet(0) and forwards when nonzero. The observer remembers the
 * thread that ran it, and later requests from other threads are rescheduled on the worker unless
 * the nonBlocking field is set. Cancellation, error and completion each dispose the worker.
 */
package app.core;

import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSubscribeOn2<T> extends UpstreamFlowable<T, T> {
    public final Scheduler2 scheduler;

    public final boolean nonBlocking;

    public ObservableSubscribeOn2(FlowableSource<T> source, Scheduler2 scheduler, boolean nonBlocking) {
        super(source);
        this.scheduler = scheduler;
        this.nonBlocking = nonBlocking;
    }

    @Override
    public void subscribeActual(ValueObserver<? super T> s) {
        Scheduler2.Worker w = scheduler.createWorker();

        final SubscribeOnObserver<T> sos = new SubscribeOnObserver<T>(s, w, source, nonBlocking);
        // The downstream receives its subscription before the upstream is subscribed, so it may
        // call request while nothing exists to forward to; the requested counter covers that gap.
        s.onSubscribe(sos);

        // Subscribing to the upstream happens in run, on the worker's thread.
        w.schedule(sos);
    }

    /**
     * The inherited Thread reference holds the thread that ran run, and requestUpstream compares
     * the current thread against it.
     */
    public static final class SubscribeOnObserver<T>
            extends AtomicReference<Thread>
            implements ValueSource<T>, Subscription, Runnable {

        private static final long serialVersionUID = 8094547886072529208L;
        public final ValueObserver<? super T> downstream;

        public final Scheduler2.Worker worker;

        public final AtomicReference<Subscription> upstream;

        public final AtomicLong requested;

        public final boolean nonBlocking;

        public UpstreamSource<T> source;

        public SubscribeOnObserver(ValueObserver<? super T> actual, Scheduler2.Worker worker, UpstreamSource<T> source, boolean nonBlocking) {
            this.downstream = actual;
            this.worker = worker;
            this.source = source;
            this.upstream = new AtomicReference<Subscription>();
            this.requested = new AtomicLong();
            this.nonBlocking = !nonBlocking;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.g(this.upstream, s)) {
                // getAndSet(0) hands each pending amount to only one forwarder, even when request
                // and onSubscribe run at the same time.
                long r = requested.getAndSet(0L);
                if (r != 0L) {
                    requestUpstream(r, s);
                }
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.i(n)) {
                Subscription s = upstream.get();
                if (s != null) {
                    requestUpstream(n, s);
                } else {
                    BackpressureHelper.a(requested, n);
                    // The upstream is read again after recording the amount: if onSubscribe set it
                    // in between and had already drained the counter, this amount would otherwise
                    // stay unforwarded.
                    s = upstream.get();
                    if (s != null) {
                        long r = requested.getAndSet(0L);
                        if (r != 0L) {
                            requestUpstream(r, s);
                        }
                    }
                }
            }
        }

        public void requestUpstream(long n, Subscription s) {
            // The request goes straight through when the nonBlocking field is true or the caller
            // is the thread that ran run; otherwise it is queued on the worker as an
            // UpstreamRequest.
            if (nonBlocking || Thread.currentThread() == get()) {
                s.request(n);
            } else {
                worker.schedule(new UpstreamRequest(s, n));
            }
        }

        @Override
        public void cancel() {
            SubscriptionHelper.a(upstream);
            worker.dispose();
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
            worker.dispose();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
            worker.dispose();
        }

        @Override
        public void run() {
            // The thread is stored before subscribing, so requests made synchronously during
            // subscribe on this thread go straight to the upstream.
            lazySet(Thread.currentThread());
            UpstreamSource<T> src = source;
            // Clearing the field means the observer no longer references the source after
            // subscribing.
            source = null;
            src.subscribe(this);
        }

        /**
         * Carries one request amount to be made on the worker's thread.
         */
        public static final class UpstreamRequest implements Runnable {
            public final Subscription upstream;
            public final long amount;

            public UpstreamRequest(Subscription upstream, long amount) {
                this.upstream = upstream;
                this.amount = amount;
            }

            @Override
            public void run() {
                upstream.request(amount);
            }
        }
    }
}
