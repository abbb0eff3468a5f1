/*
 * Holder pairing an enabled flag with a LinkedList of timestamps. The list is stored as passed, so
 * changes made through getTimestamps reach every holder of that list.
 */
package app.core;

import java.util.LinkedList;

public class TimestampedFlags {
    public final boolean enabled;
    public final LinkedList<Long> timestamps;

    public TimestampedFlags(boolean enabled, LinkedList<Long> timestamps) {
        this.enabled = enabled;
        this.timestamps = timestamps;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public LinkedList<Long> getTimestamps() {
        return timestamps;
    }
}
