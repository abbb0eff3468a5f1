package app.core;

/**
 * Posted after the delayed-setting state changed.
 */
public class DelaySettingChangedEvent {
}
