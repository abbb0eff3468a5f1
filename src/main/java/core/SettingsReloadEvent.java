package core;

/**
 * Posted after settings were reloaded, so setting cards show the stored values again.
 */
public class SettingsReloadEvent {
}
