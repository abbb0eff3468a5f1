package app.core;

/**
 * Empty final class; it defines no state and no behavior.
 */
public final class Sentinel {
}
