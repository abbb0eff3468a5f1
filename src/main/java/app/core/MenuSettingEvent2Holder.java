package app.core;

/**
 * Event: the main screen is to select its settings page.
 */
public class MenuSettingEvent2Holder {
}
