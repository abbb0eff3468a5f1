package app.core;

/**
 * Asks the main screen to show the help page.
 */
public class HelpMenuEvent {
}
