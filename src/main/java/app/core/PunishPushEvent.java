package app.core;

/**
 * Pauses the reminders that push the user to use punishment, for three days.
 */
public class PunishPushEvent {
}
