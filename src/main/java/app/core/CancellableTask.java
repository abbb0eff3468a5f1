/*
 * Repeats a Runnable on an ExecutorService: each call() runs it once, resubmits itself and records
 * the returned Future as the waiter, until disposal or a thrown error. Two AtomicReference slots
 * hold the runner and waiter futures; dispose swaps both to the shared CANCELLED_FUTURE sentinel,
 * and the set methods then cancel any future that arrives later. Cancellation interrupts only when
 * the caller is not the thread currently running the task.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a task on an executor and cancels its pending futures when disposed.
 */
public final class CancellableTask implements Callable<Void>, Disposable {

    /**
     * Compared by identity only; its presence in the runner slot is what isDisposed reports.
     */
    public static final FutureTask<Void> CANCELLED_FUTURE = new FutureTask<Void>(NoOpActions.RUNNABLE, null);

    public final Runnable task;

    public final AtomicReference<Future<?>> runnerFuture;

    public final AtomicReference<Future<?>> waiterFuture;

    public final ExecutorService executor;

    public Thread runnerThread;

    public CancellableTask(Runnable task, ExecutorService executor) {
        this.task = task;
        this.runnerFuture = new AtomicReference<Future<?>>();
        this.waiterFuture = new AtomicReference<Future<?>>();
        this.executor = executor;
    }

    @Override
    public boolean isDisposed() {
        return runnerFuture.get() == CANCELLED_FUTURE;
    }

    @Override
    public Void call() throws Exception {
        runnerThread = Thread.currentThread();
        try {
            task.run();
            // Rescheduling happens only after the task returns normally; a throw from the task or
            // from submit skips it and goes to RxPlugins, ending the repetition.
            Future<?> f = executor.submit(this);
            setWaiterFuture(f);
            runnerThread = null;
        } catch (Throwable e) {
            runnerThread = null;
            RxPlugins.onError(e);
        }
        return null;
    }

    public void setRunnerFuture(Future<?> runner) {
        for (; ; ) {
            Future<?> current = runnerFuture.get();

            if (current == CANCELLED_FUTURE) {
                // Lost the race with dispose: the incoming future is cancelled at once instead of
                // being stored.
                runner.cancel(runnerThread != Thread.currentThread());
                return;
            }

            if (runnerFuture.compareAndSet(current, runner)) {
                return;
            }
        }
    }

    public void setWaiterFuture(Future<?> waiter) {
        for (; ; ) {
            Future<?> current = waiterFuture.get();

            if (current == CANCELLED_FUTURE) {
                waiter.cancel(runnerThread != Thread.currentThread());
                return;
            }

            if (waiterFuture.compareAndSet(current, waiter)) {
                return;
            }
        }
    }

    @Override
    public void dispose() {
        Future<?> current = runnerFuture.getAndSet(CANCELLED_FUTURE);
        if (current != null && current != CANCELLED_FUTURE) {
            current.cancel(runnerThread != Thread.currentThread());
        }

        current = waiterFuture.getAndSet(CANCELLED_FUTURE);
        if (current != null && current != CANCELLED_FUTURE) {
            current.cancel(runnerThread != Thread.currentThread());
        }
    }
}
