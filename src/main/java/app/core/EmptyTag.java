/*
 * Declares an empty final class carrying no state or behaviour.
 */
package app.core;

public final class EmptyTag {}
