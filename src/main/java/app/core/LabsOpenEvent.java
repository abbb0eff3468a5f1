package app.core;

/**
 * Asks the bottom-navigation main screen to show the "me" tab and open the labs page.
 */
public class LabsOpenEvent {
}
