/*
 * Final class body is empty, so it carries no state or behavior.
 */
package app.core;

public final class Filler {
}
