/*
 * Moves the subscription to an upstream source onto a Scheduler2 thread. subscribeActual gives the
 * downstream a SubscribeOnObserver at once. It then schedules a SubscribeTask that subscribes the
 * source with that same observer, and signals from there pass straight through to the downstream.
 * The observer holds two disposables, the scheduled task's and the upstream's, and disposing it
 * releases both.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 使用 Scheduler2 计划对象调度 ApiService 观察者的订阅子类。
 *
 * @param <T> 观察者需要接收的结果类型。
 */
public final class ObservableSubscribeOn<T> extends UpstreamObservable<T, T> {
    public final Scheduler2 scheduler;

    public ObservableSubscribeOn(ApiService<T> source, Scheduler2 scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(ReactiveObserver<? super T> observer) {
        SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer);

        // Called before scheduling, so the downstream holds a disposable right away and can cancel
        // even before the task has run.
        observer.onSubscribe(parent);

        // The scheduled task's Disposable is stored in the observer itself, so dispose can cancel
        // a task that is still waiting to run.
        parent.setDisposable(scheduler.scheduleDirect(new SubscribeTask(parent)));
    }

    /**
     * 调度 Scheduler2 提交订阅任务的 Runnable 对象。
     */
    public final class SubscribeTask implements Runnable {
        public final SubscribeOnObserver<T> parent;

        public SubscribeTask(SubscribeOnObserver<T> parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            // Runs on the scheduler's thread, so the source's subscription work happens there and
            // not on the thread that called subscribe.
            source.subscribe(parent);
        }
    }

    /**
     * 实现原始 ReactiveObserver 观察者观察行为的 ReactiveObserver 类。
     *
     * @param <T> 观察者需要接收的结果类型。
     */
    public static final class SubscribeOnObserver<T>
            extends AtomicReference<Disposable> implements ReactiveObserver<T>, Disposable {
        private static final long                  serialVersionUID = 8094547886072529208L;
        public final         ReactiveObserver<? super T>    downstream;
        public final         AtomicReference<Disposable> upstream;

        public SubscribeOnObserver(ReactiveObserver<? super T> downstream) {
            this.downstream = downstream;
            this.upstream = new AtomicReference<Disposable>();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            DisposableHelper.replace(upstream, disposable);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable throwable) {
            downstream.onError(throwable);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public boolean isDisposed() {
            // Checks only the task reference held by this object, not the upstream reference.
            return DisposableHelper.isDisposed(get());
        }

        public void setDisposable(Disposable disposable) {
            DisposableHelper.replace(this, disposable);
        }

        @Override
        public void dispose() {
            // Disposes the upstream reference first, then the scheduled-task reference held in
            // this object.
            DisposableHelper.dispose(upstream);
            DisposableHelper.dispose(this);
        }
    }
}
