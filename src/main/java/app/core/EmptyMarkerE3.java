/*
 * Declares an empty final class with no state or behavior.
 */
package app.core;

public final class EmptyMarkerE3 {
}
