package app.core;

/**
 * Thrown by {@link Reflect} when a class, field, method or constructor cannot be found or used.
 */
public class ReflectException extends RuntimeException {

    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
