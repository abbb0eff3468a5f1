package app.core;

/**
 * Posted after the service reloaded the login session.
 */
public class LoginReloadEvent {
}
