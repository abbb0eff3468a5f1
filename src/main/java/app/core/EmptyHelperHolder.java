/*
 * Empty final class with no fields or methods and no subclasses.
 */
package app.core;

public final class EmptyHelperHolder {
}
