package app.core;

/**
 * Asks the simple-mode main screen to show the "me" tab and open the more-functions page.
 */
public class MoreFunctionShowEvent {
}
