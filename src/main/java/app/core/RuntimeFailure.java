/*
 * An unchecked exception with no message or cause of its own.
 */
package app.core;

public class RuntimeFailure extends RuntimeException {
    private static final long serialVersionUID = -785314021592982715L;
}
