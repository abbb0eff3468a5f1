package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

/**
 * A stream of exactly one value or an error (RxJava's Single): the work of fromCallable or of a
 * created source runs once per subscriber, and its result is handed on, or turned into an
 * Observable of one value.
 */
public final class Single<T> {
    private final io.reactivex.Single<T> source;

    private Single(io.reactivex.Single<T> source) {
        this.source = source;
    }

    /**
     * The work a created Single runs for each subscriber: it signals through the emitter.
     */
    public interface Source<T> {
        void subscribe(Emitter<T> emitter) throws Exception;
    }

    public static <T> Single<T> create(Source<T> source) {
        return new Single<>(io.reactivex.Single.create(emitter -> source.subscribe(new Emitter<T>() {
            @Override
            public void onSuccess(T value) {
                emitter.onSuccess(value);
            }

            @Override
            public void onError(Throwable error) {
                emitter.tryOnError(error);
            }

            @Override
            public void setDisposable(Disposable disposable) {
                emitter.setDisposable(disposable);
            }
        })));
    }

    public static <T> Single<T> fromCallable(Callable<? extends T> callable) {
        return new Single<>(io.reactivex.Single.fromCallable(callable));
    }

    public static <T> Single<T> just(T value) {
        return new Single<>(io.reactivex.Single.just(value));
    }

    /**
     * Fails with a TimeoutException when no value came within the time.
     */
    public Single<T> timeout(long timeout, TimeUnit unit) {
        return new Single<>(source.timeout(timeout, unit));
    }

    public <R> Single<R> map(Function<? super T, ? extends R> mapper) {
        return new Single<>(source.map(mapper::apply));
    }

    public Single<T> doOnError(Consumer<? super Throwable> onError) {
        return new Single<>(source.doOnError(onError::accept));
    }

    public Single<T> subscribeOn(Scheduler scheduler) {
        return new Single<>(source.subscribeOn(scheduler));
    }

    public Single<T> observeOn(Scheduler scheduler) {
        return new Single<>(source.observeOn(scheduler));
    }

    /**
     * Runs the work once, for the first subscriber, and hands its result to every later one.
     */
    public Single<T> cache() {
        return new Single<>(source.cache());
    }

    public Observable<T> toObservable() {
        return Observable.fromRx(source.toObservable());
    }

    /**
     * This value as an Observable passed through the transformer (mostly to set its schedulers).
     */
    public <R> Observable<R> compose(Observable.Transformer<T, R> transformer) {
        return Observable.fromRx(Observable.toRx(transformer.apply(toObservable())));
    }

    /**
     * Waits for the value and returns it; an error is thrown.
     */
    public T blockingGet() {
        return source.blockingGet();
    }

    public Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return Disposable.from(source.subscribe(onSuccess::accept, onError::accept));
    }
}
