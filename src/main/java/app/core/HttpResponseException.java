/*
 * Unchecked Throwable carrying an HTTP status code. fromResponse maps a status and body to an
 * exception and always throws it.
 */
package app.core;

public class HttpResponseException extends Throwable {

    private static final long serialVersionUID = 112687255707541002L;

    public int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpResponseException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /**
     * Uses the cause's message as its own and then attaches the cause. The delegated constructor
     * sets no cause, so initCause can still run here. A null cause throws at getMessage.
     */
    public HttpResponseException(final int statusCode, final Throwable cause) {
        this(statusCode, cause.getMessage());
        this.initCause(cause);
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Never returns normally. Codes 400 to 599 keep their own value, 300 to 399 become 480, and
     * anything else becomes 494. For example, 302 gives 480, 200 gives 494 and 404 stays 404.
     */
    public static HttpResponseException fromResponse(
            final int statusCode, final String responseBody) throws HttpResponseException {
        final String message = "Unhandled HTTP response: " + statusCode + " " + responseBody;
        if (statusCode >= 400
                && statusCode < 600) {
            // 400 to 599, error
            throw new HttpResponseException(statusCode, message);
        } else if (statusCode >= 300
                && statusCode < 400) {
            // 300 to 399, redirect
            throw new HttpResponseException(480, message);
        } else {
            // others
            throw new HttpResponseException(494, message);
        }
    }
}
