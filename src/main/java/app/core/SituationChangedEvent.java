package app.core;

/**
 * Posted after a task (situation) list or its run switch changed, so the task cards refresh.
 */
public class SituationChangedEvent {
}
