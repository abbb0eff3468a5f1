package core;

/**
 * Posted after the free mode changed the time settings.
 */
public class TimeSettingChangedEvent {
}
