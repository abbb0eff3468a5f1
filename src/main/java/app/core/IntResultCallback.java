/*
 * Callback interface that delivers a single int result through onResult.
 */
package app.core;

public interface IntResultCallback {
    public void onResult(int result);
}
