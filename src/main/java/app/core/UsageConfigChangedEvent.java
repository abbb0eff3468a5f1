package app.core;

/**
 * Posted after the usage statistics settings changed.
 */
public class UsageConfigChangedEvent {
}
