package app.core;

/**
 * Asks the simple-mode main screen to show the "me" tab with the more-functions list expanded.
 */
public class MoreFunctionExpandEvent {
}
