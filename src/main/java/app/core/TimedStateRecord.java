/*
 * Holds an enabled flag, a ClockSource and a timestamp list; the list is stored as passed, not
 * copied.
 */
package app.core;

import java.util.LinkedList;

public class TimedStateRecord {

    public final boolean enabled;

    public final ClockSource source;

    public final LinkedList<Long> timestamps;

    public TimedStateRecord(boolean enabled, ClockSource source, LinkedList<Long> history) {
        this.enabled = enabled;
        this.source = source;
        this.timestamps = history;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ClockSource getSource() {
        return source;
    }

    /**
     * Returns that same list, so changes made through it are seen by every holder of the record.
     */
    public LinkedList<Long> getTimestamps() {
        return timestamps;
    }
}
