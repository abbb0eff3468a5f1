/*
 * A functional interface that takes three arguments and returns a result, so a lambda can
 * implement it.
 */
package app.core

public fun interface TriFunction<in P1, in P2, in P3, out R> : CallableLike<R > {
    public fun apply(arg1: P1, arg2: P2, arg3: P3): R
}
