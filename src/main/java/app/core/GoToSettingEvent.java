package app.core;

/**
 * Asks (sticky) the main screen to show the settings.
 */
public class GoToSettingEvent {
}
