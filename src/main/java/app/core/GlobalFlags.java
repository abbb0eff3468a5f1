package app.core;

// Global boolean switches
public class GlobalFlags {
    /**
     * Process-wide mutable switches, both false until set.
     */
    public static boolean enabled = false;
    public static boolean active = false;

}
