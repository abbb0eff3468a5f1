/*
 * Declares an empty final class in app.core with no declared members.
 */
package app.core;

public final class UnusedStubOne2 {}
