package app.core;

/**
 * Asks the simple-mode main screen to show the "me" tab.
 */
public class LabsEvent {
}
