package app.core;

/**
 * Posted after an easy punish-strictness level was picked.
 */
public class LevelChangedEvent {
}
