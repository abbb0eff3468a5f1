package app.core;

/**
 * Asks (sticky) the punish settings to show the strength tab.
 */
public class ShowPunishStrengthSettingEvent {
}
