package app.core;

/**
 * Asks the main screen to show the settings page.
 */
public class SettingsEvent {
}
