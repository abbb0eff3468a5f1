/*
 * Declares no methods or constants; implementing it adds a type and nothing else.
 */
package app.core;

public interface Marker {
}
