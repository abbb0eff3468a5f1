package app.core;

/**
 * The record of a focus-mode session, one kind of situation the monitor runs besides pomodoro,
 * punishment, sleep and the positive pomodoro.
 */
public abstract class FocusMonitor extends PunishRecordBase {
}
