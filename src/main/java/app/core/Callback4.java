/*
 * Declares a callback with one no-argument method and no return value.
 */
package app.core;

public interface Callback4 {

    public void onCallback();

}
