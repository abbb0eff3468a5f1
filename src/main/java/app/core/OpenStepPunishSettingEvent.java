package app.core;

/**
 * Asks the main screen to open the step-punish settings.
 */
public class OpenStepPunishSettingEvent {
}
