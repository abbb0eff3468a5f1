/*
 * Empty final class without fields or methods, closed to subclassing.
 */
package app.core;

public final class PlaceholderTag {
}
