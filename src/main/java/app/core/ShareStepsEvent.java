package app.core;

/**
 * Asks the main screen to open the share-steps page.
 */
public class ShareStepsEvent {
}
