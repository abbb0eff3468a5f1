package common;

/**
 * Asks (sticky) the usage pages to show the ranking-room tab.
 */
public class ShowRankingRoomEvent {
}
