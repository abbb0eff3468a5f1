package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import common.BiCallback;
import core.ValueCallback2;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

/**
 * The schedulers, scheduler pairs (for compose) and ready-made observers that the app's streams
 * use. The pairs and observers work on the app's Observable and on RxJava's alike. An observer
 * built from callbacks hands its values and errors to them on the main thread (its callers
 * subscribe on io or background and then touch views), except createObserver, resultObserver,
 * nextObserver, consumer(onNext, onError), toConsumer and toObserver, whose callers observe on
 * io (the file cache, whose result the main thread may wait for), on a looper of their own or
 * don't mind the thread. An observer without an error callback logs the error instead of
 * crashing.
 */
public final class RxSchedulers {
    private static final String TAG = "RxSchedulers";
    private static final String ON_SUBSCRIBE = "onSubscribe";

    private RxSchedulers() {
    }

    // ---- schedulers ----

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler getIoScheduler() {
        return Schedulers.io();
    }

    /**
     * For short work off the main thread.
     */
    public static Scheduler background() {
        return Schedulers.computation();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler mainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    // ---- scheduler pairs, for compose ----

    /**
     * Work on the io pool, results on the main thread.
     */
    public static <T> SchedulerTransformer<T> applySchedulers() {
        return new SchedulerTransformer<>(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    public static <T> SchedulerTransformer<T> ioToMain() {
        return applySchedulers();
    }

    public static <T> SchedulerTransformer<T> applyIoSchedulers() {
        return applySchedulers();
    }

    public static <T> SchedulerTransformer<T> mainTransformer() {
        return applySchedulers();
    }

    /**
     * Work and results on the io pool, for chains that end in more background work.
     */
    public static <T> SchedulerTransformer<T> ioScheduler() {
        return new SchedulerTransformer<>(Schedulers.io(), Schedulers.io());
    }

    public static <T> SchedulerTransformer<T> ioSchedulers() {
        return ioScheduler();
    }

    public static <T> SchedulerTransformer<T> querySchedulers() {
        return ioScheduler();
    }

    /**
     * Work on the io pool; results on whichever thread gives them.
     */
    public static <T> SchedulerTransformer<T> ioTransformer() {
        return new SchedulerTransformer<>(Schedulers.io(), null);
    }

    // ---- observers ----

    /**
     * Takes every signal and does nothing with it; errors are logged.
     */
    public static <T> StreamObserver<T> emptyObserver() {
        return new StreamObserver<>(null, null, null, null, false);
    }

    public static <T> StreamObserver<T> ignoreObserver() {
        return emptyObserver();
    }

    public static <T> StreamObserver<T> emptySubscriber() {
        return emptyObserver();
    }

    public static <T> StreamObserver<T> observer(Consumer<? super T> onNext) {
        return new StreamObserver<>(onNext, null, null, null, true);
    }

    public static <T> StreamObserver<T> observer(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new StreamObserver<>(onNext, onError, null, null, true);
    }

    public static <T> StreamObserver<T> observer(Consumer<? super T> onNext, IndexedValueListener<? super Disposable, String> onSubscribe) {
        return new StreamObserver<>(onNext, null, onSubscribe, null, true);
    }

    public static <T> StreamObserver<T> observer(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                                                 IndexedValueListener<? super Disposable, String> onSubscribe) {
        return new StreamObserver<>(onNext, onError, onSubscribe, null, true);
    }

    public static <T> StreamObserver<T> observer(ReactiveObserver<? super T> observer) {
        return wrap(observer);
    }

    public static <T> StreamObserver<T> createObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new StreamObserver<>(onNext, onError, null, null, false);
    }

    public static <T> StreamObserver<T> createObserver(Consumer<? super T> onNext, IndexedValueListener<? super Disposable, String> onSubscribe) {
        return new StreamObserver<>(onNext, null, onSubscribe, null, false);
    }

    public static <T> StreamObserver<T> createObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                                                       IndexedValueListener<? super Disposable, String> onSubscribe) {
        return new StreamObserver<>(onNext, onError, onSubscribe, null, false);
    }

    public static <T> StreamObserver<T> createObserver(ResultCallback3<? super T> onNext, ValueCallback2<? super Disposable, String> onSubscribe) {
        return new StreamObserver<>(onNext::onResult, null, onSubscribe::onResult, null, false);
    }

    public static <T> StreamObserver<T> subscribeSafely(Consumer<? super T> onNext, IndexedValueListener<? super Disposable, String> onSubscribe) {
        return observer(onNext, onSubscribe);
    }

    public static <T> StreamObserver<T> observerWithDisposable(Consumer<? super T> onNext, IndexedValueListener<? super Disposable, String> onSubscribe) {
        return observer(onNext, onSubscribe);
    }

    public static <T> StreamObserver<T> observerWithSubscribe(Consumer<? super T> onNext, IndexedValueListener<? super Disposable, String> onSubscribe) {
        return observer(onNext, onSubscribe);
    }

    public static <T> StreamObserver<T> subscribeWithCallback(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                                                              BiCallback<? super Disposable, String> onSubscribe) {
        return observer(onNext, onError, onSubscribe::onCall);
    }

    public static <T> StreamObserver<T> observerWithError(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return observer(onNext, onError);
    }

    public static <T> StreamObserver<T> resultObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new StreamObserver<>(onNext, onError, null, null, false);
    }

