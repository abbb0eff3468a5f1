package app.core;

/**
 * Posted after the self-discipline challenge changed, so the main screen updates its advice view.
 */
public class ChallengeChangedEvent {
}
