/*
 * Callback that takes any number of untyped arguments in one call.
 */
package app.core;

public interface VarArgsCallback {
    void call(Object... objects);
}
