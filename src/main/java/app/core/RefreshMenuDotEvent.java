package app.core;

/**
 * Asks the main screen to refresh the dots on its menu items.
 */
public class RefreshMenuDotEvent {
}
