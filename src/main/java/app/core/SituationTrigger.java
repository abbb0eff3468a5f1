package app.core;

/**
 * Marker for what started the current situation of the monitor. It holds nothing the monitor
 * reads.
 */
public final class SituationTrigger {
}
