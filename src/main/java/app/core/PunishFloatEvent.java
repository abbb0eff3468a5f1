package app.core;

/**
 * Asks the service to update the punish float view.
 */
public class PunishFloatEvent {
}
