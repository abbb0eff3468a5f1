/*
 * Schedules runnables on one ScheduledExecutorService per scheduler, created in the constructor by
 * ExecutorFactory.newPurgeExecutor and held in an AtomicReference. Direct calls pass each runnable
 * through HookUtils.onSchedule, wrap it in a task that receives its Future, and return that task
 * as the Disposable. Workers share the scheduler's executor but track their own tasks in a
 * CompositeDisposable, so disposing a worker disposes everything it scheduled. Every scheduling
 * path catches RejectedExecutionException, reports it through HookUtils.onError and returns
 * EmptyComponent.INSTANCE.
 */
package app.core;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scheduler that executes tasks on a single shared thread.
 */
public final class SingleScheduler extends Scheduler2 {
    public static final NamedThreadFactory2 singlePriorityFactory;
    public static final ScheduledExecutorService shutdownPool;

    static {
        // Shut down as soon as it is created, so any task submitted to it is rejected.
        shutdownPool = Executors.newScheduledThreadPool(0);
        shutdownPool.shutdown();
        // Priority comes from the system property rx2.single-priority, defaulting to
        // NORM_PRIORITY, clamped to MIN_PRIORITY..MAX_PRIORITY: a value of 15 becomes 10.
        int prio = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Integer.getInteger(
                "rx2.single-priority", Thread.NORM_PRIORITY)));
        singlePriorityFactory = new NamedThreadFactory2("RxSingleScheduler", prio, true);
    }

    public final ThreadFactory threadFactory;

    public final AtomicReference<ScheduledExecutorService> scheduledExecutor;

    /**
     * Creates a scheduler using the default factory.
     */
    public SingleScheduler() {
        this(singlePriorityFactory);
    }

    /**
     * Creates a scheduler using the provided factory.
     * @param threadFactory the factory to use, not null
     */
    public SingleScheduler(ThreadFactory threadFactory) {
        this.scheduledExecutor = new AtomicReference<ScheduledExecutorService>();
        this.threadFactory = threadFactory;
        // The executor is created eagerly, so a scheduler holds a live executor from construction
        // on.
        scheduledExecutor.lazySet(createExecutor(threadFactory));
    }

    public static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return ExecutorFactory.newPurgeExecutor(threadFactory);
    }

    @Override
    public Worker createWorker() {
        // Each worker gets the executor current at the time it is created.
        return new SingleWorker(scheduledExecutor.get());
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        ImmediateTask task = new ImmediateTask(HookUtils.onSchedule(run));

        try {
            Future<?> future;
            // A zero or negative delay submits the task to run as soon as possible instead of
            // scheduling it.
            if (delay <= 0) {
                future = scheduledExecutor.get().submit(task);
            } else {
                future = scheduledExecutor.get().schedule(task, delay, unit);
            }
            // The returned task is given its Future before being handed out.
            task.setFuture(future);
            return task;
        } catch (RejectedExecutionException ex) {
            HookUtils.onError(ex);
            return EmptyComponent.INSTANCE;
        }
    }

    @Override
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = HookUtils.onSchedule(run);

        // scheduleAtFixedRate rejects a non-positive period with IllegalArgumentException, so this
        // case instead starts a CancellableTask bound to the executor with a single submit or
        // schedule.
        if (period <= 0L) {
            ScheduledExecutorService exec = scheduledExecutor.get();
            CancellableTask task = new CancellableTask(decoratedRun, exec);
            try {
                task.setFirst(initialDelay <= 0 ? exec.submit(task) : exec.schedule(task, initialDelay, unit));
                return task;
            } catch (RejectedExecutionException ex) {
                HookUtils.onError(ex);
                return EmptyComponent.INSTANCE;
            }
        }

        PeriodicTask task = new PeriodicTask(decoratedRun);

        try {
            ScheduledFuture<?> f = scheduledExecutor.get().scheduleAtFixedRate(task, initialDelay, period, unit);
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            HookUtils.onError(ex);
            return EmptyComponent.INSTANCE;
        }
    }

    public static final class SingleWorker extends Scheduler2.Worker {
        public final CompositeDisposable tasks;

        public final ScheduledExecutorService executor;

        /**
         * Volatile so a dispose on one thread is seen by schedule2 on another.
         */
        public volatile boolean disposed;

        public SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public void dispose() {
            // The flag makes repeated dispose calls dispose the task set only once.
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public Disposable schedule2(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return EmptyComponent.INSTANCE;
            }

            Runnable decoratedRun = HookUtils.onSchedule(run);

            // The runnable is registered in tasks before submission, so disposing the worker
            // reaches it even before it has run.
            ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, tasks);
            tasks.add(sr);

            try {
                Future<?> f;
                if (delay <= 0) {
                    // The cast selects the Callable overloads of submit and schedule.
                    f = executor.submit((Callable<Object>)sr);
                } else {
                    f = executor.schedule((Callable<Object>)sr, delay, unit);
                }
                sr.setFuture(f);
            } catch (RejectedExecutionException ex) {
                // A rejection disposes the whole worker, not just this task, so later schedule2
                // calls return the empty disposable.
                dispose();
                HookUtils.onError(ex);
                return EmptyComponent.INSTANCE;
            }

            return sr;
        }
    }
}
