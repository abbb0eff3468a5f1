package app.core;

/**
 * Pauses the reminder that pushes the user to use the sleep mode, for three days.
 */
public class SleepPushEvent {
}
