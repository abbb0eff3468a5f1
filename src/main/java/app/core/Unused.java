package app.core;

/**
 * Empty final class that declares no members of any kind.
 */
public final class Unused {
}
