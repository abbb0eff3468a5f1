package app.core;

/**
 * Posted after a punish-strictness setting changed.
 */
public class PunishSettingChangedEvent {
}
