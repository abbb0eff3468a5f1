package app.core;

/**
 * Asks the service to detect the login state again.
 */
public class LoginStateEvent {
}
