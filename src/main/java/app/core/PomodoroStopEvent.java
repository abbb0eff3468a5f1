package app.core;

/**
 * Asks the service to stop the running pomodoro and the main screen to show the pomodoro tab.
 */
public class PomodoroStopEvent {
}
