package app.core;

/**
 * Tells a visible punish screen that it may be left without being sent to the launcher.
 */
public class PunishLeaveEvent {
}
