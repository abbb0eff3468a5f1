/*
 * Runs a bridge call whose result arrives later: invoke stores the task context and callback, then
 * hands the parameters to the subclass's execute, which later calls invokeCallback. A result is
 * delivered only while active is true, and each delivery calls reset, so one instance reports at
 * most one result.
 */
package app.core;

import com.bytedance.component.sdk.annotation.CallSuper;

/**
 * 异步JsBridge方法抽象类。
 *
 */
public abstract class AsyncJsbMethod<P, R> extends JsbMethodBase<P, R> {
    /**
     * 方法构造器。
     */
    public interface MethodFactory {
        AsyncJsbMethod createMethod();
    }

    /**
     * 异步回调。
     */
    public interface Callback {
        void onResult(Object result);
    }

    public TaskContext bridgeContext;
    public Callback callback;
    public boolean active = true;

    @Override
    public final void invokeCallback(R result) {
        if (isActive()) {
            callback.onResult(result);
            reset();
        }
    }

    public void invoke(P params, TaskContext bridgeContext, Callback callback) throws Exception {
        this.bridgeContext = bridgeContext;
        this.callback = callback;
        execute(params, bridgeContext);
    }

    /**
     * Overrides must call super, because clearing active is what blocks a second delivery; the
     * callback reference is kept.
     */
    @CallSuper
    public void reset() {
        active = false;
        bridgeContext = null;
    }

    public final boolean isActive() {
        if (!active) {
            JsBridgeLogger.throwIfDebug(
                    new IllegalStateException(
                            "Jsb async call already finished: "
                                    + getName()
                                    + ", hashcode: "
                                    + hashCode()));
            return false;
        }
        return true;
    }

    public abstract void execute(P params, TaskContext bridgeContext) throws Exception;
}
