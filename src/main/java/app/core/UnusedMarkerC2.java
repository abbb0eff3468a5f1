/*
 * Declares an empty final class; it cannot be subclassed and has no members.
 */
package app.core;

public final class UnusedMarkerC2 {
}
