package app.core;

/**
 * Asks the main screen to show the punish-view page.
 */
public class PunishViewRefreshEvent {
}
