/*
 * Base for items sorted by the public priority field: compareTo subtracts priorities, so lower
 * values sort first, and the ordering uses the field rather than getPriority.
 */
package app.core;

public abstract class PrioritizedItem implements Comparable<PrioritizedItem> {
    public int priority;

    public Callback2 parent;
    public Callback2 listener;

    abstract public int getPriority();

    abstract public String getTitle();
    abstract public String getSummary();

    @Override
    public int compareTo(PrioritizedItem another) {
        return priority - another.priority;
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }
}
