/*
 * A ValueSource that can also test a value through matches.
 */
package app.core;

public interface Predicate3<T> extends ValueSource<T> {
    boolean matches(T value);
}
