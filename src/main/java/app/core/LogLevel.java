/*
 * Logging levels ordered by an int value, from OFF at 0 up to VERBOSE at 3.
 */
package app.core;

public enum LogLevel {
    OFF(0), ERROR(1), DEBUG(2), VERBOSE(3);
    public int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }
}
