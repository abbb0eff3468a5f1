package core;

/**
 * Posted after a click guide was shown or done, so the guides on the switches refresh.
 */
public class ClickGuideEvent {
}
