package app.core;

/**
 * Asks its listeners to restore the punish state.
 */
public class RecoverPunishStateEvent {
}
