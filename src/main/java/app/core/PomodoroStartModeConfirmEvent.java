package app.core;

/**
 * Asks the simple-mode main screen to show the pomodoro tab.
 */
public class PomodoroStartModeConfirmEvent {
}
