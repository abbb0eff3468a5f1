package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class TaskAwaiter {
    public static TaskUtils tasks = new TaskUtils();
    /**
     * Synchronously awaits on a {@link Task}.
     *
     * @param task
     *                The task to await on.
     * @param <TResult>
     *                The type of the task result.
     *
     * @return The result of the task.
     *
     * @throws ExecutionException
     *                Internal task error.
     * @throws InterruptedException
     *                Interrupted while waiting on the task to run or complete.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        // Blocking on the UI thread would freeze it, so this is refused up front.
        TaskUtils.ensureNotMainThread("await must not be called on the UI thread");
        // A finished task is read directly, skipping the latch.
        if (task.isComplete()) {
            return TaskUtils.awaitResult(task);
        }
        final TaskUtils.TaskWaiter<TResult> waiter = new TaskUtils.TaskWaiter<>();
        // Both success and failure count down the latch, so the wait ends either way; the result
        // or error is then read from the task.
        task.addOnSuccessListener(waiter).addOnFailureListener(waiter);
        waiter.latch.await();
        return TaskUtils.awaitResult(task);
    }

    /**
     * Runs the callable on the service executor and returns a task for its result.
     */
    public static <TResult> Task<TResult> callAsync(Callable<TResult> callable) {
        return tasks.callAsync(AppExecutors.getServiceExecutor(), callable);
    }
}
