package app.core;

/**
 * Posted on the event bus after the white list of the running punishment has been rebuilt.
 */
public class WhiteListChangedEvent {
}
