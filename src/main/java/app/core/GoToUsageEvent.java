package app.core;

/**
 * Asks the simple-mode main screen to show the usage tab.
 */
public class GoToUsageEvent {
}
