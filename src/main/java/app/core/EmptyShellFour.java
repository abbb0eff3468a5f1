/*
 * Final class with no fields, constructors or methods; its instances carry no state.
 */
package app.core;

public final class EmptyShellFour {
}
