/*
 * Declares an empty final class; it has no members and does nothing.
 */
package app.core;

public final class UnusedStubTwo {
}
