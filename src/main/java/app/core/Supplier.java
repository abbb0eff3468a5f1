package app.core;

import java.util.concurrent.Callable;

/**
 * Gives a value when asked, without a checked exception; as a Callable it also feeds
 * Observable.fromCallable.
 */
public interface Supplier<T> extends Callable<T> {
    @Override
    T call();
}
