package common;

/**
 * Asks (sticky) the simple-mode usage pages to show the settings tab.
 */
public class ShowUsageSettingEvent {
}
