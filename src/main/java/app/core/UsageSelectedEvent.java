package app.core;

/**
 * Asks (sticky) the bottom-navigation main screen to show the usage tab.
 */
public class UsageSelectedEvent {
}
