/*
 * Empty final class; nothing declared, nothing stored, no behavior.
 */
package app.core;

public final class EmptyToken {
}
