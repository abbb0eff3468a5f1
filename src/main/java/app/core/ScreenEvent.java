package app.core;

/**
 * Posted when the screen state changed.
 */
public class ScreenEvent {
}
