package app.core;

/**
 * A bubble pushed over the current screen for a short time. It is shown only while showCondition
 * (when set) holds; onShowCallback hears that it came up and onDismissCallback that it is gone,
 * or that it could not be shown.
 */
public abstract class PushBubble {
    public Supplier<Boolean> showCondition;
    public Callback2 onShowCallback;
    public Callback2 onDismissCallback;

    /** Bubbles with the same id stand for the same place. */
    public abstract int getBubbleId();

    /** The batch this bubble belongs to. */
    public abstract String getTag();

    public abstract String getTitle();

    /** Shows the bubble and returns how long it stays, in ms (0 when it was not shown). */
    public abstract int show();
}
