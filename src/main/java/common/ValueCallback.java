package common;

/**
 * Told one value: an entered text, a picked app, a finished check.
 */
public interface ValueCallback<T> {
    void call(T value);
}
