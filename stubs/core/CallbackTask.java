package core;

import app.core.TaskContext;

/**
 * Stand-in for the Pangle ad SDK test tool's asynchronous JsBridge method (not served by any
 * registry): handle starts the work and the result goes back to the caller through respond, as
 * often as respond is called.
 */
public abstract class CallbackTask<P, R> extends BaseTask<P, R> {
    public TaskContext.Callback callback;

    public abstract void handle(P param, TaskContext ctx) throws Exception;

    /** Keeps the caller's callback, then runs handle; handle may respond before it returns. */
    public void start(P param, TaskContext ctx, TaskContext.Callback callback) throws Exception {
        this.callback = callback;
        handle(param, ctx);
    }

    public void respond(R result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
