/*
 * Callback that receives a single TaskResult when an operation finishes.
 */
package app.core;

public interface ResultCallback {
    void onResult(TaskResult result);
}
