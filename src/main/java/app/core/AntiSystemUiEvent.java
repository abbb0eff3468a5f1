package app.core;

/**
 * Asks the punish view to apply its system-UI blocking again.
 */
public class AntiSystemUiEvent {
}
