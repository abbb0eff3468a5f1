/*
 * Holds a position (left, top) with a label, timestamp, count and flags, and defines value
 * equality over all six fields. Two instances with the same six values are equal and produce the
 * same hashCode.
 */
package app.core;

public class PositionedItem {

    public int left;
    public int top;

    public int count;
    public int flags;
    public String label;
    public long timestamp;

    public PositionedItem(int left, int top, String label, long timestamp, int count, int flags) {
        this.left = left;
        this.top = top;
        this.label = label;
        this.timestamp = timestamp;
        this.count = count;
        this.flags = flags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PositionedItem that = (PositionedItem) o;
        if (left != that.left) return false;
        if (top != that.top) return false;
        if (timestamp != that.timestamp) return false;
        if (count != that.count) return false;
        if (flags != that.flags) return false;
        // Labels are compared null-safely: two null labels count as equal.
        return label != null ? label.equals(that.label) : that.label == null;
    }

    @Override
    public int hashCode() {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XORing its high and low halves.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (count ^ (count >>> 32));
        result = 31 * result + (flags ^ (flags >>> 32));
        return result;
    }
}
