package common;

/**
 * Posted after the all-day app monitoring was switched on or off.
 */
public class AllDayStartChangedEvent {
}
