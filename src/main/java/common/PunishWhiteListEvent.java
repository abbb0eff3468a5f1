package common;

/**
 * Asks the punish-view pages to show their white-list tab.
 */
public class PunishWhiteListEvent {
}
