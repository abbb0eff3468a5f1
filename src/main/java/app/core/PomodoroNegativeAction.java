package app.core;

/**
 * The action of the pomodoro reminder's negative button: posted when the user declines to make a
 * plan now.
 */
public class PomodoroNegativeAction {
}
