package app.core;

/**
 * A value that may be absent, for streams, which cannot carry null: a day's usage list is passed
 * on as a DataResult even when the day has no data yet.
 */
public final class DataResult<T> {
    private static final DataResult<?> EMPTY = new DataResult<>(null);

    private final T value;

    private DataResult(T value) {
        this.value = value;
    }

    public static <T> DataResult<T> of(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new DataResult<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> DataResult<T> ofNullable(T value) {
        return value == null ? (DataResult<T>) EMPTY : new DataResult<>(value);
    }

    /**
     * The value, or what the supplier gives when there is none.
     */
    public T orElseGet(Supplier<? extends T> other) {
        return value != null ? value : other.call();
    }
}
