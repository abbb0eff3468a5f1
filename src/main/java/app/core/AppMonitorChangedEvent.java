package app.core;

/**
 * Posted after the app monitors were replaced, so views that show them reload.
 */
public class AppMonitorChangedEvent {
}
