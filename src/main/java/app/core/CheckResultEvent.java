package app.core;

/**
 * The result of a check, which the punish screen shows.
 */
public class CheckResultEvent {
    public boolean result;
}
