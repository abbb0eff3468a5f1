package common;

/**
 * Asks a running network-blocking service to stop itself.
 */
public class StopVpnEvent {
}
