package app.core;

/**
 * Switches the main screen between simple and full mode; the main screen has none yet.
 */
public class ModeSwitcher {
}
