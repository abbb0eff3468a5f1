package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Function5;
import io.reactivex.internal.functions.Functions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Predicate;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

/**
 * The app's stream of values: a subclass says in subscribeActual how it signals an observer; the
 * factories and operators are RxJava 2's, run on this stream and handed back as an Observable.
 * Schedulers are RxJava's (io.reactivex.Scheduler).
 */
public abstract class Observable<T> implements ApiService<T> {

    /**
     * Given by toFlowable and its namesakes: LATEST lets a slow observeOn keep only the newest
     * value, the way RxJava's Flowable does.
     */
    BackpressureStrategy backpressure;

    protected abstract void subscribeActual(ReactiveObserver<? super T> observer);

    @Override
    public final void subscribe(ReactiveObserver<? super T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    // ---- the bridge to RxJava ----

    /**
     * This stream as an RxJava observable.
     */
    public final io.reactivex.Observable<T> toRx() {
        if (this instanceof RxBacked) {
            return io.reactivex.Observable.wrap(((RxBacked<T>) this).source);
        }
        return io.reactivex.Observable.unsafeCreate(observer -> subscribe(new ToRxObserver<>(observer)));
    }

    @SuppressWarnings("unchecked")
    static <T> io.reactivex.ObservableSource<T> toRx(ApiService<? extends T> source) {
        if (source instanceof Observable) {
            return ((Observable<T>) source).toRx();
        }
        return observer -> source.subscribe(new ToRxObserver<>(observer));
    }

    /**
     * An RxJava source as an Observable.
     */
    public static <T> Observable<T> fromRx(io.reactivex.ObservableSource<T> source) {
        return new RxBacked<>(source);
    }

    private <R> Observable<R> next(io.reactivex.ObservableSource<R> source) {
        Observable<R> result = fromRx(source);
        result.backpressure = backpressure;
        return result;
    }

    // ---- factories ----

    public static <T> Observable<T> create(EmitterSource<T> source) {
        return fromRx(io.reactivex.Observable.create(emitter -> source.subscribe(new EmitterBridge<>(emitter))));
    }

    public static <T> Observable<T> fromCallable(Callable<? extends T> callable) {
        return fromRx(io.reactivex.Observable.fromCallable(callable));
    }

    /**
     * Runs the action for each subscription and completes without a value.
     */
    public static <T> Observable<T> fromAction(Action action) {
        return fromRx(io.reactivex.Observable.<T>empty().doOnSubscribe(d -> action.run()));
    }

    public static <T> Observable<T> just(T value) {
        return fromRx(io.reactivex.Observable.just(value));
    }

    public static <T> Observable<T> error(Throwable throwable) {
        return fromRx(io.reactivex.Observable.error(throwable));
    }

    public static <T> Observable<T> empty() {
        return fromRx(io.reactivex.Observable.empty());
    }

    public static <T> Observable<T> defer(Callable<? extends ApiService<? extends T>> supplier) {
        return fromRx(io.reactivex.Observable.defer(() -> toRx(supplier.call())));
    }

    public static Observable<Long> timer(long delay, TimeUnit unit) {
        return fromRx(io.reactivex.Observable.timer(delay, unit));
    }

    public static Observable<Long> timer(long delay, TimeUnit unit, Scheduler scheduler) {
        return fromRx(io.reactivex.Observable.timer(delay, unit, scheduler));
    }

    public static Observable<Long> interval(long period, TimeUnit unit) {
        return fromRx(io.reactivex.Observable.interval(period, unit));
    }

    public static Observable<Long> interval(long initialDelay, long period, TimeUnit unit) {
        return fromRx(io.reactivex.Observable.interval(initialDelay, period, unit));
    }

    public static Observable<Long> interval(long period, TimeUnit unit, Scheduler scheduler) {
        return fromRx(io.reactivex.Observable.interval(period, unit, scheduler));
    }

    public static <T1, T2, R> Observable<R> combineLatest(ApiService<? extends T1> source1, ApiService<? extends T2> source2,
                                                          BiFunction<? super T1, ? super T2, ? extends R> combiner) {
        return fromRx(io.reactivex.Observable.combineLatest(toRx(source1), toRx(source2), combiner::apply));
    }

    public static <T1, T2, T3, R> Observable<R> combineLatest(ApiService<? extends T1> source1, ApiService<? extends T2> source2,
                                                              ApiService<? extends T3> source3,
                                                              Function3<? super T1, ? super T2, ? super T3, ? extends R> combiner) {
        return fromRx(io.reactivex.Observable.combineLatest(toRx(source1), toRx(source2), toRx(source3), combiner));
    }

    public static <T1, T2, T3, T4, R> Observable<R> combineLatest(ApiService<? extends T1> source1, ApiService<? extends T2> source2,
                                                                  ApiService<? extends T3> source3, ApiService<? extends T4> source4,
                                                                  Function4<? super T1, ? super T2, ? super T3, ? super T4, ? extends R> combiner) {
        return fromRx(io.reactivex.Observable.combineLatest(toRx(source1), toRx(source2), toRx(source3), toRx(source4), combiner));
    }

    public static <T1, T2, T3, T4, T5, R> Observable<R> combineLatest(ApiService<? extends T1> source1, ApiService<? extends T2> source2,
                                                                      ApiService<? extends T3> source3, ApiService<? extends T4> source4,
                                                                      ApiService<? extends T5> source5,
                                                                      Function5<? super T1, ? super T2, ? super T3, ? super T4, ? super T5, ? extends R> combiner) {
        return fromRx(io.reactivex.Observable.combineLatest(toRx(source1), toRx(source2), toRx(source3), toRx(source4), toRx(source5), combiner));
    }

    /**
     * Combines the latest value of every source once each has given one; the combiner gets them
     * in the order of the list.
     */
    public static <T, R> Observable<R> combineLatest(Iterable<? extends ApiService<? extends T>> sources,
                                                     Function<? super Object[], ? extends R> combiner) {
        List<io.reactivex.ObservableSource<? extends T>> list = new ArrayList<>();
        for (ApiService<? extends T> source : sources) {
            list.add(toRx(source));
        }
        return fromRx(io.reactivex.Observable.combineLatest(list, combiner::apply));
    }

    public static <T1, T2, R> Observable<R> zip(ApiService<? extends T1> source1, ApiService<? extends T2> source2,
                                                BiFunction<? super T1, ? super T2, ? extends R> zipper) {
        return fromRx(io.reactivex.Observable.zip(toRx(source1), toRx(source2), zipper::apply));
    }

    // ---- operators ----

    public final <R> Observable<R> map(Function<? super T, ? extends R> mapper) {
        return next(toRx().map(mapper::apply));
    }

    public final <R> Observable<R> flatMap(Function<? super T, ? extends ApiService<? extends R>> mapper) {
        return next(toRx().flatMap(value -> toRx(mapper.apply(value))));
    }

    public final Observable<T> filter(Predicate<? super T> predicate) {
        return next(toRx().filter(predicate::test));
    }

    public final Observable<T> take(long count) {
        return next(toRx().take(count));
    }

    public final Observable<T> skip(long count) {
        return next(toRx().skip(count));
    }

    public final Observable<T> distinctUntilChanged() {
        return next(toRx().distinctUntilChanged());
    }

    public final Observable<T> delay(long delay, TimeUnit unit) {
        return next(toRx().delay(delay, unit));
    }

    public final Observable<T> debounce(long timeout, TimeUnit unit) {
        return next(toRx().debounce(timeout, unit));
    }

    public final Observable<T> debounce(long timeout, TimeUnit unit, Scheduler scheduler) {
        return next(toRx().debounce(timeout, unit, scheduler));
    }

    public final Observable<T> timeout(long timeout, TimeUnit unit) {
        return next(toRx().timeout(timeout, unit));
    }

    public final Observable<T> retry() {
        return next(toRx().retry());
    }

    public final Observable<T> retry(long times) {
        return next(toRx().retry(times));
    }

    public final Observable<T> share() {
        return next(toRx().share());
    }

    /**
     * A stream that hands late observers the last bufferSize values; it starts when connected.
     */
    public final SharedObservable<T> replay(int bufferSize) {
        return new SharedObservable<>(toRx().replay(bufferSize));
    }

    public final Observable<T> cache() {
        return next(toRx().cache());
    }

    /**
     * This stream unchanged: the Observable is already the stream type the callers hold.
     */
    public final Observable<T> toObservable() {
        return this;
    }

    public final Observable<T> doOnNext(Consumer<? super T> onNext) {
        return next(toRx().doOnNext(onNext::accept));
    }

    public final Observable<T> doOnError(Consumer<? super Throwable> onError) {
        return next(toRx().doOnError(onError::accept));
    }

    public final Observable<T> doFinally(Action onFinally) {
        return next(toRx().doFinally(onFinally::run));
    }

    public final Observable<T> onErrorResumeNext(Function<? super Throwable, ? extends ApiService<? extends T>> resume) {
        return next(toRx().onErrorResumeNext(error -> {
            return toRx(resume.apply(error));
        }));
    }

    public final Observable<T> subscribeOn(Scheduler scheduler) {
        return next(toRx().subscribeOn(scheduler));
    }

    /**
     * With LATEST backpressure (toFlowable) only the newest value waits for a slow observer;
     * otherwise every value is queued.
     */
    public final Observable<T> observeOn(Scheduler scheduler) {
        if (backpressure == BackpressureStrategy.LATEST) {
            return next(toRx().toFlowable(BackpressureStrategy.LATEST).observeOn(scheduler, false, 1).toObservable());
        }
        return next(toRx().observeOn(scheduler));
    }

    public final <R> Observable<R> compose(Transformer<T, R> transformer) {
        return fromRx(toRx(transformer.apply(this)));
    }

    /**
     * Marks the stream for backpressure: with LATEST, a later observeOn keeps only the newest
     * value while the observer is busy.
     */
    public final Observable<T> toFlowable(BackpressureStrategy mode) {
        Observable<T> result = fromRx(toRx());
        result.backpressure = mode;
        return result;
    }

    public final Observable<T> onBackpressure(BackpressureStrategy mode) {
        return toFlowable(mode);
    }

    public final Observable<T> withBackpressure(BackpressureStrategy mode) {
        return toFlowable(mode);
    }

    /**
     * Waits for the first value and returns it; an error is thrown.
     */
    public final T blockingFirst() {
        return toRx().blockingFirst();
    }

    // ---- subscribing ----

    public final Disposable subscribe() {
        return Disposable.from(toRx().subscribe());
    }

    public final Disposable subscribe(Consumer<? super T> onNext) {
        return Disposable.from(toRx().subscribe(onNext::accept));
    }

    public final Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return Disposable.from(toRx().subscribe(onNext::accept, onError::accept));
    }