    /**
     * Tells the callbacks each value and the error on the main thread: its caller shows them in views.
     */
    public static <T> StreamObserver<T> buildSubscriber(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new StreamObserver<>(onNext, onError, null, null, true);
    }

    public static <T> StreamObserver<T> consumer(Consumer<? super T> onNext) {
        return observer(onNext);
    }

    public static <T> StreamObserver<T> consumer(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new StreamObserver<>(onNext, onError, null, null, false);
    }

    public static <T> StreamObserver<T> subscriber(Consumer<? super T> onNext) {
        return observer(onNext);
    }

    public static <T> StreamObserver<T> subscriber(Consumer<? super T> onNext, IndexedValueListener<? super Disposable, String> onSubscribe) {
        return observer(onNext, onSubscribe);
    }

    public static <T> StreamObserver<T> subscriber(ResultCallback3<? super T> onNext, ResultCallback3<? super Throwable> onError) {
        return observer(onNext::onResult, onError::onResult);
    }

    public static <T> StreamObserver<T> nextObserver(Consumer<? super T> onNext) {
        return new StreamObserver<>(onNext, null, null, null, false);
    }

    public static <T> StreamObserver<T> onNextObserver(Consumer<? super T> onNext) {
        return observer(onNext);
    }

    public static <T> StreamObserver<T> simpleObserver(Consumer<? super T> onNext) {
        return observer(onNext);
    }

    public static <T> StreamObserver<T> fromConsumer(Consumer<? super T> onNext) {
        return observer(onNext);
    }

    public static <T> StreamObserver<T> toConsumer(Consumer<? super T> onNext) {
        return new StreamObserver<>(onNext, null, null, null, false);
    }

    public static <T> StreamObserver<T> wrapConsumer(Consumer<? super T> onNext) {
        return observer(onNext);
    }

    public static <T> StreamObserver<T> safeConsumer(Consumer<? super T> onNext) {
        return observer(onNext);
    }

    public static <T> StreamObserver<T> observerOf(Consumer<? super T> onNext) {
        return observer(onNext);
    }

    public static <T> StreamObserver<T> toObserver(Consumer<? super T> onNext) {
        return new StreamObserver<>(onNext, null, null, null, false);
    }

    public static <T> StreamObserver<T> toObserver(ResultCallback3<? super T> onNext) {
        return new StreamObserver<>(onNext::onResult, null, null, null, false);
    }

    public static <T> StreamObserver<T> callback(ResultCallback3<? super T> onNext) {
        return observer(onNext::onResult);
    }

    /**
     * Tells the callback each value on the main thread.
     */
    public static <T> StreamObserver<T> onMainThread(ResultCallback3<? super T> onNext) {
        return new StreamObserver<>(onNext::onResult, null, null, null, true);
    }

    public static <T> StreamObserver<T> mainThreadConsumer(Consumer<? super T> onNext) {
        return new StreamObserver<>(onNext, null, null, null, true);
    }

    /**
     * Hands every signal to the observer; an exception that the observer throws is logged rather
     * than breaking the stream's thread.
     */
    public static <T> StreamObserver<T> wrap(ReactiveObserver<? super T> observer) {
        return new StreamObserver<>(null, null, null, observer, false);
    }

    public static <T> StreamObserver<T> wrapObserver(ReactiveObserver<? super T> observer) {
        return wrap(observer);
    }

    public static <T> StreamObserver<T> safeObserver(ReactiveObserver<? super T> observer) {
        return wrap(observer);
    }

