package app.core;

/**
 * One outcome carried as a value: either a result (isOnNext) or the error that came instead.
 */
public final class Notification<T> {
    private final T value;
    private final Throwable error;

    private Notification(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Notification<T> success(T value) {
        return new Notification<>(value, null);
    }

    public static <T> Notification<T> error(Throwable error) {
        return new Notification<>(null, error);
    }

    public boolean isOnNext() {
        return error == null;
    }

    public boolean isOnError() {
        return error != null;
    }

    public T getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }
}
