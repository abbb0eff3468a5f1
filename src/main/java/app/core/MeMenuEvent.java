package app.core;

/**
 * Asks the main screen to show the "me" page.
 */
public class MeMenuEvent {
}
