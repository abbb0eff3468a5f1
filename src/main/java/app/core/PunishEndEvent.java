package app.core;

/**
 * Tells the punish screen that the punishment has ended.
 */
public class PunishEndEvent {
}
