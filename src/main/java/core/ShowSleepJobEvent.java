package core;

/**
 * Asks the main screen to show the sleep jobs.
 */
public class ShowSleepJobEvent {
}
