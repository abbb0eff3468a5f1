/*
 * Declares a generic two-argument function that maps a T and a U to an R.
 */
package app.core;

public interface BinaryFunction<T, U, R> {
    R apply(T t, U u);
}
