package app.core;

/**
 * Posted when the service was opened, so ad cards check whether ads are still enabled.
 */
public class OpenServiceEvent {
}
