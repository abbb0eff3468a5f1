/*
 * Plain mutable holder of two flags, an index, a label, a double amount and a count.
 */
package app.core;

public class UsageRecord {
    public boolean enabled;
    public boolean active;
    public int index;
    public String label;
    public double amount;
    public int count;
}
