/*
 * Empty final class with no members or behavior declared here.
 */
package app.core;

public final class ReservedStub {
}
