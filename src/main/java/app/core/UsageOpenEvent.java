package app.core;

/**
 * Asks the bottom-navigation main screen to show the usage tab.
 */
public class UsageOpenEvent {
}
