package core;

/**
 * Posted after the user joined, left or changed a usage ranking room.
 */
public class RankingRoomChangedEvent {
}
