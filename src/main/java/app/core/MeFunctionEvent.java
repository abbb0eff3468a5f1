package app.core;

/**
 * Asks (sticky) the bottom-navigation main screen to show the "me" tab and its function page.
 */
public class MeFunctionEvent {
}
