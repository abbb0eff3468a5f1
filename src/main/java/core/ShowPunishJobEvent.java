package core;

/**
 * Asks the main screen to show the punish jobs.
 */
public class ShowPunishJobEvent {
}
