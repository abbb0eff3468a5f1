/*
 * Reacts to a finished Task. When task.h() or task.f() is true it returns at once. Otherwise it
 * posts work to the given Executor, and that work, while holding lock, passes task.d() to the
 * OnFailureListener if one is set.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutorCompletionListener<TResult> implements OnCompleteListener<TResult> {
    public final Object lock = new Object();
    public OnFailureListener listener;
    public Executor executor;

    public ExecutorCompletionListener(Executor executor, OnFailureListener listener) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        if (task.h() || task.f()) {
            return;
        }
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (ExecutorCompletionListener.this.lock) {
                    if (ExecutorCompletionListener.this.listener != null) {
                        ExecutorCompletionListener.this.listener.onFailure(task.d());
                    }
                }
            }
        });
    }
}
