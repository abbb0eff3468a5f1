/*
 * Emits an increasing count (0, 1, 2 and so on) to each subscriber on a periodic schedule. Each
 * subscription gets its own TimerEmitter, which is both the scheduled task and the Disposable
 * handed to the observer. The emitter holds the scheduling resource, and disposing it disposes
 * that resource and stops further emissions.
 */
package app.core;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerObservable extends Observable<Long> {
    public final long initialDelay;
    public final long period;
    public final TimeUnit unit;
    public final Scheduler scheduler;

    public TimerObservable(long initialDelay, long period, TimeUnit unit, Scheduler scheduler) {
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super Long> observer) {
        TimerEmitter timerEmitter = new TimerEmitter(observer);
        // onSubscribe comes before any scheduling, so the observer can dispose before the first
        // tick.
        observer.onSubscribe(timerEmitter);
        Scheduler scheduler = this.scheduler;
        // On a trampoline scheduler, a worker is created, held as the resource and scheduled
        // periodically. Other schedulers use schedulePeriodicallyDirect and hold the Disposable it
        // returns.
        if (scheduler instanceof TrampolineScheduler) {
            Scheduler.Worker worker = scheduler.createWorker();
            timerEmitter.setResource(worker);
            worker.schedulePeriodically(timerEmitter, this.initialDelay, this.period, this.unit);
        } else {
            timerEmitter.setResource(scheduler.schedulePeriodicallyDirect(timerEmitter, this.initialDelay, this.period, this.unit));
        }
    }

    public static final class TimerEmitter extends AtomicReference<Disposable> implements Disposable, Runnable {
        private static final long serialVersionUID = 346773832286157679L;
        public final Observer<? super Long> downstream;
        /**
         * Next value to emit, starting at 0.
         */
        public long count;

        public TimerEmitter(Observer<? super Long> downstream) {
            this.downstream = downstream;
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }

        public void setResource(Disposable disposable) {
            DisposableHelper.setOnce(this, disposable);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void run() {
            // Runs after dispose emit nothing. Otherwise the current count is sent and then
            // advanced; the third run, for example, emits 2 and leaves count at 3.
            if (get() != DisposableHelper.DISPOSED) {
                Observer<? super Long> observer = this.downstream;
                long current = this.count;
                this.count = 1 + current;
                observer.onNext(Long.valueOf(current));
            }
        }
    }
}
