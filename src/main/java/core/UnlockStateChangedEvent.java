package core;

/**
 * Posted when the punish lock state changed.
 */
public class UnlockStateChangedEvent {
    /**
     * Whether the punishment is active (locked).
     */
    public final boolean locked;

    public UnlockStateChangedEvent(boolean locked) {
        this.locked = locked;
    }
}
