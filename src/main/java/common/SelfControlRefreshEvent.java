package common;

/**
 * Asks the self-control settings page to refresh its cards.
 */
public class SelfControlRefreshEvent {
}
