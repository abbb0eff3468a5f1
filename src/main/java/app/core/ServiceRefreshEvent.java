package app.core;

/**
 * Asks (sticky) the service to refresh its monitoring and white lists.
 */
public class ServiceRefreshEvent {
}
