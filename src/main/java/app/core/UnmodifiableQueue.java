package app.core;

/**
 * Base {@link Queue2} whose {@code offer} is not supported.
 */
public abstract class UnmodifiableQueue<T> implements Queue2<T>
{
    @Override
    public final boolean offer (T obj) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
