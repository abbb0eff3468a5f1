/*
 * Event carrying an error message, which toString renders as a fixed prefix followed by the
 * message in parentheses.
 */
package app.core;

public class StreamErrorEvent {
    public String message;
    public StreamErrorEvent(String msg) {
        this.message = msg;
    }
    @Override
    public String toString() {
        return "stream:error" + " (" + message + ")";
    }
}
