package app.core;

/**
 * Asks (sticky) the punish settings to show the lock-interface tab.
 */
public class ShowLockInterfaceSettingEvent {
}