    public final Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        return Disposable.from(toRx().subscribe(onNext::accept, onError::accept, onComplete::run, Functions.emptyConsumer()));
    }

    public final Disposable subscribeWithError(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError);
    }

    /**
     * Subscribes the observer and returns it, so a disposable observer can be kept.
     */
    public final <E extends ReactiveObserver<? super T>> E subscribeWith(E observer) {
        subscribe(observer);
        return observer;
    }

    /**
     * Turns one stream into another, mostly to set its schedulers (see RxSchedulers).
     */
    public interface Transformer<U, D> {
        ApiService<D> apply(Observable<U> upstream);
    }

    /**
     * An Observable whose signals come from an RxJava source.
     */
    static final class RxBacked<T> extends Observable<T> {
        final io.reactivex.ObservableSource<T> source;

        RxBacked(io.reactivex.ObservableSource<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(ReactiveObserver<? super T> observer) {
            source.subscribe(new FromRxObserver<>(observer));
        }
    }

    /**
     * Hands an RxJava observer's signals to an app observer.
     */
    static final class FromRxObserver<T> implements io.reactivex.Observer<T> {
        final ReactiveObserver<? super T> downstream;

        FromRxObserver(ReactiveObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            downstream.onSubscribe(Disposable.from(d));
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }

    /**
     * Hands an app stream's signals to an RxJava observer.
     */
    static final class ToRxObserver<T> implements ReactiveObserver<T> {
        final io.reactivex.Observer<? super T> downstream;

        ToRxObserver(io.reactivex.Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }

    /**
     * The emitter that create's source gets, over RxJava's emitter.
     */
    static final class EmitterBridge<T> implements ErrorAwareObserver<T> {
        final io.reactivex.ObservableEmitter<T> emitter;

        EmitterBridge(io.reactivex.ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(T value) {
            emitter.onNext(value);
        }

        @Override
        public void onError(Throwable error) {
            emitter.onError(error);
        }

        @Override
        public void onComplete() {
            emitter.onComplete();
        }

        @Override
        public boolean handleError(Throwable throwable) {
            return emitter.tryOnError(throwable);
        }

        @Override
        public boolean isDisposed() {
            return emitter.isDisposed();
        }
    }
}
