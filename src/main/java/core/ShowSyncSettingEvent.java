package core;

/**
 * Asks the main screen to show the sync settings.
 */
public class ShowSyncSettingEvent {
}
