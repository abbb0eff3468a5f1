/*
 * Helpers around Task. They read a finished task's result or failure, reject calls made on the
 * main thread, and run a Callable on an Executor, completing a TaskSource with its value or
 * exception. A latch-based listener opens on the first success or failure callback.
 */
package app.core;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class TaskUtils {
    /**
     * Does not wait: the task must already be complete, and a failure comes back as an
     * ExecutionException that wraps the task's exception.
     */
    public static <TResult> TResult awaitResult(Task<TResult> task) throws ExecutionException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        } else {
            return (TResult)task.getResult();
        }
    }

    public static void ensureNotMainThread(String s) {
        // Throws with the caller's message whenever the current thread's looper is the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(s);
        }
    }

    public final <TResult> Task<TResult> callAsync(Executor executor, final Callable<TResult> callable) {
        final TaskSource source = new TaskSource<>();

        try {
            // If execute itself throws, for example on a rejected submission, the outer catch
            // fails the task instead of letting the exception reach the caller.
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        source.setResult(callable.call());
                    } catch (Exception e1) {
                        source.setException(e1);
                    }
                }
            });
        } catch (Exception e) {
            source.setException(e);
        }

        return source.getTask();
    }

    public static final class TaskWaiter<TResult> implements OnFailureListener, OnSuccessListener<TResult> {
        /**
         * The count starts at one, so the first callback of either kind releases any waiters, and
         * later callbacks change nothing.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public final void onFailure(Exception ex) {
            this.latch.countDown();
        }

        @Override
        public final void onSuccess(TResult tresult) {
            this.latch.countDown();
        }
    }
}
