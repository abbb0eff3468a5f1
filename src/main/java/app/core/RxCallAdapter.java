/*
 * Turns a Call2 into a reactive type chosen by flags fixed at construction. adapt first picks the
 * source observable by isAsync and optionally wraps it for results or bodies. It applies
 * subscribeOn when a scheduler is set, then converts by the first true flag among backpressure,
 * completable, single and maybe, falling back to the plain observable.
 */
package app.core;

import java.lang.reflect.Type;

import javax.annotation.Nullable;
import io.reactivex.BackpressureStrategy;

public final class RxCallAdapter<R> implements CallAdapter<R, Object> {
    public final Type responseType;
    public final @Nullable
    Scheduler2 scheduler;
    public final boolean isAsync;
    public final boolean isResultWrapped;
    public final boolean isBodyWrapped;
    public final boolean isBackpressureLatest;
    public final boolean isCompletable;
    public final boolean isSingleResult;
    public final boolean isMaybeResult;

    public RxCallAdapter(Type responseType, @Nullable Scheduler2 scheduler, boolean isAsync,
                  boolean isResultWrapped, boolean isBodyWrapped, boolean isBackpressureLatest, boolean isCompletable,
                  boolean isSingleResult, boolean isMaybeResult) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isResultWrapped = isResultWrapped;
        this.isBodyWrapped = isBodyWrapped;
        this.isBackpressureLatest = isBackpressureLatest;
        this.isCompletable = isCompletable;
        this.isSingleResult = isSingleResult;
        this.isMaybeResult = isMaybeResult;
    }

    @Override
    public Type getResponseType() {
        return responseType;
    }

    @Override
    public Object adapt(Call2<R> call) {
        Observable observable = null;
        if (isAsync) {
            observable = new CallObservable(call);
        } else {
            observable = new ResponseObservable2<>(call);
        }

        // isResultWrapped takes precedence, so with both wrapping flags true only the result
        // wrapper is applied.
        if (isResultWrapped) {
            observable = new ResultObservable<R>(observable);
        } else if (isBodyWrapped) {
            observable = new ResponseObservable(observable);
        }

        if (scheduler != null) {
            observable = observable.subscribeOn(scheduler);
        }

        // The conversion flags are checked in this order and the first true one wins;
        // isBackpressureLatest together with isSingleResult returns the Flowable form.
        if (isBackpressureLatest) {
            return observable.toFlowable(BackpressureStrategy.LATEST);
        }
        if (isCompletable) {
            return observable.ignoreElements();
        }
        if (isSingleResult) {
            return observable.singleOrError();
        }
        if (isMaybeResult) {
            return observable.singleElement();
        }
        // Only the unconverted observable passes through RxPlugins.onAssembly; the converted forms
        // return directly.
        return RxPlugins.onAssembly(observable);
    }
}
