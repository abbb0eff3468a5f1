/*
 * Declares a final class with no members; it holds no state.
 */
package app.core;

public final class Dummy {
}
