/*
 * An empty final class with no fields or methods; it cannot be subclassed.
 */
package app.core;

public final class EmptyMarker {}
