/*
 * Declares an empty class that has no fields or methods.
 */
package app.core;

public class PlaceholderEvent {
}
