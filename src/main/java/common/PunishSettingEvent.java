package common;

/**
 * Asks the punish pages to show their settings tab.
 */
public class PunishSettingEvent {
}
