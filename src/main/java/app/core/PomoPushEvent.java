package app.core;

/**
 * Pauses the reminder that pushes the user to use pomodoros, for three days.
 */
public class PomoPushEvent {
}
