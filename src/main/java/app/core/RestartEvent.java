package app.core;

/**
 * Asks the main screen to finish and restart, after the UI mode (simple or free mode) has changed.
 */
public class RestartEvent {
}
