package app.core;

import java.util.HashMap;
import java.util.Map;

import core.BaseTask;
import core.CallbackTask;

/**
 * Stand-in for the Pangle ad SDK test tool's JsBridge (not served by any registry): it keeps the
 * methods by call name and dispatches a named call to its method, whose JSON result goes to the
 * caller's callback.
 */
public class TaskContext {
    /** Receives the result of one call. */
    public interface Callback {
        void onResult(Object result);
    }

    public final Map<String, BaseTask<?, ?>> methods = new HashMap<>();

    public void register(String name, BaseTask<?, ?> method) {
        methods.put(name, method);
    }

    /**
     * Runs the method registered under name with params. A method that answers at once hands its
     * result to callback before this returns; a CallbackTask hands it on whenever it responds.
     */
    @SuppressWarnings("unchecked")
    public void call(String name, Object params, Callback callback) throws Exception {
        Object method = methods.get(name);
        if (method instanceof ThrowingTask) {
            callback.onResult(((ThrowingTask<Object, Object>) method).execute(params, this));
        } else if (method instanceof JsonHandler) {
            callback.onResult(((JsonHandler<Object, Object>) method).handle(params, new RequestContext(this, name)));
        } else if (method instanceof CallbackTask) {
            ((CallbackTask<Object, Object>) method).start(params, this, callback);
        } else {
            throw new IllegalArgumentException("no JsBridge method named " + name);
        }
    }
}
