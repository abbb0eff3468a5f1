package core;

/**
 * The pomodoro state that the pomodoro page shows.
 */
public class PomoStatusEvent {
    /**
     * A pomodoro is running.
     */
    public final boolean show;

    /**
     * The running pomodoro is a positive (count-up) one.
     */
    public final boolean positive;

    public PomoStatusEvent(boolean show, boolean positive) {
        this.show = show;
        this.positive = positive;
    }
}
