/*
 * Two layout directions: horizontal or vertical.
 */
package app.core;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
