package app.core;

/**
 * Asks (sticky) the punish settings to show the white-list tab.
 */
public class ShowWhiteListSettingEvent {
}
