package app.core;

/**
 * Tells the punish view that its content should be updated; the main screen shows the punish-view
 * page on it.
 */
public class PunishViewUpdateEvent {
}
