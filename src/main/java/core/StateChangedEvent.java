package core;

/**
 * Posted after the free mode changed the app state.
 */
public class StateChangedEvent {
}
