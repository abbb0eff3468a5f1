package app.core;

/**
 * Asks the main screen to show the usage page.
 */
public class MenuSettingEvent {
}
