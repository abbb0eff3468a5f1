/*
 * Moves the signals of a single-value source onto a scheduler. Each upstream signal is stored in
 * the observer, and a task is scheduled whose run delivers it downstream. The observer is also the
 * Disposable handed downstream, and its atomic reference holds the upstream or scheduled-task
 * disposable.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class ObserveOnSingle<T> extends SourceAdapter<T, T> {

    public final Scheduler2 scheduler;

    public ObserveOnSingle(SingleSource2<T> source, Scheduler2 scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> s) {
        source.subscribe(new ObserveOnSingleObserver<>(s, scheduler));
    }

    public static final class ObserveOnSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable, Runnable {

        private static final long serialVersionUID = 8571289934935992137L;

        public final SingleObserver<? super T> downstream;
        public final Scheduler2 scheduler;
        /**
         * Stored before scheduling and cleared in run, so run on the scheduler's thread reads what
         * the signal left.
         */
        public T value;
        public Throwable error;

        public ObserveOnSingleObserver(SingleObserver<? super T> s, Scheduler2 scheduler) {
            this.downstream = s;
            this.scheduler = scheduler;
        }

        @Override
        public boolean a() {
            return DisposableHelper.c(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.b(this);
        }

        @Override
        public void onComplete() {
            // Completion stores nothing; run treats the absence of both error and value as
            // completion.
            DisposableHelper.d(this, scheduler.schedule(this));
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            DisposableHelper.d(this, scheduler.schedule(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.d(this, scheduler.schedule(this));
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Downstream receives this wrapper rather than the upstream disposable, so disposal
            // goes through this object.
            if (DisposableHelper.i(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void run() {
            // The error is checked first; a null value without an error means completion, so a
            // null success value would reach downstream as onComplete.
            Throwable ex = error;
            if (ex != null) {
                error = null;
                downstream.onError(ex);
            } else {
                T v = value;
                if (v != null) {
                    value = null;
                    downstream.onSuccess(v);
                } else {
                    downstream.onComplete();
                }
            }
        }
    }
}
