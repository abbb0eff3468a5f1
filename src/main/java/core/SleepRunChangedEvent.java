package core;

/**
 * Posted after the sleep mode was switched on or off.
 */
public class SleepRunChangedEvent {
}
