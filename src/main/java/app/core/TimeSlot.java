/*
 * Mutable holder for a named slot with a time value, a count, an enabled flag and a level, all set
 * by the constructor.
 */
package app.core;

public class TimeSlot {
    private String name;
    private long time;
    private int count;
    private int level;
    private boolean enabled;
    /**
     * Parameters come in the order name, time, enabled, count, level, which is not the field
     * order, so enabled is third.
     */
    public TimeSlot (String name, long time, boolean enabled, int count, int level) {
        this.name = name;
        this.time = time;
        this.enabled = enabled;
        this.count = count;
        this.level = level;
    }

    public String getName() {
        return name;
    }
    public long getTime() {
        return time;
    }
    public int getCount() {
        return count;
    }


    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
