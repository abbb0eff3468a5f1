/*
 * Combines the most recent value from each of several sources into one array, passes a copy of it
 * to a combiner, and emits the result downstream once every source has produced at least one
 * value. subscribeActual collects the sources from the array or the iterable and completes at once
 * when there are none. Otherwise it builds a coordinator that subscribes one indexed inner
 * observer per source. The inner observers forward their signals to the coordinator, which updates
 * the shared latest array under its own lock and queues snapshots of it. The coordinator's
 * AtomicInteger counter lets only one thread at a time run the drain loop that calls the combiner
 * and emits downstream.
 */
package app.core;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.functions.Function;

public final class CombineLatest<T, R> extends Observable<R> {

    /**
     * Only one of sources and sourcesIterable is read: the array when it is non-null, otherwise
     * the iterable, which is walked again on every subscription.
     */
    public final ApiService<? extends T>[] sources;
    public final Iterable<? extends ApiService<? extends T>> sourcesIterable;
    /**
     * The combiner receives a fresh copy of the latest-values array, indexed in source order, and
     * a null result is treated as an error.
     */
    public final Function<? super Object[], ? extends R> combiner;
    /**
     * Passed unchanged to the coordinator's ValueQueue constructor.
     */
    public final int bufferSize;
    /**
     * When false, the first error is emitted as soon as the drain loop sees it; when true, a
     * failed source counts as finished and the error waits until the stream is done.
     */
    public final boolean delayErrors;



