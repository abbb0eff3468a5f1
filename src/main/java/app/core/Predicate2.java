package app.core;

/**
 * Gives a result for a value: a yes/no test (Predicate2&lt;T, Boolean&gt;), a key or a factory.
 */
public interface Predicate2<T, R> {
    R apply(T t);
}
