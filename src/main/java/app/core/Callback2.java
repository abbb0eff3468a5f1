/*
 * Callback taking no arguments and returning nothing, usable wherever a BaseCallback is expected.
 */
package app.core;

public interface Callback2 extends BaseCallback{

    void call();
}
