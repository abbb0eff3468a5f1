package app.core;

/**
 * Tells the punish screen that the punish background changed.
 */
public class BackgroundChangedEvent {
}
