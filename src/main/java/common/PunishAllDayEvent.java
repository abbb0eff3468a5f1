package common;

/**
 * Asks (sticky) the simple-mode punish pages to show the all-day tab.
 */
public class PunishAllDayEvent {
}
