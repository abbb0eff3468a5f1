/*
 * Declares an empty final class; it has no fields or methods.
 */
package app.core;

public final class ConstantsHolder2 {}
