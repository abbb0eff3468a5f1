package app.core;

/**
 * Posted when the time changes, so the main screen updates the time it shows.
 */
public class TimeTickEvent {
}
