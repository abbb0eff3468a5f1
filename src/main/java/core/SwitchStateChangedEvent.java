package core;

/**
 * Posted after a main switch changed, so the switch-hint card updates its switches.
 */
public class SwitchStateChangedEvent {
}
