package core;

/**
 * Asks the main screen to show the step-punish settings.
 */
public class ShowStepPunishEvent {
}
