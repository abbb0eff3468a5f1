/*
 * Runs Runnables on one scheduled executor built from the given thread factory, passing each
 * through HookUtils.decorate and returning a handle that is given the executor's Future. The
 * volatile disposed flag makes scheduleDirect return EmptyComponent.INSTANCE once the worker is
 * stopped. scheduleActual, scheduleNow and schedulePeriodically do not read the flag; they react
 * only to the executor rejecting work, which they report through HookUtils.onError. dispose and
 * shutdown both check and set the same flag, so whichever runs first stops the executor and the
 * other then does nothing.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ExecutorScheduler extends TaskScheduler.Worker {

    public final ScheduledExecutorService executor;
    /**
     * Set to true by dispose or shutdown and never reset here; volatile so a scheduling thread
     * sees the change without locking.
     */
    public volatile boolean disposed;

    /**
     * The executor belongs to this worker, and dispose and shutdown are the only calls here that
     * stop it.
     */
    public ExecutorScheduler(ThreadFactory factory) {
        this.executor = ExecutorFactory.newPurgeExecutor(factory);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public Disposable scheduleDirect(Runnable runnable) {
        // A delay of 0 takes the submit branch of scheduleActual, so the null unit is never read.
        return this.scheduleDirect(runnable, 0L, null);
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (this.disposed) {
            return EmptyComponent.INSTANCE;
        } else {
            // With no parent, the returned handle is the only thing that tracks the task.
            return this.scheduleActual(run, delay, unit, null);
        }
    }

    @Override
    public void dispose() {
        if (!this.disposed) {
            this.disposed = true;
            // Unlike shutdown, shutdownNow also drops queued tasks and interrupts running ones.
            this.executor.shutdownNow();
        }
    }

    public ScheduledRunnable scheduleActual(Runnable run, long delay,
                                            TimeUnit unit, TaskComposite parent) {
        Runnable decoratedRun = HookUtils.decorate(run);
        ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, parent);

        // When the parent refuses the task, it is returned without reaching the executor and
        // without a future set.
        if (parent != null && !parent.add(sr)) {
            return sr;
        }

        Future<?> f;
        try {
            if (delay <= 0L) {
                // The cast selects the Callable overload of submit, so the ScheduledRunnable
                // itself runs as a Callable.
                f = this.executor.submit((Callable) sr);
            } else {
                f = this.executor.schedule((Callable) sr, delay, unit);
            }
            sr.setFuture(f);
        } catch (RejectedExecutionException ex) {
            // Removing the task from the parent means a rejected task does not stay registered
            // there.
            if (parent != null) {
                parent.remove(sr);
            }
            HookUtils.onError(ex);
        }

        // After a rejection the caller still gets this handle, but it has no future, rather than
        // the shared empty component.
        return sr;
    }


    public Disposable scheduleNow(Runnable run, long delay, TimeUnit unit) {
        Runnable decoratedRun = HookUtils.decorate(run);
        ImmediateTask task = new ImmediateTask(decoratedRun);
        Future<?> f;
        try {
            if (delay <= 0L) {
                f = this.executor.submit(task);
            } else {
                f = this.executor.schedule(task, delay, unit);
            }
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            // Unlike scheduleActual, a rejection here yields the shared empty handle instead of
            // the task.
            HookUtils.onError(ex);
            return EmptyComponent.INSTANCE;
        }
    }


    public Disposable schedulePeriodically(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = HookUtils.decorate(runnable);
        // 周期不大于0时不能使用scheduleAtFixedRate
        if (period <= 0L) {
            // The task is sent through submit or schedule like a one-shot task and is also handed
            // the executor reference.
            CancellableTask task = new CancellableTask(decoratedRun, executor);
            Future<?> f;
            try {
                f = initialDelay <= 0L ? this.executor.submit(task) : this.executor.schedule(task, initialDelay, unit);
                task.setRunnerFuture(f);
                return task;
            } catch (RejectedExecutionException ex) {
                HookUtils.onError(ex);
                return EmptyComponent.INSTANCE;
            }
        }
        PeriodicTask task = new PeriodicTask(decoratedRun);
        try {
            // With a positive period the executor repeats the task at a fixed rate; for example,
            // initialDelay 0 and period 5 seconds start runs at 0, 5 and 10 seconds.
            Future<?> f = this.executor.scheduleAtFixedRate(task, initialDelay, period, unit);
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            HookUtils.onError(ex);
            return EmptyComponent.INSTANCE;
        }
    }


    public void shutdown() {
        if (!this.disposed) {
            this.disposed = true;
            // Unlike dispose, this refuses new submissions but does not interrupt work that is
            // already running.
            this.executor.shutdown();
        }
    }
}
