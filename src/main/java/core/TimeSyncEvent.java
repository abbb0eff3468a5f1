package core;

/**
 * Posted after the time was synchronised with the server.
 */
public class TimeSyncEvent {
}
