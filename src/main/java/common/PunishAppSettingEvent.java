package common;

/**
 * Asks (sticky) the simple-mode punish pages to show the app-setting tab.
 */
public class PunishAppSettingEvent {
}
