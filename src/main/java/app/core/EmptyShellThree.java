/*
 * Final class that declares no fields, constructors or methods and keeps no state.
 */
package app.core;

public final class EmptyShellThree {
}
