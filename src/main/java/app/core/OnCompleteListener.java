/*
 * Callback that receives a finished Task whose result type is TResult.
 */
package app.core;

public interface OnCompleteListener<TResult> {

    public void onComplete(Task<TResult> task);
}
