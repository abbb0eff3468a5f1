/*
 * Connection lifecycle states, from not yet connected through open and closing to closed.
 */
package app.core;

public enum ReadyState {
    NOT_YET_CONNECTED,
    OPEN,
    CLOSING,
    CLOSED
}
