package app.core;

/**
 * Posted after the user card has applied a login change.
 */
public class LoginStateHandledEvent {
}
