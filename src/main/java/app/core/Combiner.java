package app.core;

/**
 * Makes one value out of two, as zip and combineLatest do with their sources' values; also an
 * RxJava BiFunction.
 */
public interface Combiner<A, B, R> extends io.reactivex.functions.BiFunction<A, B, R> {
    @Override
    R apply(A first, B second) throws Exception;
}
