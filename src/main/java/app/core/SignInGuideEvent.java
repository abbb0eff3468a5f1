package app.core;

/**
 * Asks (sticky) the simple-mode user card to show the sign-in guide.
 */
public class SignInGuideEvent {
}
