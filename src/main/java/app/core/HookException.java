package app.core;

/**
 * A hook into the system could not be put in place.
 */
public class HookException extends RuntimeException {
    public HookException(String message, Throwable cause) {
        super(message, cause);
    }
}
