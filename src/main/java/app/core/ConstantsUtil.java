/*
 * Final class with no members, closed to subclassing.
 */
package app.core;

public final class ConstantsUtil {
}
