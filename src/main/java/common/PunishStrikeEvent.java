package common;

/**
 * Asks the punish-view pages to show their strictness tab.
 */
public class PunishStrikeEvent {
}
