package app.core;

/**
 * Asks the bottom-navigation main screen to show the "me" tab with the function list.
 */
public class MeFunctionOpenEvent {
}
