package app.core;

/**
 * Asks the bottom-navigation main screen to show the "me" tab and its more page.
 */
public class MeMoreOpenEvent {
}
