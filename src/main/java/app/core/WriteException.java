/*
 * Checked exception thrown and caught by ThriftCodec, carrying a message or a cause.
 */
package app.core;

public class WriteException extends Exception {
    public WriteException() {
    }

    public WriteException(String message) {
        super(message);
    }

    public WriteException(Throwable cause) {
        super(cause);
    }
}
