/*
 * Final class with an empty body: no fields, constructors or methods, hence no state.
 */
package app.core;

public final class EmptyShellSix {
}
