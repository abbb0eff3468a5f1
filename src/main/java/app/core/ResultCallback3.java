package app.core;

/**
 * Told the result of a task or a choice.
 */
public interface ResultCallback3<T> {
    void onResult(T result);
}
