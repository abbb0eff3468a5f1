/*
 * Callback pair for an asynchronous Call2: one method for a response and one for a failure.
 */
package app.core;

public interface ResponseCallback<T> {
    void onResponse(Call2<T> call, Response2<T> response);

    void onFailure(Call2<T> call, Throwable throwable);
}
