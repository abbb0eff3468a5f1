package app.core;

/**
 * A source of values that an observer can subscribe to; Observable is the one the app builds its
 * streams from, and flatMap takes any of them.
 */
public interface ApiService<T> {
    void subscribe(ReactiveObserver<? super T> observer);
}