    public CombineLatest(ApiService<? extends T>[] sources, Iterable<? extends ApiService<? extends T>> sourcesIterable,
                         Function<? super Object[], ? extends R> combiner, int bufferSize, boolean delayErrors) {
        this.sources = sources;
        this.sourcesIterable = sourcesIterable;
        this.combiner = combiner;
        this.bufferSize = bufferSize;
        this.delayErrors = delayErrors;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void subscribeActual(ReactiveObserver<? super R> observer) {
        // The local copy is replaced by a freshly built array in the iterable case, so the field
        // itself is never modified.
        ApiService<? extends T>[] sources = this.sources;
        int count;
        if (sources == null) {
            // Starts with room for 8 and grows by a quarter when full, for example 8 to 10, then
            // 12, 15 and 18, copying the filled prefix each time.
            sources = new ApiService[8];
            count = 0;
            for (ApiService<? extends T> p : sourcesIterable) {
                if (count == sources.length) {
                    ApiService<? extends T>[] b = new ApiService[count + (count >> 2)];
                    System.arraycopy(sources, 0, b, 0, count);
                    sources = b;
                }
                sources[count++] = p;
            }
        } else {
            // With an array, every slot counts, so count is simply its length.
            count = sources.length;
        }

        // With no sources, no combination can ever form, so the observer is handed to
        // EmptyComponent.complete and no coordinator is created.
        if (count == 0) {
            EmptyComponent.complete(observer);
            return;
        }

        // The coordinator is sized by count, not by the array length, so unused trailing slots of
        // a grown array are never subscribed.
        CombineLatestCoordinator<T, R> coordinator =
                new CombineLatestCoordinator<>(observer, combiner, count, bufferSize, delayErrors);
        coordinator.subscribe(sources);
    }



    /**
     * The inherited AtomicInteger value is the drain work counter. Only the caller that raises it
     * from 0 runs the loop, and other callers just increment it so that the running loop makes
     * another pass.
     */
    public static final class CombineLatestCoordinator<T, R>
            extends AtomicInteger
            implements Disposable {

        private static final long serialVersionUID = 8567835998786448817L;

        public final ReactiveObserver<? super R> downstream;
        public final Function<? super Object[], ? extends R> combinerFunction;
        public final CombineLatestInner<T, R>[] subscribers;
        public final ValueQueue<Object[]> queue;
        public final boolean delayErrorsFlag;
        /**
         * Collects errors from the sources and the combiner; drain reads it to decide between
         * onError and onComplete.
         */
        public final ErrorHolder errors = new ErrorHolder();

        public volatile boolean cancelled;

        /**
         * Holds the latest value per source index. It is set to null on cleanup, and after that
         * innerValue, innerComplete and innerError ignore their signals.
         */
        public Object[] latest;

        /**
         * Both counters are changed only while holding the coordinator's lock.
         */
        public int numberOfCompleted;

        /**
         * Volatile because the inner callbacks set it under the lock while drain reads it without
         * the lock.
         */
        public volatile boolean done;

        /**
         * Number of slots in latest that have received at least one value; a combination is queued
         * only when it equals the number of sources.
         */
        public int active;

        public CombineLatestCoordinator(ReactiveObserver<? super R> actual, Function<? super Object[], ? extends R> combinerFunction, int count, int bufferSize, boolean delayErrorsFlag) {
            this.downstream = actual;
            this.combinerFunction = combinerFunction;
            this.delayErrorsFlag = delayErrorsFlag;
            this.latest = new Object[count];
            @SuppressWarnings("unchecked") CombineLatestInner<T, R>[] as = new CombineLatestInner[count];
            for (int i = 0; i < count; i++) {
                as[i] = new CombineLatestInner<>(this, i);
            }
            this.subscribers = as;

            this.queue = new ValueQueue<>(bufferSize);
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        @Override
        public void dispose() {
            // The check makes repeated dispose calls do nothing after the first one.
            if (!cancelled) {
                cancelled = true;
                cancelAll();
                // If no drain is running, dispose clears the queue itself. Otherwise the running
                // drain sees cancelled on its next pass and clears the queue there, so the queue
                // is only cleared by whoever holds the counter.
                if (getAndIncrement() == 0) {
                    clearQueue(queue);
                }
            }
        }

        public void cancelAll() {
            for (CombineLatestInner<T, R> inner : subscribers) {
                inner.dispose();
            }
        }

        public void clearQueue(ValueQueue<?> queue) {
            // Nulling latest under the same lock as innerValue means that no snapshot can be
            // offered after this point.
            synchronized (this) {
                latest = null;
            }
            queue.clear();
        }

        public void drain() {
            // Another thread is already draining; the increment tells it to loop again.
            if (getAndIncrement() != 0) {
                return;
            }

            // missed counts the signals already handled. For example, the counter is 1 on entry
            // and another drain call raises it to 2. At the first empty poll addAndGet(-1) leaves
            // 1, so the loop runs again, and the next empty poll brings it to 0 and exits.
            int missed = 1;
            ValueQueue<Object[]> q = queue;
            ReactiveObserver<? super R> observer = downstream;
            boolean delayErrors = delayErrorsFlag;

            for (; ; ) {
                if (cancelled) {
                    clearQueue(q);
                    return;
                }

                // Without delayed errors, any recorded error ends the stream at once, even if
                // combined values are still queued.
                if (!delayErrors) {
                    if (errors.get() != null) {
                        cancelAll();
                        clearQueue(q);
                        observer.onError(errors.getError());
                        return;
                    }
                }

                // done is read before polling, so a source that finishes after a value was queued
                // cannot make the loop terminate while that value still sits in the queue.
                boolean d = done;

                Object[] data = q.poll();

                boolean empty = data == null;

                // Done with nothing left: in delayed mode the collected error is emitted if there
                // is one, otherwise the stream completes.
                if (d && empty) {
                    clearQueue(q);
                    Throwable ex = errors.getError();
                    if (ex == null) {
                        observer.onComplete();
                    } else {
                        observer.onError(ex);
                    }
                    return;
                }

                if (empty) {
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        break;
                    }
                } else {
                    R v;

                    try {
                        // A combiner exception or a null result records the error, disposes every
                        // source and ends the stream immediately, whatever delayErrors says.
                        v = ObjectHelper.requireNonNull(combinerFunction.apply(data),
                                "The combiner returned a null value");
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        errors.addError(ex);
                        cancelAll();
                        clearQueue(q);
                        observer.onError(errors.getError());
                        return;
                    }

                    // onNext is called only from inside the drain loop, so downstream signals from
                    // different sources never overlap.
                    observer.onNext(v);
                }
            }
        }

        public void innerValue(int index, T value) {
            Object[] os;

            synchronized (this) {
                os = latest;
                if (os == null) {
                    return;
                }
                // The first value for a slot raises active, and later values for the same slot
                // only replace it.
                if (os[index] == null) {
                    active++;
                }
                os[index] = value;

                // For example, with 3 sources, values from 0 and 1 leave active at 2 and nothing
                // is queued. The first value from source 2 makes it 3, and from then on every
                // value from any source queues a combination.
                if (active != os.length) {
                    return;
                }
                // A clone is queued because latest keeps changing while the snapshot waits to be
                // combined.
                queue.offer(os.clone());
            }
            drain();
        }

        public void innerComplete(int index) {
            boolean complete;
            synchronized (this) {
                Object[] os = latest;
                if (os == null) {
                    return;
                }
                // A source that completes without ever emitting makes every future combination
                // impossible. So done is set and the remaining sources are disposed.
                complete = os[index] == null;
                // Otherwise the stream is done only when every source has completed. For example,
                // with 2 sources that both emitted, the first completion gives 1 and the second
                // gives 2, which sets done.
                if (complete || ++numberOfCompleted == os.length) {
                    done = true;
                }
            }
            if (complete) {
                cancelAll();
            }
            drain();
        }

        public void innerError(int index, Throwable ex) {
            // If the holder does not accept the error, it goes to RxPlugins.onError instead of
            // downstream.
            if (errors.addError(ex)) {
                boolean complete = true;
                // In delayed mode the failed source is treated like a completion for its index.
                // Without it, complete stays true and every source is disposed, so drain can
                // report the error.
                if (delayErrorsFlag) {
                    synchronized (this) {
                        Object[] os = latest;
                        if (os == null) {
                            return;
                        }
                        complete = os[index] == null;
                        if (complete || ++numberOfCompleted == os.length) {
                            done = true;
                        }
                    }
                }
                if (complete) {
                    cancelAll();
                }
                drain();
            } else {
                RxPlugins.onError(ex);
            }
        }

        public void subscribe(ApiService<? extends T>[] sources) {
            CombineLatestInner<T, R>[] as = subscribers;
            int len = as.length;
            // onSubscribe comes first so downstream can dispose before any source is subscribed.
            downstream.onSubscribe(this);
            for (int i = 0; i < len; i++) {
                // Subscription stops early if a source already finished the stream or downstream
                // disposed during an earlier subscribe call.
                if (done || cancelled) {
                    return;
                }
                sources[i].subscribe(as[i]);
            }
        }
    }


    /**
     * One per source, holding that source's Disposable in the inherited reference and tagging each
     * signal with its slot index.
     */
    public static final class CombineLatestInner<T, R>
            extends AtomicReference<Disposable>
            implements ReactiveObserver<T> {

        private static final long serialVersionUID = -4823716997131257941L;

        public final CombineLatestCoordinator<T, R> parent;
        public final int index;

        public CombineLatestInner(CombineLatestCoordinator<T, R> parent, int index) {
            this.parent = parent;
            this.index = index;
        }

        @Override
        public void onSubscribe(Disposable s) {
            // Stores the upstream Disposable at most once so that dispose can cancel it later.
            DisposableHelper.setOnce(this, s);
        }

        @Override
        public void onNext(T t) {
            parent.innerValue(index, t);
        }

        @Override
        public void onError(Throwable t) {
            parent.innerError(index, t);
        }

        @Override
        public void onComplete() {
            parent.innerComplete(index);
        }

        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
