package app.core;

/**
 * Asks the simple-mode main screen to show the punish tab.
 */
public class PunishStartModeEvent {
}
