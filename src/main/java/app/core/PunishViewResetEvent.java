package app.core;

/**
 * Asks the punish view to reset.
 */
public class PunishViewResetEvent {
}
