package app.core;

/**
 * Posted when the app-monitor status changed.
 */
public class AppMonitorEvent {
}
