/*
 * Immutable record of one traced request: state, code, URL, status code, duration and host, each
 * set once in the constructor.
 */
package app.core;

public final class TraceEvent {
    public enum TraceState {
        NOT_TRACED,
        TRACED,
        UNKNOWN;
    }

    public final TraceState state;
    public final int code;
    public final String url;
    public final int statusCode;
    public final int duration;
    public final String host;
    public TraceEvent(TraceState state, int code, String url, int statusCode, int duration, String host) {
        this.state = state;
        this.code = code;
        this.url = url;
        this.statusCode = statusCode;
        this.duration = duration;
        this.host = host;
    }

    public static TraceEvent create(String url, int statusCode, int duration, String host) {
        // Factory for events whose trace state is unknown: state UNKNOWN and code 0.
        return new TraceEvent(TraceState.UNKNOWN, 0, url, statusCode, duration, host);
    }
}
