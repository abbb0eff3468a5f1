package app.core;

/**
 * Posted on the event bus when a counting-up focus session has stopped.
 */
public class PositivePomoStoppedEvent {
}
