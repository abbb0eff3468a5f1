package app.core;

/**
 * Asks the punish screen to refresh its content.
 */
public class PunishRefreshEvent {
}
