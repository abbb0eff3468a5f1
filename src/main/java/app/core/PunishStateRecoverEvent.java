package app.core;

/**
 * Asks the service to recover the punish state.
 */
public class PunishStateRecoverEvent {
}
