package app.core;

/**
 * Posted after the simple-mode user card refreshed for a changed user.
 */
public class UserChangedEvent {
}
