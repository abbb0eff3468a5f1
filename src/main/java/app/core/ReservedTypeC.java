/*
 * Declares an empty final class with no declared members.
 */
package app.core;

public final class ReservedTypeC {
}