    public static <T> StreamObserver<T> bindObserver(ReactiveObserver<? super T> observer) {
        return wrap(observer);
    }

    public static <T> StreamObserver<T> observerOf(ReactiveObserver<? super T> observer) {
        return wrap(observer);
    }

    /**
     * Hands every signal to the observer on the main thread.
     */
    public static <T> StreamObserver<T> mainThread(ReactiveObserver<? super T> observer) {
        return new StreamObserver<>(null, null, null, observer, true);
    }

    public static <T> StreamObserver<T> mainThreadObserver(ReactiveObserver<? super T> observer) {
        return mainThread(observer);
    }

    public static <T> StreamObserver<T> applyMain(ReactiveObserver<? super T> observer) {
        return mainThread(observer);
    }

    /**
     * Work on one scheduler and results on another, for the app's streams and RxJava's.
     */
    public static final class SchedulerTransformer<T> implements Observable.Transformer<T, T>, ObservableTransformer<T, T> {
        private final Scheduler subscribeOn;
        private final Scheduler observeOn;

        SchedulerTransformer(Scheduler subscribeOn, Scheduler observeOn) {
            this.subscribeOn = subscribeOn;
            this.observeOn = observeOn;
        }

        @Override
        public Observable<T> apply(Observable<T> upstream) {
            Observable<T> result = upstream.subscribeOn(subscribeOn);
            return observeOn == null ? result : result.observeOn(observeOn);
        }

        @Override
        public io.reactivex.Observable<T> apply(io.reactivex.Observable<T> upstream) {
            io.reactivex.Observable<T> result = upstream.subscribeOn(subscribeOn);
            return observeOn == null ? result : result.observeOn(observeOn);
        }
    }

    /**
     * An observer of the app's streams and of RxJava's, built from callbacks or around another
     * observer. Disposing it disposes the subscription.
     */
    public static final class StreamObserver<T> implements ReactiveObserver<T>, io.reactivex.Observer<T>, Disposable {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final Consumer<? super T> onNext;
        private final Consumer<? super Throwable> onError;
        private final IndexedValueListener<? super Disposable, String> onSubscribe;
        private final ReactiveObserver<? super T> delegate;
        private final boolean onMainThread;
        private final AtomicReference<io.reactivex.disposables.Disposable> upstream = new AtomicReference<>();
        private volatile boolean disposed;

        StreamObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                       IndexedValueListener<? super Disposable, String> onSubscribe, ReactiveObserver<? super T> delegate,
                       boolean onMainThread) {
            this.onNext = onNext;
            this.onError = onError;
            this.onSubscribe = onSubscribe;
            this.delegate = delegate;
            this.onMainThread = onMainThread;
        }

        @Override
        public void onSubscribe(Disposable d) {
            upstream.set(d);
            if (disposed) {
                d.dispose();
                return;
            }
            if (onSubscribe != null) {
                onSubscribe.onValue(this, ON_SUBSCRIBE);
            }
            if (delegate != null) {
                deliver(() -> delegate.onSubscribe(this));
            }
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            onSubscribe(Disposable.from(d));
        }

        @Override
        public void onNext(T value) {
            if (disposed) {
                return;
            }
            deliver(() -> {
                if (disposed) {
                    return;
                }
                if (delegate != null) {
                    delegate.onNext(value);
                } else if (onNext != null) {
                    onNext.accept(value);
                }
            });
        }

        @Override
        public void onError(Throwable error) {
            if (disposed) {
                return;
            }
            deliver(() -> {
                if (delegate != null) {
                    delegate.onError(error);
                } else if (onError != null) {
                    onError.accept(error);
                } else {
                    AppLog.e(TAG, "stream error", error);
                }
            });
        }

        @Override
        public void onComplete() {
            if (disposed) {
                return;
            }
            deliver(() -> {
                if (delegate != null) {
                    delegate.onComplete();
                }
            });
        }

        @Override
        public void dispose() {
            disposed = true;
            io.reactivex.disposables.Disposable d = upstream.get();
            if (d != null) {
                d.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        private void deliver(Step step) {
            if (onMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                MAIN.post(() -> run(step));
            } else {
                run(step);
            }
        }

        private static void run(Step step) {
            try {
                step.run();
            } catch (Throwable e) {
                AppLog.e(TAG, "observer failed", e);
            }
        }

        private interface Step {
            void run() throws Exception;
        }
    }
}
