package app.core;

/**
 * Asks the simple-mode main screen to show the "me" tab and open the function test.
 */
public class MeTestStartEvent {
}
