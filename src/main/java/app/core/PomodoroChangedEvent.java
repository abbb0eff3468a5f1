package app.core;

/**
 * Posted after the pomodoro plans were replaced, so views that show them reload.
 */
public class PomodoroChangedEvent {
}
