package app.core;

/**
 * Asks the bottom-navigation main screen to show the pomodoro tab.
 */
public class PomodoroFinishEvent {
}
