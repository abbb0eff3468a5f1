package app.core;

/**
 * Tells that the anti-uninstall protection turned on or off, or changed its mode or reason.
 */
public class AntiUninstallStateChangedEvent {
}
