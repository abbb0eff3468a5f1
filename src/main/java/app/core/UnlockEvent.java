package app.core;

/**
 * Posted when the punish view was unlocked.
 */
public class UnlockEvent {
}
