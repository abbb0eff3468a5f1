/*
 * Receives the outcome of a task identified by a string key, through either a success or a failure
 * method, each given a TaskResult.
 */
package app.core;

public interface TaskCallback {
    void onSuccess(String key, TaskResult result);
    void onFailure(String key, TaskResult result);
}
