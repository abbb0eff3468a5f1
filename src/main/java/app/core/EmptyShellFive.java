/*
 * Final class that declares no fields, constructors or methods, so it holds no state.
 */
package app.core;

public final class EmptyShellFive {
}
