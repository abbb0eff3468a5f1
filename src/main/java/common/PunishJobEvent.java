package common;

/**
 * Asks (sticky) the simple-mode punish pages to show the job tab.
 */
public class PunishJobEvent {
}
