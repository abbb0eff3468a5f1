/*
 * Empty final class with no members, state or behavior of its own.
 */
package app.core;

public final class ReservedMarkerTwentyOne {
}
