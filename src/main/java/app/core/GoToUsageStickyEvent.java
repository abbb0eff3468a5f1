package app.core;

/**
 * Asks (sticky) the simple-mode main screen to show the usage tab.
 */
public class GoToUsageStickyEvent {
}
