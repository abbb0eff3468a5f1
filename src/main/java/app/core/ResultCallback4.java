/*
 * Callback interface that delivers a single String result through onResult.
 */
package app.core;

public interface ResultCallback4 {
    public void onResult(String result);
}
