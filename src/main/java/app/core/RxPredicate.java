package app.core;

/**
 * Says whether a stream's value goes on (filter); also an RxJava Predicate.
 */
public interface RxPredicate<T> extends io.reactivex.functions.Predicate<T> {
    @Override
    boolean test(T t) throws Exception;
}
