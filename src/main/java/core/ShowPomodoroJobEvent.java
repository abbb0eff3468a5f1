package core;

/**
 * Asks the main screen to show the pomodoro jobs.
 */
public class ShowPomodoroJobEvent {
}
