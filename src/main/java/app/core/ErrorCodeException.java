/*
 * Checked exception that carries an integer error code, with an optional message.
 */
package app.core;

public class ErrorCodeException extends Exception {

    public int errorCode;

    public ErrorCodeException(int code) {
        errorCode = code;
    }

    public ErrorCodeException(int code, String message) {
        super(message);
        errorCode = code;
    }
}
