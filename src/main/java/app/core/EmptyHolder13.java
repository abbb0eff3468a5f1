/*
 * Final class whose only member is an empty public no-argument constructor.
 */
package app.core;

public final class EmptyHolder13 {
    public EmptyHolder13() {
    }
}
