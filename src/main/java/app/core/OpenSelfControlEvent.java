package app.core;

/**
 * Asks (sticky) the labs page to open the self-control settings.
 */
public class OpenSelfControlEvent {
}
