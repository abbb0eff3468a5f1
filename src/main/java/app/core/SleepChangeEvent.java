package app.core;

/**
 * Asks the service to reload the sleep settings.
 */
public class SleepChangeEvent {
}
