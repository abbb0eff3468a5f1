/*
 * Declares an empty, non-final class that has no members.
 */
package app.core;

public class EmptyHolder {
}
