/*
 * Checked exception that carries only a message string.
 */
package app.core;

public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }

}
