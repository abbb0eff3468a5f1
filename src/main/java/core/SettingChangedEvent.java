package core;

/**
 * Posted when the settings menu is opened from the self-control settings.
 */
public class SettingChangedEvent {
}
