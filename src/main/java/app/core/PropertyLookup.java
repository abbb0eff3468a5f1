package app.core;

/**
 * Turns a value into another: a stream's map, a property read by name, a combiner over an array.
 * It is RxJava's Function too.
 */
public interface PropertyLookup<T, R> extends io.reactivex.functions.Function<T, R> {
    @Override
    R apply(T t) throws Exception;
}
