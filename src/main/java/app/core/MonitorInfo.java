package app.core;

/**
 * A snapshot of the monitor's current situation: its tag, how far it has come, the row of its
 * record and whether it is a time limit.
 */
public class MonitorInfo {
    public String tag;
    public double progress;
    public long recordId;
    public boolean timeLimit;
}
