package app.core;

/**
 * Asks an app-monitor punish view to finish.
 */
public class FinishEvent {
}
