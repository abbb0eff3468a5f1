/*
 * Logging interface with info, debug, warn and error levels; only error also takes a Throwable.
 */
package app.core;

public interface Logger5 {
    public void info(String s, String message);

    public void debug(String s, String message);

    public void error(String s, String message, Throwable e);

    public void warn(String s, String message);
}
