package app.core;

/**
 * Asks (sticky) the bottom-navigation main screen to show the "me" tab.
 */
public class MeEvent {
}
