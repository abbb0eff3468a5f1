/*
 * Keeps a process-wide list of log entries, reached through the static buffer held by the nested
 * LogEntry class. add wraps an object in a type-0 entry and then trims the oldest entry. drainAll
 * hands the whole list to the caller and swaps in a fresh one.
 */
package app.core;

import java.util.LinkedList;

public class LogBuffer {

    public LinkedList<LogEntry> entries = new LinkedList<>();

    public static class LogEntry {
        public static final LogBuffer buffer = new LogBuffer();
        public String tag;
        public int type;
        public Object data;

        public LogEntry(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public static LogBuffer getBuffer() {
            return buffer;
        }
    }

    public static LogBuffer getInstance() {
        return LogEntry.getBuffer();
    }

    // Keeps at most 100 entries by dropping the oldest one.
    public final void trimToLimit() {
        // add appends one entry and then calls this, so a single removeFirst is enough to hold the
        // list at 100 entries.
        if (this.entries.size() > 100) {
            this.entries.removeFirst();
        }
    }

    public synchronized int size() {
        return this.entries.size();
    }

    public synchronized void add(Object obj) {
        this.entries.add(new LogEntry(0, obj));
        trimToLimit();
    }

    public synchronized LinkedList<LogEntry> drainAll() {
        LinkedList<LogEntry> linkedList;
        linkedList = this.entries;
        // The caller gets the old list itself rather than a copy, and later adds go only to the
        // new list.
        this.entries = new LinkedList<>();
        return linkedList;
    }
}
