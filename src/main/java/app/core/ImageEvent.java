package app.core;

/**
 * Asks the service to reload the punish image.
 */
public class ImageEvent {
}
