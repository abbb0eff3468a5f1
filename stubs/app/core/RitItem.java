package app.core;

/**
 * Stand-in for the Pangle ad SDK test tool's row of a stored rit (not served by any registry).
 */
public class RitItem {
    public String rit;
}
