package app.core;

/**
 * Asks the main screen to open the sync settings.
 */
public class OpenSyncSettingEvent {
}
