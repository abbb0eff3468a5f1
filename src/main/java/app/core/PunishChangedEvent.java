package app.core;

/**
 * Posted after the punishment tasks were replaced, so views that show them reload.
 */
public class PunishChangedEvent {
}
