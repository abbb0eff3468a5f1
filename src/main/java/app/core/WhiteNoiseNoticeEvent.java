package app.core;

/**
 * Posted after the choice to show white noise in the notification changed.
 */
public class WhiteNoiseNoticeEvent {
}
