package app.core;

/**
 * How a pomodoro job places its rests. The order is the one the job editor lists them in
 * (PomodoroAddActivity indexes its labels by ordinal), and the names are what the saver stores.
 */
public enum PomodoroRestType {
    SUB_TASK,
    INTERVAL,
    WORK_FIRST,
    REST_FREE
}
